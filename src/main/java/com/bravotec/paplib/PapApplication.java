/*
 * Starts a minimum-priority GcThread whenever onTrimMemory reports TRIM_MEMORY_UI_HIDDEN or a
 * higher level, creating a new thread on each such call.
 */
package com.bravotec.paplib;

import com.bravotec.paplib.memory.GcThread;

import android.app.Application;

public class PapApplication extends Application {
    private static final String TAG = PapApplication.class.toString();

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if(level >= TRIM_MEMORY_UI_HIDDEN)
        {
            // Run a gc on a low-priority background thread
            Thread gc = new GcThread("PapApplication-trim-gc");
            gc.setPriority(Thread.MIN_PRIORITY);
            gc.start();
        }
    }
}
