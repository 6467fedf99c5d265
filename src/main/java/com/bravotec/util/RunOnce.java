/*
 * Static wrappers that pass key, activity and task straight to the inherited runOnce and
 * runOnceAsync.
 */
package com.bravotec.util;

import android.app.Activity;

/** Runs a task once per installation (remembered in the default shared preferences). */
public abstract class RunOnce extends app.render2.RunOnce {

    public static void run(String key, Activity activity, Runnable task) {
        runOnce(key, activity, task);
    }

    public static void runAsync(String key, Activity activity, Runnable task) {
        runOnceAsync(key, activity, task);
    }
}
