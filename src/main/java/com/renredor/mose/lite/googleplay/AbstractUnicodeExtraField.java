package com.renredor.mose.lite.googleplay;

import java.util.zip.ZipException;

/**
 * Layout: one byte 1, four bytes of modifyTime, then data. Three data bytes give 8 bytes in all.
 */
abstract class AbstractZipExtraField implements ZipExtraField {
    private long modifyTime;
    private byte[] data;
    private byte[] localData;

    protected AbstractZipExtraField() {
    }

    private void assembleLocalData() {
        if (data != null) {
            localData = new byte[data.length + 5];
            localData[0] = 1;
            byte[] timeBytes = ZipLong.toBytes(modifyTime);
            System.arraycopy(timeBytes, 0, localData, 1, 4);
            System.arraycopy(data, 0, localData, 5, data.length);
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
        modifyTime = ZipLong.readLongAt(buffer, offset + 1);
        data = new byte[length - 5];
        System.arraycopy(buffer, offset + 5, data, 0, length - 5);
        // Cleared so the next read rebuilds the bytes from the parsed fields.
        localData = null;
    }

    final long getModifyTime() {
        return modifyTime;
    }

    @Override
    public final void parseCentralData(byte[] buffer, int offset, int length) throws ZipException {
        parseLocalData(buffer, offset, length);
    }

    final byte[] getDataCopy() {
        byte[] copy = null;
        if (data != null) {
            copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, copy.length);
        }
        return copy;
    }

    @Override
    public final byte[] getCentralData() {
        if (localData == null) {
            assembleLocalData();
        }
        // Returns a copy so callers cannot change the cached bytes. The result is null while no
        // data is set.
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
