/*
 * Wraps a computed object together with a SHA-1 hex string that identifies it. The constructors
 * hash either the object's toString or a caller-supplied signature, and createWithSHA1 takes a
 * hash already computed. createError stores a message with the error flag set. All hashing goes
 * through one static MessageDigest, guarded by a lock on Value.class.
 */
package com.bravotec.paplib.filter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class Value {

    public static MessageDigest mdSHA1;
    public static MessageDigest mdMD5;

    static {
        try {
            mdSHA1 = MessageDigest.getInstance("SHA-1");
            mdMD5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public static String getSHA1(String value) {
        // A MessageDigest holds state between update and digest, so concurrent callers must not
        // interleave; digest also resets it for the next call.
        synchronized (Value.class) {
            mdSHA1.update(value.getBytes());
            return convertToHex(mdSHA1.digest());
        }
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, so a 20-byte SHA-1 gives 40
     * characters. For byte 0xA3 the sign-extended shift masked with 0x0F gives 10, written as "a",
     * then the low nibble 3 gives "3". The do-while runs exactly twice per byte.
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalves = 0;
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }

    public static Value createWithSig(Object x, String signature) {
        return new Value(x, signature);
    }

    public static Value createWithSHA1(Object x, String sha1) {
        Value v = new Value();
        v.x = x;
        v.sha1 = sha1;
        return v;
    }

    public static Value createError(String message, String sig) {
        Value v = new Value();
        v.x = message;
        v.sha1 = getSHA1(sig);
        v.error = true;
        return v;
    }

    /**
     * Keys are kept and each PreValue's object and hash are carried over; nothing is rehashed.
     */
    public static HashMap<String, Value> fromPreValue(HashMap<String, PreValue> preVals) {
        HashMap<String, Value> ret = new HashMap<String, Value>();
        for (Map.Entry<String, PreValue> preVal : preVals.entrySet()) {
            ret.put(preVal.getKey(), fromPreValue(preVal.getValue()));
        }
        return ret;
    }

    public static Value fromPreValue(PreValue preVal) {
        return createWithSHA1(preVal.x, preVal.sha1);
    }

    /**
     * The hash comes from toString, so two objects with equal toString output get the same hash.
     */
    public Value(Object x) {
        this.x = x;
        this.sha1 = getSHA1(x.toString());
    }

    public Value(Object x, String signature) {
        this.x = x;
        this.sha1 = getSHA1(signature);
    }

    private Value() {
    }

    protected String sha1;
    protected Object x;
    protected boolean error = false;

    public String toFullString() {
        return "(" + x + ", " + sha1 + ")";
    }

    @Override
    public String toString() {
        return toFullString();
    }

    public String getSHA1() {
        return sha1;
    }

    public Object getValue() {
        return x;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Only the wrapped object is serialized; the hash and error flag are not included.
     */
    public String toJSON() {
        return GSON.toJson(x);
    }

    public static Gson GSON = new Gson();

}
