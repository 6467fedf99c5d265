/*
 * Builds a log string from a throwable's text plus its top stack frames; a depth of zero or less
 * gives the text alone.
 */
package com.bravotec.util;

/** Exception descriptions for the log. */
public class Exceptions {

    /** The exception and at most depth lines of its stack trace. */
    public static String toString(Throwable t, int depth) {
        StringBuilder sb = new StringBuilder(String.valueOf(t));
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(depth, trace.length); i++)
            sb.append("\n  at ").append(trace[i]);
        return sb.toString();
    }
}
