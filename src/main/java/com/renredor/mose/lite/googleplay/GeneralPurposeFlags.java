/*
 * Holds the four general-purpose bit flags of a ZIP entry header that the code uses: bit 0 (value
 * 1) for encryption, bit 3 (8) for a data descriptor, bit 6 (64) for strong encryption, and bit 11
 * (2048) for UTF-8 names. parse reads the two-byte field through ZipShort and toBytes writes it
 * back with the same masks. equals and hashCode compare only these four booleans.
 */
package com.renredor.mose.lite.googleplay;

final class GeneralPurposeFlags
{
     private boolean utf8Flag = false;
     private boolean dataDescriptorFlag = false;
     private boolean encryptedFlag = false;
     private boolean strongEncryptionFlag = false;

     /**
      * Reads two bytes at offset; all other bits of the field are dropped.
      */
     static GeneralPurposeFlags parse(byte[] data, int offset) {
          int flags = ZipShort.readShortAt(data, offset);
          GeneralPurposeFlags item = new GeneralPurposeFlags();
          item.dataDescriptorFlag = (flags & 8) != 0;
          item.utf8Flag = (flags & 2048) != 0;
          item.strongEncryptionFlag = (flags & 64) != 0;
          if (item.strongEncryptionFlag)
               item.encryptedFlag = true;
          item.encryptedFlag = (flags & 1) != 0;
          return item;
     }

     final void setUtf8Flag(boolean flag) {
          this.utf8Flag = flag;
     }

     final boolean getUtf8Flag() {
          return this.utf8Flag;
     }

     final void setDataDescriptorFlag(boolean flag) {
          this.dataDescriptorFlag = flag;
     }

     final boolean getDataDescriptorFlag() {
          return this.dataDescriptorFlag;
     }

     final boolean getEncryptedFlag() {
          return this.encryptedFlag;
     }

     /**
      * Encrypted entries, with either kind of encryption, cannot be read.
      */
     final boolean hasUnsupportedFlag() {
          return this.encryptedFlag || this.strongEncryptionFlag;
     }

     /**
      * Example: the data-descriptor and UTF-8 flags set give 8 | 2048 = 2056, which ZipShort turns
      * into two bytes.
      */
     final byte[] toBytes() {
          int val = 0;
          if (this.dataDescriptorFlag)
               val |= 8;
          if (this.utf8Flag)
               val |= 2048;
          if (this.encryptedFlag)
               val |= 1;
          if (this.strongEncryptionFlag)
               val |= 64;
          return ZipShort.toBytes(val);
     }

     @Override
     public final boolean equals(Object o) {
          if (o instanceof GeneralPurposeFlags) {
               GeneralPurposeFlags item = (GeneralPurposeFlags)o;
               return (item.encryptedFlag == this.encryptedFlag) && (item.strongEncryptionFlag == this.strongEncryptionFlag) && (item.utf8Flag == this.utf8Flag) && (item.dataDescriptorFlag == this.dataDescriptorFlag);
          }
          return false;
     }

     @Override
     public final int hashCode() {
          // Mixes the flags in a fixed order; with all four true the result is 3 * (7 * (13 * (17
          // + 1) + 1) + 1) = 4938, and equal objects always hash alike.
          int hc = (encryptedFlag ? 1 : 0) * 17;
          hc = 13 * (hc + (strongEncryptionFlag ? 1 : 0));
          hc = 7 * (hc + (utf8Flag ? 1 : 0));
          hc = 3 * (hc + (dataDescriptorFlag ? 1 : 0));
          return hc;
     }
}
