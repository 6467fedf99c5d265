/*
 * Exercises Flags, a long holding boolean bits along with a check tied to its salt. Each set must
 * keep checkData true. The long from getData, read back with the same salt, must keep both the
 * bits and the check. The second test flips one bit or swaps the salt and expects the check to
 * fail each time, while get still reports raw bits.
 */
package com.bravotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagsTest {

    private static final long SALT = 0x5eed1234abcdL;

    @Test
    public void setBitReadsBackAndKeepsTheHash() {
        Flags flags = new Flags(SALT);
        assertTrue(flags.checkData());
        flags.set(7, true);
        flags.set(47, true);
        assertTrue(flags.get(7));
        assertTrue(flags.get(47));
        assertFalse(flags.get(6));
        assertTrue(flags.checkData());

        Flags stored = new Flags(flags.getData(), SALT);
        assertTrue(stored.checkData());
        assertTrue(stored.get(7));

        flags.set(7, false);
        assertFalse(flags.get(7));
        assertTrue(flags.checkData());
    }

    @Test
    public void tamperedOrForeignDataFailsCheck() {
        Flags flags = new Flags(SALT);
        flags.set(3, true);
        long data = flags.getData();

        // Bit 4 was never set and bit 3 was, so each of these two lines changes exactly one data
        // bit.
        assertFalse(new Flags(data | (1L << 4), SALT).checkData());
        assertFalse(new Flags(data & ~(1L << 3), SALT).checkData());
        assertFalse(new Flags(data, SALT + 1).checkData());
        // A bit set with no hash beside it does not count as unlocked.
        Flags forged = new Flags(1L << 3, SALT);
        assertEquals(forged.get(3), true);
        assertFalse(forged.checkData());
    }
}
