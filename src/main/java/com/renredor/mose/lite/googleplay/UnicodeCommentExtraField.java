package com.renredor.mose.lite.googleplay;

/**
 * Info-ZIP Unicode comment field (header id 0x6375): the entry's comment in UTF-8 and the CRC32
 * of the comment it replaces; ZipUtils.applyUnicodeExtras takes the entry's comment from it.
 */
final class UnicodeCommentExtraField extends AbstractUnicodeExtraField {
    static final ZipShort HEADER_ID = new ZipShort(0x6375);

    @Override
    public final ZipShort getHeaderId() {
        return HEADER_ID;
    }
}
