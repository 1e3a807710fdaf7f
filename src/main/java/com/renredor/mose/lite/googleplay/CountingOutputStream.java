package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.io.OutputStream;

abstract class CountingOutputStream extends OutputStream {
    private long count;
    /**
     * One buffer is shared by every write(int) call, so a stream must not be written from two
     * threads at once.
     */
    private byte[] singleByte = new byte[1];

    protected final void addCount(int value) {
        long newValue = (long) value;
        if (newValue != -1L) {
            count += newValue;
        }
    }

    @Override
    public void write(int value) throws IOException {
        singleByte[0] = (byte) value;
        write(singleByte, 0, 1);
    }
}
