package com.renredor.mose.lite.googleplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipException;

/**
 * Maps each header id to its extra field class; parsing builds a fresh instance for each field.
 */
final class ExtraFieldRegistry {
    private static final Map extraFieldTypes = new ConcurrentHashMap();

    static {
        registerExtraField(AsiExtraField.class);
        registerExtraField(AlignmentExtraField.class);
        registerExtraField(ZipEncryptionExtraField.class);
        registerExtraField(JarMarkerExtraField.class);
        registerExtraField(UnicodePathExtraField.class);
        registerExtraField(UnicodeCommentExtraField.class);
        registerExtraField(UnixOwnerExtraField.class);
    }

    /**
     * The class must implement ZipExtraField and have an accessible no-arg constructor, or class
     * initialization fails with RuntimeException. A later class with the same header id replaces
     * the earlier one.
     */
    private static void registerExtraField(Class cl) {
        try {
            final ZipExtraField ze = (ZipExtraField) cl.newInstance();
            extraFieldTypes.put(ze.getHeaderId(), cl);
        } catch (ClassCastException cc) {
            throw new RuntimeException();
        } catch (InstantiationException ie) {
            throw new RuntimeException();
        } catch (IllegalAccessException iae) {
            throw new RuntimeException();
        }
    }

    /**
     * Each field is written as a 2-byte header id, a 2-byte length and its data. A trailing
     * UnparseableExtraField is written raw with no header, so it adds no 4 bytes. Fields of 10 and
     * 6 bytes give 24 bytes; an empty array gives an empty result.
     */
    static byte[] packLocalExtraFields(ZipExtraField[] ze) {
        boolean hasUnparseable = ze.length > 0 && ze[ze.length - 1] instanceof UnparseableExtraField;
        int count = hasUnparseable ? ze.length - 1 : ze.length;
        int capacity = 0;
        for (ZipExtraField zef : ze) {
            capacity += zef.getLocalDataLength().getValue();
        }
        byte[] result = new byte[capacity + 4 * count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            System.arraycopy(
                    ze[i].getHeaderId().getBytes(), 0, result, pos, 2);
            System.arraycopy(
                    ze[i].getLocalDataLength().getBytes(), 0, result, pos + 2, 2);
            byte[] localData = ze[i].getLocalData();
            System.arraycopy(localData, 0, result, pos + 4, localData.length);
            pos += 4 + localData.length;
        }
        if (hasUnparseable) {
            byte[] raw = ze[ze.length - 1].getLocalData();
            System.arraycopy(raw, 0, result, pos, raw.length);
        }
        return result;
    }

    static ZipExtraField[] parseExtraFields(byte[] data, boolean local, StateCode strategy) throws ZipException {
        final List result = new ArrayList();
        int start = 0;
        // Runs while a full 4-byte header fits; 1 to 3 trailing bytes are ignored.
        while (start <= data.length - 4) {
            final ZipShort headerId = new ZipShort(data, start);
            final int length = new ZipShort(data, start + 2).getValue();
            if (start + 4 + length > data.length) {
                // the field runs past the end of the data: fail, stop, or keep the rest raw
                switch (strategy.getValue()) {
                    case 0:
                        throw new ZipException();
                    case 1:
                        return (ZipExtraField[]) result.toArray(
                                new ZipExtraField[result.size()]);
                    case 2:
                        UnparseableExtraField field = new UnparseableExtraField();
                        if (local) {
                            field.parseLocalData(data, start, data.length - start);
                        } else {
                            field.parseCentralData(data, start, data.length - start);
                        }
                        result.add(field);
                        return (ZipExtraField[]) result.toArray(
                                new ZipExtraField[result.size()]);
                    default:
                        throw new ZipException();
                }
            }
            try {
                // Ids without a registered class become an UnknownExtraField that keeps the id.
                final Class cl = (Class) extraFieldTypes.get(headerId);
                ZipExtraField ze;
                if (cl != null) {
                    ze = (ZipExtraField) cl.newInstance();
                } else {
                    ze = new UnknownExtraField();
                    ((UnknownExtraField) ze).setHeaderId(headerId);
                }
                if (local) {
                    ze.parseLocalData(data, start + 4, length);
                } else {
                    ze.parseCentralData(data, start + 4, length);
                }
                result.add(ze);
                // Skips the 4-byte header and the data, so a field of length 4 at start 0 moves
                // start to 8.
                start += length + 4;
            } catch (InstantiationException ie) {
                throw new ZipException(ie.getMessage());
            } catch (IllegalAccessException iae) {
                throw new ZipException(iae.getMessage());
            }
        }
        return (ZipExtraField[]) result.toArray(
                new ZipExtraField[result.size()]);
    }

    /**
     * Same layout as packLocalExtraFields, using the central data and lengths.
     */
    static byte[] packCentralDirectoryExtraFields(ZipExtraField[] ze) {
        boolean hasUnparseable = ze.length > 0 && ze[ze.length - 1] instanceof UnparseableExtraField;
        int count = hasUnparseable ? ze.length - 1 : ze.length;
        int capacity = 0;
        for (ZipExtraField zef : ze) {
            capacity += zef.getCentralDataLength().getValue();
        }
        byte[] result = new byte[capacity + 4 * count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            System.arraycopy(
                    ze[i].getHeaderId().getBytes(), 0, result, pos, 2);
            System.arraycopy(
                    ze[i].getCentralDataLength().getBytes(), 0, result, pos + 2, 2);
            byte[] centralData = ze[i].getCentralData();
            System.arraycopy(centralData, 0, result, pos + 4, centralData.length);
            pos += 4 + centralData.length;
        }
        if (hasUnparseable) {
            byte[] raw = ze[ze.length - 1].getCentralData();
            System.arraycopy(raw, 0, result, pos, raw.length);
        }
        return result;
    }
}
