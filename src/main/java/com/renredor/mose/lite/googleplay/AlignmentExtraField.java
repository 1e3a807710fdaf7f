package com.renredor.mose.lite.googleplay;

/**
 * Data stream alignment field (header id 0xA11E): the alignment and the padding that puts the
 * entry's data on it; kept as raw data.
 */
final class AlignmentExtraField extends UnknownExtraField
{
    AlignmentExtraField()
    {
        setHeaderId(new ZipShort(0xA11E));
    }
}
