/*
 * Pairs each permission request with the action waiting on it. checkAndRun takes a fresh request
 * code, counting up from 100, stores the action under that code in pending and passes the code to
 * requestPermissions. onPermission later removes the action stored under the code and runs it.
 * Each code is handed out once, so a second result for the same code finds nothing to run.
 */
package com.bravotec.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * Runs actions that need a runtime permission: at once when granted, else after the user grants
 * it (the activity forwards the grant to onPermission).
 */
public class PermissionHandler {
    /** Request codes of the activity's own permission requests are below this. */
    public static final int FIRST_REQUEST_CODE = 100;

    protected final Activity activity;
    protected final HashMap<Integer, Runnable> pending = new HashMap<>();
    protected int nextRequestCode = FIRST_REQUEST_CODE;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public synchronized void checkAndRun(Runnable action, String... permissions) {
        boolean granted = true;
        // An empty permissions list leaves granted true, so the action runs at once without
        // asking.
        for (String permission : permissions)
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            // Runs on the caller's thread while this object's lock is held.
            action.run();
        } else {
            int code = nextRequestCode++;
            pending.put(code, action);
            activity.requestPermissions(permissions, code);
        }
    }

    /** The permissions asked with requestCode were granted. */
    public void onPermission(int requestCode) {
        Runnable action;
        synchronized (this) {
            // The action is removed before it runs, so a repeated result cannot run it twice. It
            // runs after the lock is released.
            action = pending.remove(requestCode);
        }
        if (action != null)
            action.run();
    }
}
