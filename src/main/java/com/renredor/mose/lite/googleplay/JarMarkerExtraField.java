/*
 * ZIP extra field with header ID 51966 that carries no payload. Local and central data are always
 * empty with a length of zero, and parsing accepts only an empty payload.
 */
package com.renredor.mose.lite.googleplay;

import java.util.zip.ZipException;

final class JarMarkerExtraField implements ZipExtraField
{
    private static final ZipShort headerId = new ZipShort(51966);
    private static final ZipShort zeroLength = new ZipShort(0);
    private static final byte[] emptyBytes = new byte[0];


    @Override
    public final ZipShort getHeaderId()
    {
        return headerId;
    }

    @Override
    public final void parseLocalData(byte[] data, int offset, int length)
            throws ZipException
    {
        // Any payload length other than zero is rejected with a ZipException.
        if (length != 0)
            throw new ZipException();
    }

    @Override
    public final void parseCentralData(byte[] data, int offset, int length)
            throws ZipException
    {
        // The central directory copy follows the same rule as the local one.
        parseLocalData(data, offset, length);
    }

    @Override
    public final byte[] getLocalData()
    {
        return emptyBytes;
    }

    @Override
    public final ZipShort getLocalDataLength()
    {
        return zeroLength;
    }

    @Override
    public final byte[] getCentralData()
    {
        return emptyBytes;
    }

    @Override
    public final ZipShort getCentralDataLength()
    {
        return zeroLength;
    }
}
