package com.renredor.mose.lite.googleplay;

/**
 * The trailing bytes of an extra field block that do not form a whole field; they are kept and
 * written back raw, with no header.
 */
final class UnparseableExtraField extends UnknownExtraField
{
    UnparseableExtraField()
    {
        setHeaderId(new ZipShort(0xACC1));
    }
}
