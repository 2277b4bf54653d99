/*
 * Bit flags that fall back to the parent chain until set here; a root with nothing set reports 0.
 */
package unnamed;

class ChainedBits {
   final ChainedBits parent;
   int bits = 0;
   boolean isSet = false;

   ChainedBits(ChainedBits parent) {
      this.parent = parent;
   }

   void setBits(int bits) {
      this.bits = bits;
      this.isSet = true;
   }

   int getBits() {
      if (this.isSet) {
         return this.bits;
      }
      if (this.parent == null) {
         return 0;
      }
      return this.parent.getBits();
   }

   void mergeBits(int newBits) {
      // Merging stores the inherited value here, so a parent's 0b01 merged with 0b10 gives 0b11,
      // and later parent changes no longer show.
      setBits(newBits | getBits());
   }
}
