/*
 * Builds one shared L_2 at class load; T gets value.i() only when h_2.c() is true, otherwise null.
 */
package app.textstyle;

import m2.h_2;

import v.L_2;

public final class SettingsHolder {
    public static final L_2 settings;

    static {
        L_2 value = new L_2();
        value.T = h_2.c() ? value.i() : null;
        settings = value;
    }
}
