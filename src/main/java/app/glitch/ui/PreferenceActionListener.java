/*
 * Runs the click action of one settings row, chosen by the int code given at construction;
 * SettingsFragment builds one instance per row with an ACTION_ constant. a switches on that code
 * and calls into GlitchActivity. The actions are: a paywall or upgrade options, the custom aspect
 * ratio screen, outside links, an email chooser, HTML dialogs read from assets, and a
 * purchase-state refresh.
 */
package app.glitch.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.preference.Preference;

import app.helpers.ProFeatures;
import app.io.StreamUtils;
import app.render2.AppUtils;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.io.IOException;

public final class PreferenceActionListener implements z2.k_2 {
    public final GlitchActivity activity;
    public final int action;

    public PreferenceActionListener(GlitchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    };

    @Override
    public final void a(Preference preference) {
        final GlitchActivity activity = this.activity;

        // Any code not matched by an earlier case, including ACTION_CHANGELOG, reaches default and
        // calls refreshPurchaseState.
        switch (action) {
            case ACTION_UPGRADE_OR_RESTORE:
                ProFeatures settings = activity.model.settings;
                // edition is compared with == to the literal "FREE". A match shows the paywall;
                // anything else opens upgrade options, with true for MAX or dev editions and false
                // otherwise.
                if(settings.edition == "FREE") {
                    activity.showPaywall();
                } else {
                    if (settings.isMaxOrDev()) {
                        activity.showUpgradeOptions(true);
                    } else {
                        activity.showUpgradeOptions(false);
                    }
                }
                return;

            case ACTION_CUSTOM_ASPECT_RATIOS:
                int requestCode = CustomAspectRatioActivity.REQUEST_CODE;
                activity.startActivity(new Intent(activity, CustomAspectRatioActivity.class));
                return;

            case ACTION_INSTAGRAM:
                activity.openInstagram();
                return;

            case ACTION_CONTACT:
                // ACTION_SEND typed message/rfc822 narrows the chooser to mail apps. The recipient
                // comes from preference_email, the subject is "topic: " plus preference_title, and
                // the body is empty. If no app can handle it, ActivityNotFoundException is caught
                // and the click does nothing.
                try {
                    // This will create just an email intent.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.preference_email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "topic: " + activity.getString(R.string.preference_title));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    activity.startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (ActivityNotFoundException e) {
                    // cannot send email for some reason
                }
                return;

            case ACTION_PRIVACY: {
                String tag = AppUtils.TAG;
                String privacyText;
                // A failed asset read leaves privacyText null, and null is still passed to
                // showHtmlDialog.
                try {
                    privacyText = StreamUtils.readString(activity.getAssets().open("text/privacy_en.html"));
                } catch (IOException e) {
                    privacyText = null;
                }
                AppUtils.showHtmlDialog(activity, privacyText);
                return;
            }

            case ACTION_RATE:
                activity.openPlayStoreListing();

                return;

            case ACTION_THANKS: {
                String tag = AppUtils.TAG;
                String whatText;
                try {
                    // Same flow as privacy, reading text/thanks.html instead.
                    whatText = StreamUtils.readString(activity.getAssets().open("text/thanks.html"));
                } catch (IOException e) {
                    whatText = null;
                }
                AppUtils.showHtmlDialog(activity, whatText);
                return;
            }

            case ACTION_CHANGELOG:
            default:
                activity.refreshPurchaseState();
                return;
        }
    }

    /**
     * Codes 0 to 7, passed by SettingsFragment when it wires each row; only their distinctness
     * matters to the switch.
     */
    public static final int ACTION_UPGRADE_OR_RESTORE = 0;
    public static final int ACTION_CUSTOM_ASPECT_RATIOS = 1;
    public static final int ACTION_INSTAGRAM = 2;
    public static final int ACTION_CONTACT = 3;
    public static final int ACTION_PRIVACY = 4;
    public static final int ACTION_THANKS = 5;
    public static final int ACTION_RATE = 6;
    public static final int ACTION_CHANGELOG = 7;
}
