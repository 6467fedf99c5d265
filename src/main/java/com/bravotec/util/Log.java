/*
 * Filters log calls by a shared minimum level, then forwards them to android.util.Log. Each has
 * method passes when the ordinal of the static field level is at most the ordinal of its own
 * level.
 */
package com.bravotec.util;

public class Log {

    /**
     * The order of the constants sets the ordinals 0 to 3, which every has check compares.
     */
    public enum Level {
        DEBUG,
        VERBOSE,
        WARNING,
        ERROR
    }

    /**
     * Public and static, so changing it affects all logging in the process. DEBUG, with ordinal 0,
     * lets every call through.
     */
    public static Level level = Level.DEBUG;

    public static void d(String tag, String msg) {
        if (hasDebug()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (hasDebug()) {
            android.util.Log.d(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (hasError()) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (hasError()) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    public static boolean hasDebug() {
        return level.ordinal() <= Level.DEBUG.ordinal();
    }

    public static boolean hasError() {
        return level.ordinal() <= Level.ERROR.ordinal();
    }

    public static boolean hasVerbose() {
        // Setting level to VERBOSE drops debug calls but still passes verbose, warning and error
        // calls, because VERBOSE has ordinal 1 and DEBUG has ordinal 0.
        return level.ordinal() <= Level.VERBOSE.ordinal();
    }

    public static boolean hasWarning() {
        return level.ordinal() <= Level.WARNING.ordinal();
    }

    public static void v(String tag, String msg) {
        if (hasVerbose()) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (hasVerbose()) {
            android.util.Log.v(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (hasWarning()) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (hasWarning()) {
            android.util.Log.w(tag, msg, tr);
        }
    }

}
