/*
 * Holds per-app names as mutable static fields, read wherever the app needs them. Each field keeps
 * the default shown here until code assigns it.
 */
package com.bravotec.paplib;

/**
 * Per-app names; App.initConstants sets them for the app before the model is made.
 */
public class Constants {
    /** Inserted into the names of saved results and videos: photo_<extension>.jpg */
    public static String SAVE_RESULT_EXTENSION = "lab";

    /** Base name of the file written for sharing. */
    public static String SHARE_FILENAME = "share";

    public static boolean ALWAYS_SHOW_ON_TIME_TIPS_FOR_DEV = false;
}
