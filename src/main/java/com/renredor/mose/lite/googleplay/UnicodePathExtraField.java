package com.renredor.mose.lite.googleplay;

/**
 * Info-ZIP Unicode path field (header id 0x7075): the entry's name in UTF-8 and the CRC32 of the
 * name it replaces; ZipUtils.applyUnicodeExtras takes the entry's name from it.
 */
final class UnicodePathExtraField extends AbstractUnicodeExtraField {
    static final ZipShort HEADER_ID = new ZipShort(0x7075);

    @Override
    public final ZipShort getHeaderId() {
        return HEADER_ID;
    }
}
