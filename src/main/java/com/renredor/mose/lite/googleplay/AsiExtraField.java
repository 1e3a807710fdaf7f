package com.renredor.mose.lite.googleplay;

import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * ASi Unix field (header id 0x756E). Layout: CRC32 over the rest (4 bytes), mode (2), link length
 * (4), userId (2), groupId (2), then the link's bytes. An empty link gives 14 bytes.
 */
class AsiExtraField implements ZipExtraField, Cloneable {
    private static final ZipShort HEADER_ID = new ZipShort(0x756E);

    private int mode = 0;
    private int userId = 0;
    private int groupId = 0;
    private String link = "";
    private boolean directory = false;
    private CRC32 crc = new CRC32();

    /**
     * Keeps the low 12 bits and adds a type: 0xA000 for a link, 0x4000 for a directory that is
     * not one, else 0x8000. For example, 0x1A4 with no link gives 0x81A4.
     */
    private int withFileTypeBits(int mode) {
        int off = 0x8000;
        if (isLink()) {
            off = 0xA000;
        } else {
            boolean isFileSeparator = directory && !isLink();
            if (isFileSeparator) {
                off = 0x4000;
            }
        }
        return off | (mode & 0xFFF);
    }

    private boolean isLink() {
        return link.length() != 0;
    }

    @Override
    public final ZipShort getHeaderId() {
        return HEADER_ID;
    }

    @Override
    public final void parseLocalData(byte[] buffer, int offset, int length) throws ZipException {
        if (length < 14) {
            throw new ZipException("extra field too short: " + length);
        }
        long givenCrc = ZipLong.readLongAt(buffer, offset);
        byte[] checksummed = new byte[length - 4];
        System.arraycopy(buffer, offset + 4, checksummed, 0, length - 4);

        crc.reset();
        crc.update(checksummed);
        long expected = crc.getValue();

        if (givenCrc != expected) {
            throw new ZipException("bad CRC checksum "
                    + Long.toHexString(givenCrc)
                    + " instead of "
                    + Long.toHexString(expected));
        }

        int off = 0;
        int storedMode = ZipShort.readShortAt(checksummed, off);
        off += 2;
        long nameLength = ZipLong.readLongAt(checksummed, off);
        // The name must fit after the 10 fixed bytes that follow the CRC.
        if (nameLength < 0 || nameLength > checksummed.length - 10) {
            throw new ZipException("bad name length " + nameLength);
        }
        byte[] nameBytes = new byte[(int) nameLength];
        off += 4;
        userId = ZipShort.readShortAt(checksummed, off);
        off += 2;
        groupId = ZipShort.readShortAt(checksummed, off);
        off += 2;

        if (nameBytes.length == 0) {
            link = "";
        } else {
            System.arraycopy(checksummed, off, nameBytes, 0, nameBytes.length);
            link = new String(nameBytes);
        }

        // Must be set before withFileTypeBits, which reads it.
        directory = (storedMode & 0x4000) != 0;
        mode = withFileTypeBits(mode);
        mode = withFileTypeBits(storedMode);
    }

    @Override
    public final void parseCentralData(byte[] buffer, int offset, int length) throws ZipException {
        parseLocalData(buffer, offset, length);
    }

    @Override
    public final byte[] getCentralData() {
        return getLocalData();
    }

    @Override
    protected Object clone() {
        try {
            AsiExtraField copy = (AsiExtraField) super.clone();
            // A fresh CRC32 keeps the copy from sharing checksum state with the original.
            copy.crc = new CRC32();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final ZipShort getCentralDataLength() {
        return getLocalDataLength();
    }

    @Override
    public final byte[] getLocalData() {
        byte[] result = new byte[getLocalDataLength().getValue() - 4];
        System.arraycopy(ZipShort.toBytes(mode), 0, result, 0, 2);
        // The name uses the platform default charset, the same one parseLocalData decodes with.
        byte[] nameBytes = link.getBytes();
        System.arraycopy(ZipLong.toBytes(nameBytes.length), 0, result, 2, 4);
        System.arraycopy(ZipShort.toBytes(userId), 0, result, 6, 2);
        System.arraycopy(ZipShort.toBytes(groupId), 0, result, 8, 2);
        System.arraycopy(nameBytes, 0, result, 10, nameBytes.length);
        crc.reset();
        crc.update(result);
        long checksum = crc.getValue();
        byte[] withCrc = new byte[result.length + 4];
        System.arraycopy(ZipLong.toBytes(checksum), 0, withCrc, 0, 4);
        System.arraycopy(result, 0, withCrc, 4, result.length);
        return withCrc;
    }

    @Override
    public final ZipShort getLocalDataLength() {
        // Name bytes plus 14 fixed bytes, so "ab" gives 16.
        return new ZipShort(link.getBytes().length + 14);
    }
}
