/*
 * Tracks which of two screens is up and swaps the intro for the main fragment in R.id.container.
 * The screen field and the pending pair form the shared state: showMain either commits the swap on
 * the UI thread or, while transactions are blocked, records it for flushPendingMain to replay.
 * setActivity must come first, since isInIntro and showMain both use activity.
 */
package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.bravotec.paplib.R;

/**
 * The screens PapActivity shows in R.id.container: the intro first, then the main editor once an
 * image is loaded. The app supplies both fragments.
 */
public abstract class ScreenManager {

    public enum Screen {
        INTRO,
        MAIN
    }

    protected PapActivity activity;
    protected Screen screen = Screen.INTRO;
    private boolean pendingMain = false;
    private Bundle pendingArguments = null;

    public void setActivity(PapActivity _activity) {
        activity = _activity;
    }

    protected abstract Fragment newIntro();

    protected abstract Fragment newMain();

    /**
     * This resets the state to INTRO as well as creating the fragment, so a later showMain will go
     * ahead.
     */
    public Fragment getIntro() {
        screen = Screen.INTRO;
        return newIntro();
    }

    /**
     * A re-created activity gets its main fragment back from the fragment manager, so the editor
     * counts as shown once that fragment is there.
     */
    public boolean isInIntro() {
        if (screen == Screen.INTRO
                && activity.getFragmentManager().findFragmentByTag(PapActivity.MAIN_FRAGMENT_TAG) != null) {
            screen = Screen.MAIN;
        }
        return screen == Screen.INTRO;
    }

    public void showMain() {
        showMain(null);
    }

    /**
     * Replaces the intro by the main fragment, which gets the arguments when they are not null.
     * While the activity has saved its state the change waits for flushPendingMain.
     */
    public void showMain(final Bundle arguments) {
        if (!isInIntro()) return;
        if (activity.areFragmentTransactionsBlocked()) {
            // A second blocked call overwrites the stored arguments, so only the last ones reach
            // the main fragment.
            pendingMain = true;
            pendingArguments = arguments;
            return;
        }
        // The screen is set before posting, so a repeated showMain returns at isInIntro instead of
        // queueing a second replace.
        screen = Screen.MAIN;
        pendingMain = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment main = newMain();
                if (arguments != null) {
                    main.setArguments(arguments);
                }
                activity.getFragmentManager().beginTransaction()
                        .replace(R.id.container, main, PapActivity.MAIN_FRAGMENT_TAG)
                        .commit();
            }
        });
    }

    public void flushPendingMain() {
        if (pendingMain) {
            showMain(pendingArguments);
        }
    }
}
