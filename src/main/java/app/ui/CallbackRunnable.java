/*
 * Runnable that holds the arguments for one StartupActions.launch call, so the call can be queued
 * now and run later with the captured path and success flag.
 */
package app.ui;

import app.startup.StartupActions;

public final class CallbackRunnable implements Runnable {
    public final StartupActions callback;
    public final boolean success;
    public final String launchFilePath;

    public CallbackRunnable(StartupActions callback, boolean success, String launchFilePath) {
        this.callback = callback;
        this.success = success;
        this.launchFilePath = launchFilePath;
    }

    @Override
    public final void run() {
        callback.launch(launchFilePath, success);
    }
}
