package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.io.InputStream;

abstract class CountingInputStream extends InputStream {
    private final byte[] singleByte = new byte[1];
    private long count = 0L;

    /**
     * -1, the end-of-stream result of read, is not counted, so a read's return value can be passed
     * straight in.
     */
    protected final void addCount(int bytesRead) {
        addCount((long) bytesRead);
    }

    protected final void addCount(long bytesRead) {
        if (bytesRead != -1L) {
            count += bytesRead;
        }
    }

    protected final void subtractCount(long bytesRemoved) {
        count -= bytesRemoved;
    }

    @Override
    public int read() throws IOException {
        final int result = read(singleByte, 0, 1);
        // Masking with 0xff returns 255 for byte 0xFF instead of -1, which would mean end of
        // stream.
        return result != -1 ? (singleByte[0] & 0xff) : -1;
    }
}
