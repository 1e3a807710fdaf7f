package com.renredor.mose.lite.googleplay;

/**
 * Extra field whose header id has no registered class; keeps its id and raw data. The central
 * data falls back to the local data when none was parsed.
 */
class UnknownExtraField implements ZipExtraField
{
    private ZipShort headerId;
    private byte[] localData;
    private byte[] centralData;

    final void setHeaderId(ZipShort headerId)
    {
        this.headerId = headerId;
    }

    @Override
    public final ZipShort getHeaderId()
    {
        return headerId;
    }

    @Override
    public final void parseLocalData(byte[] buffer, int offset, int length)
    {
        localData = new byte[length];
        System.arraycopy(buffer, offset, localData, 0, length);
    }

    @Override
    public final void parseCentralData(byte[] buffer, int offset, int length)
    {
        centralData = new byte[length];
        System.arraycopy(buffer, offset, centralData, 0, length);
    }

    @Override
    public final byte[] getLocalData()
    {
        return ZipUtils.copyOf(localData);
    }

    @Override
    public final ZipShort getLocalDataLength()
    {
        return new ZipShort(localData == null ? 0 : localData.length);
    }

    @Override
    public final byte[] getCentralData()
    {
        return centralData == null ? getLocalData() : ZipUtils.copyOf(centralData);
    }

    @Override
    public final ZipShort getCentralDataLength()
    {
        return centralData == null ? getLocalDataLength() : new ZipShort(centralData.length);
    }
}
