package com.bravotec.paplib.model;

import android.content.DialogInterface;

import com.bravotec.paplib.ui.PapActivity;

/**
 * Action 0 opens the store listing. Any other value only records the choice and dismisses.
 */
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
        switch (action) {
            case 0: {
                UsageStats ui2 = this.dialog;
                // Set and saved on both paths, so the rating prompt is suppressed whichever button
                // was pressed.
                ui2.dontProposeRating = true;
                PapActivity host2 = (PapActivity)this.host;
                // Saved before the store listing opens.
                ui2.save(host2);
                host2.rateApp();
                host2.sendGoogleAnalyticsEvent("Rating", PapActivity.GA_YES, "");
                dialogInterface.dismiss();
                break;
            }
            default: {
                UsageStats uIState2 = this.dialog;
                uIState2.dontProposeRating = true;
                PapActivity host2 = (PapActivity)this.host;
                uIState2.save(host2);
                host2.sendGoogleAnalyticsEvent("Rating", PapActivity.GA_NEVER, "");
                dialogInterface.dismiss();
            }
        }
    }



}
