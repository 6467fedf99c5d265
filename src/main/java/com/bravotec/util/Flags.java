/*
 * Packs 48 boolean flags into the low 48 bits of a long and keeps a 16-bit salted MD5 check value
 * of them in the top 16 bits. Every set recomputes the check value, and checkData recomputes it
 * from the low bits to tell whether data still matches. getHash is the shared step: it masks to 48
 * bits, XORs the salt, hashes the 8 big-endian bytes and folds the digest to 16 bits. test runs
 * random set sequences against a plain boolean array and reports pass and fail counts through
 * Log.d.
 */
package com.bravotec.util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Flags
{
    /**
     * Low 48 bits are the flags; the top 16 bits are the check value written by set.
     */
    protected long data;
    /**
     * XORed into the masked flags before hashing, so the same flags give different check values
     * under different salts.
     */
    protected long salt;

    public static long getHash(long data, long salt)
    {
        // Only the flag bits are hashed, so the stored check value never feeds into its own hash.
        data &= 0x0000ffffffffffffL;
        Long longdata = new Long(data);
        longdata ^= salt;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(longToBytes(longdata));

            long dhash = 0;
            for (int ki = 0; ki < digest.length; ki++) {
                // Even-index bytes land at shift 0 and odd-index bytes at shift 8. Each byte is
                // sign-extended, so bit 15 and every bit above it in each term equal that byte's
                // sign. After the XOR they all equal the parity of negative digest bytes, making
                // the result a sign-extended 16-bit value that the (short) cast in checkData can
                // reproduce exactly.
                dhash ^= digest[ki] << ((ki % 2) * 8);
            }
            return dhash;
        }
        catch (NoSuchAlgorithmException e) {
            // Without MD5 the check value falls back to 0.
            return 0;
        }
    }

    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // ByteBuffer writes big-endian by default.
        buffer.putLong(x);
        return buffer.array();
    }

    public Flags(long salt)
    {
        this(0, salt);
        // this(0, salt) leaves data at 0; set(0, false) then stores the check value for all-clear
        // flags, without which checkData would fail unless that hash happened to be 0.
        this.set(0, false);
    }


    public Flags(long data, long salt)
    {
        this.data = data;
        this.salt = salt;
    }


    public static void test()
    {
        Log.d("Flags text", "------------------------------------------------");

        Random ran = new Random();
        int kpass = 0;
        int kfail = 0;
        // Runs 100 rounds, each with a fresh random salt and 100 random writes to indices 0 to 47.
        // After each write it checks checkData and compares all 48 flags to the expected booleans;
        // the lines after the counts only log fixed numbers in hex and decimal.
        for (int kt=0; kt<100; ++kt) {
            long salt = ran.nextLong();
            Flags flags = new Flags(salt);
            boolean[] truth = new boolean[48];

            for (int k=0; k<100; ++k) {
                int  index = ran.nextInt(48);
                boolean  b = ran.nextBoolean();
                truth[index] = b;
                flags.set(index, b);
                if (!flags.checkData()) {
                    Log.d("Flags test", "Fail (" + kt + ", " + k + ") checkData: salt="+salt+" hash="+getHash(flags.getData(), salt) + " vs data>>>48=" + (flags.getData()>>>48) + " data=" + Long.toHexString(flags.getData()));
                    ++kfail;
                }
                else {
                    ++kpass;
                }
                for (int ki = 0; ki < 48; ++ki) {
                    if (flags.get(ki) ^ truth[ki]) {
                        Log.d("Flags test", "Fail ("+kt+", "+k+") at index="+index+" value="+ b + " k=" + ki + " " + flags.get(ki) + "/" + truth[ki] + " salt=" + salt + " data=" + Long.toHexString(flags.getData()));
                        ++kfail;
                    }
                    else {
                        ++kpass;
                    }
                }
            }
        }

        Log.d("Flags text", "End. Pass=" + kpass + " Fail=" + kfail);
        Log.d("Flags text", "------------------------------------------------");

        Log.d("Flags test", "+++ " + Long.toHexString(-1) + " " + Long.toString(-1));
        Log.d("Flags test", "+++ " + Long.toHexString(72057594037927935L) + " " + Long.toString(72057594037927935L));
        Log.d("Flags test", "+++ " + Long.toHexString(65535L) + " " + Long.toString(65535L));

        Log.d("Flags test", "+++ " + Short.toString((short)-1));


        long x = -3458759754992582624L;
        Log.d("Flags test", "+++ x=" + Long.toHexString(x));

        long m = 281474976709631L;
        Log.d("Flags test", "+++ m=" + Long.toHexString(m));

        long r = 4758827958304L;
        Log.d("Flags test", "+++ r=" + Long.toHexString(r));
    }



    public boolean checkData()
    {
        long hash = getHash(data, salt);
        // the top 16 bits hold the hash of the lower 48 bits
        long kdhash = (short) (data >>> 48);

        // The (short) cast sign-extends the stored 16 bits, so they compare equal to getHash's
        // sign-extended result.
        return hash == kdhash;
    }



    public boolean get(int k)
    {
        // k is expected in 0 to 47; higher indices would read check-value bits.
        return (data & (1L<<k)) != 0;
    }

    public long getData()
    {
        return data;
    }

    public void set(int k, boolean value)
    {
        // Works on the flag bits only, so the old check value is discarded and replaced below.
        long mant = data & 0x0000ffffffffffffL;
        if (value) {
            mant |= (1L << k);
        }
        else {
            // XOR with the 48-bit mask clears only bit k; for k = 3, every other flag bit is kept.
            mant &= (0x0000ffffffffffffL ^ (1L << k));
        }

        // Shifting by 48 keeps only the low 16 bits of the hash and places them above the flags.
        long hash = getHash(mant, salt) << 48;
        data = mant | hash;
    }

}
