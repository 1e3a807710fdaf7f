package com.renredor.mose.lite.googleplay;

import java.util.zip.ZipException;

/**
 * One extra field of a ZIP entry: a two-byte header id, then its data in the local file header
 * and in the central directory.
 */
interface ZipExtraField {
    ZipShort getHeaderId();

    void parseLocalData(byte[] buffer, int offset, int length) throws ZipException;

    void parseCentralData(byte[] buffer, int offset, int length) throws ZipException;

    byte[] getLocalData();

    ZipShort getLocalDataLength();

    byte[] getCentralData();

    ZipShort getCentralDataLength();
}
