package com.renredor.mose.lite.googleplay;

/**
 * Strong encryption header field (header id 0x0017); kept as raw data, since encrypted entries
 * are not read.
 */
final class ZipEncryptionExtraField extends UnknownExtraField
{
    ZipEncryptionExtraField()
    {
        setHeaderId(new ZipShort(0x0017));
    }
}
