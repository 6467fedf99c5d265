/*
 * Runs a Task off the UI thread, logs a cancellation with message and closes an optional progress
 * dialog afterwards. Each execute call starts a new thread named after message, so two calls run
 * the task twice at once. The dialog is dismissed in a finally block. It therefore closes after
 * success, after cancellation and after any other exception, and such an exception still ends the
 * thread.
 */
package com.bravotec.paplib.engine;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bravotec.util.Log;

/**
 * Runs a Task on its own thread. A cancellation ends the run quietly; the progress dialog, if
 * one was given, is dismissed on the UI thread once the task is over.
 */
public class BackgroundTask {
    public static final String TAG = "BackgroundTask";

    protected final Activity activity;
    protected final Task task;
    protected final String message;
    protected final ProgressDialog progressDialog;

    public BackgroundTask(Activity activity, Task task, String message) {
        this(activity, task, message, null);
    }

    public BackgroundTask(Activity activity, Task task, ProgressDialog progressDialog) {
        // This form gives an empty message, so the cancel log line and the thread name carry no
        // description.
        this(activity, task, "", progressDialog);
    }

    protected BackgroundTask(Activity activity, Task task, String message, ProgressDialog progressDialog) {
        this.activity = activity;
        this.task = task;
        this.message = message;
        this.progressDialog = progressDialog;
    }

    public void execute() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (TaskCanceledException e) {
                    Log.d(TAG, "canceled: " + message);
                } finally {
                    if (progressDialog != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check skips dismiss when the dialog is no longer showing by
                                // the time this UI-thread runnable runs.
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, "BackgroundTask " + message);
        thread.start();
    }
}
