/*
 * Reports whether the primary external storage is mounted for reading and writing.
 */
package com.bravotec.util;

import android.os.Environment;

/** External storage state. */
public class Storage {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
