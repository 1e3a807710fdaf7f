package com.renredor.mose.lite.googleplay;

/**
 * Info-ZIP Unix field (header id 0x7875): the owner's user and group ids; kept as raw data.
 */
final class UnixOwnerExtraField extends UnknownExtraField
{
    UnixOwnerExtraField()
    {
        setHeaderId(new ZipShort(0x7875));
    }
}
