package app.render2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A 48-bit mask whose upper 16 bits hold a hash of the mask and a key.
 */
public final class BitmaskHash {

  // low 48 bits: the mask; upper bits: its hash
  public long state;
  // mixed into the hash
  public final long key;

  public BitmaskHash(long key) {
    this(0, key);
    // Clearing bit 0 leaves the mask at 0 but fills the upper bits with its hash.
    setBit(0, false); // computes the initial hash
  }

  public BitmaskHash(long state, long key) {
    this.state = state;
    this.key = key;
  }

  /* MD5-based hash of the low 48 bits of input xor key */
  public static long mix(long input, long key) {

    // Only the low 48 bits take part, so the stored hash never feeds into itself.
    long arg = 0x0000FFFFFFFFFFFFl & input;
    Long arg1 = new Long(arg ^ key);
    try {
      MessageDigest hash = MessageDigest.getInstance("MD5");
      byte[] in = ByteBuffer.allocate(8).putLong(arg1).array();
      byte[] digest = hash.digest(in);
      long output = 0;
      for (int i = 0; i < digest.length; i++)
        output ^= digest[i] << ((i % 2) * 8);
      return output;
    } catch (NoSuchAlgorithmException e) {
      return 0;
    }
  }

  public final void setBit(int i, boolean value) {
    long mask = 0x0000FFFFFFFFFFFFl;
    long lsb = state & mask;
    // i should be 0..47, otherwise the bit lands outside the mask.
    long nextIn = value ? lsb | (0x1l << i)      // switch on bit i
        : lsb & (mask ^ (0x1l << i)); // switch off bit i, hence bitwise-AND negation
    long nextHash = mix(nextIn, key); // hash of the new mask with the key
    // Shifting by 48 keeps only the hash's low 16 bits, and the higher bits fall off the long.
    long nextState = nextIn | nextHash << 6 * 8;
    state = nextState;
  }
}
