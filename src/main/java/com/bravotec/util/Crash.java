/*
 * Sends survived errors to the log under the fixed tag Crash, adding the throwable's stack in
 * logException.
 */
package com.bravotec.util;

/** Records problems that are caught and survived, in the log. */
public class Crash {
    public static final String TAG = "Crash";

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
