package com.renredor.mose.lite.googleplay;

import java.util.zip.ZipException;

/**
 * Info-ZIP Unicode field layout: one byte 1, four bytes of nameCrc32 (the CRC32 of the name or
 * comment it replaces), then unicodeName (the UTF-8 text). Three text bytes give 8 bytes in all.
 */
abstract class AbstractUnicodeExtraField implements ZipExtraField {
    private long nameCrc32;
    private byte[] unicodeName;
    private byte[] localData;

    protected AbstractUnicodeExtraField() {
    }

    private void assembleLocalData() {
        if (unicodeName != null) {
            localData = new byte[unicodeName.length + 5];
            localData[0] = 1;
            byte[] crcBytes = ZipLong.toBytes(nameCrc32);
            System.arraycopy(crcBytes, 0, localData, 1, 4);
            System.arraycopy(unicodeName, 0, localData, 5, unicodeName.length);
        }
    }

    @Override
    public final void parseLocalData(byte[] buffer, int offset, int length) throws ZipException {
        // Fewer than 5 bytes, or a first byte other than 1, is rejected.
        if (length < 5) {
            throw new ZipException();
        }
        if (buffer[offset] != 1) {
            throw new ZipException();
        }
        nameCrc32 = ZipLong.readLongAt(buffer, offset + 1);
        unicodeName = new byte[length - 5];
        System.arraycopy(buffer, offset + 5, unicodeName, 0, length - 5);
        // Cleared so the next read rebuilds the bytes from the parsed fields.
        localData = null;
    }

    final long getNameCrc32() {
        return nameCrc32;
    }

    @Override
    public final void parseCentralData(byte[] buffer, int offset, int length) throws ZipException {
        parseLocalData(buffer, offset, length);
    }

    final byte[] getUnicodeName() {
        byte[] copy = null;
        if (unicodeName != null) {
            copy = new byte[unicodeName.length];
            System.arraycopy(unicodeName, 0, copy, 0, copy.length);
        }
        return copy;
    }

    @Override
    public final byte[] getCentralData() {
        if (localData == null) {
            assembleLocalData();
        }
        // Returns a copy so callers cannot change the cached bytes. The result is null while no
        // unicodeName is set.
        byte[] copy = null;
        if (localData != null) {
            copy = new byte[localData.length];
            System.arraycopy(localData, 0, copy, 0, copy.length);
        }
        return copy;
    }

    @Override
    public final ZipShort getCentralDataLength() {
        if (localData == null) {
            assembleLocalData();
        }
        return new ZipShort(localData.length);
    }

    @Override
    public final byte[] getLocalData() {
        return getCentralData();
    }

    @Override
    public final ZipShort getLocalDataLength() {
        return getCentralDataLength();
    }
}
