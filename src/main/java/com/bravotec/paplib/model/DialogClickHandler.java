/*
 * Handles a button in the rating prompt. Every action sets dontProposeRating on the usage stats,
 * saves them through the host, records a "Rating" analytics event and dismisses the dialog.
 */
package com.bravotec.paplib.model;

import android.content.DialogInterface;

import com.bravotec.paplib.ui.PapActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final UsageStats dialog;
    public final PapActivity host;

    public DialogClickHandler(UsageStats dialog, PapActivity host, int action) {
        this.action = action;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 also opens the app rating through the host and logs GA_YES. Any other action
        // value logs GA_NEVER and does not open it.
        switch (action) {
            case 0: {
                this.dialog.dontProposeRating = true;
                this.dialog.save(this.host);
                this.host.rateApp();
                this.host.sendGoogleAnalyticsEvent("Rating", PapActivity.GA_YES, "");
                dialogInterface.dismiss();
                break;
            }
            default: {
                this.dialog.dontProposeRating = true;
                this.dialog.save(this.host);
                this.host.sendGoogleAnalyticsEvent("Rating", PapActivity.GA_NEVER, "");
                dialogInterface.dismiss();
            }
        }
    }



}
