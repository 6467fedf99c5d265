/*
 * Builds the settings screen from R.xml.root_preferences and attaches behaviour that depends on
 * the edition. S inflates the XML into the current screen and installs it with U. Then, when the
 * GlitchActivity, its model and settings exist, S gives click rows a PreferenceActionListener,
 * sets toggle listeners and on/off text, and disables or fills options for FREE, paid or MAX/dev
 * editions. T opens a nested PreferenceScreen as a new SettingsFragment whose S then shows that
 * screen.
 */
package app.glitch.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.callbacks.ValueHolder;
import app.holder.TaggedHolder;

import com.google.android.gms.internal.measurement.i1_2;
import com.bravotec.glitch.GlitchActivity;

import q2.J_2;
import q2.a_2;

import q3.m0_2;

public class SettingsFragment extends z2.q_2 {

  @Override
  public final void S(String rootKey) {
    final m0_2 preferenceManager = this.Q0;
    // Q0 must already be set; calling S earlier throws RuntimeException.
    if (preferenceManager == null) {
      throw new RuntimeException("This should be called after super.onCreate.");
    }
    final Context context = this.L();
    PreferenceScreen preferenceScreen = (PreferenceScreen) this.Q0.g;
    // c is true only while the XML is inflated and the editor held in f is applied; it is reset
    // before U installs the screen.
    preferenceManager.c = true;
    z2.u_2 inflater = new z2.u_2(context, preferenceManager);
    final XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
    PreferenceGroup inflated;
    // finally closes the parser even when inflation throws.
    try {
      inflated = inflater.c(parser, preferenceScreen);
    } finally {
      parser.close();
    }
    preferenceScreen = (PreferenceScreen) inflated;
    preferenceScreen.k(preferenceManager);
    final SharedPreferences.Editor editor = (SharedPreferences.Editor) preferenceManager.f;
    if (editor != null) {
      editor.apply();
    }
    preferenceManager.c = false;
    this.U(preferenceScreen);

    // do the UI replacement of preference here...
    final GlitchActivity activity = (GlitchActivity) g();
    // If the activity, model or settings is missing, all wiring is skipped, but the rootKey step
    // at the end still runs.
    if(activity != null && activity.model != null && activity.model.settings != null) {

      final Preference purchasePro = this.R("purchase_pro");
      purchasePro.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_UPGRADE_OR_RESTORE);

      Preference p1 = this.R("custom_aspect_ratios");
      // Only MAX or dev editions get the aspect ratio action; others get u(false) and the label
      // with " (MAX)" appended.
      if(activity.model.settings.isMaxOrDev()) {
        p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_CUSTOM_ASPECT_RATIOS);
      } else {
        p1.u(false);
        p1.w(activity.getString(R.string.preference_aspect_ratios) + " (MAX)");
      }

      final ListPreference listPreference1 = (ListPreference) this.R("max_output_resolution");
      final CheckBoxPreference quickSave = (CheckBoxPreference) this.R("quick_save");
      final Preference p2 = this.R("file_format");

      p1 = this.R("follow_instagram");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_INSTAGRAM);

      p1 = this.R("contact");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_CONTACT);

      p1 = this.R("privacy");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_PRIVACY);

      p1 = this.R("thanks");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_THANKS);

      p1 = this.R("rate");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_RATE);

      p1 = this.R("version");
      // TODO maybe extract that from a proper source instead?
      p1.w("1.8.1");

      p1 = this.R("device");
      p1.w("Hardware: " + Build.HARDWARE + "\nDevice: " + Build.DEVICE);

      p1 = this.R("changelog");
      p1.Y = new PreferenceActionListener(activity, PreferenceActionListener.ACTION_CHANGELOG);

      // extra work for view of selection button
      final Preference selectionButtonLocation = this.R("selection_button_location");
      // show_aoe_ui controls selection_button_location. AoeToggleListener receives that row, and
      // when G0 is false at build time the row starts with u(false).
      final CheckBoxPreference cbp3 = (CheckBoxPreference) this.R("show_aoe_ui");
      cbp3.X = new AoeToggleListener(this, activity, selectionButtonLocation, 0);
      // Each toggle here gets preference_value_on or preference_value_off through w, based on its
      // current G0.
      cbp3.w(cbp3.G0 ? m(R.string.preference_value_on) : m(R.string.preference_value_off));
      if(cbp3.G0 == false) {
        // disable it
        selectionButtonLocation.u(false);
      }

      final CheckBoxPreference cbp2 =  (CheckBoxPreference) this.R("show_bookmark_ui");
      cbp2.X = new i1_2(this, 1, activity);
      cbp2.w(cbp2.G0 ? m(R.string.preference_value_on) : m(R.string.preference_value_off));

      final CheckBoxPreference betaPref = (CheckBoxPreference) this.R("use_beta_filters");
      betaPref.X = new TaggedHolder(this, 1, activity);
      betaPref.w(betaPref.G0 ? m(R.string.preference_value_on) : m(R.string.preference_value_off));

      final CheckBoxPreference rsPref = (CheckBoxPreference) this.R("use_renderscript");
      rsPref.X = new ValueHolder(6, this);
      rsPref.w(rsPref.G0 ? m(R.string.preference_value_on) : m(R.string.preference_value_off));

      // free edition: the pro-only options stay disabled
      if(activity.model == null || activity.model.settings == null || activity.model.settings.edition == "FREE") {
        quickSave.u(false);
        p2.u(false);
      } else {
        // Paid editions load max_output_resolution's arrays through A and N0 from resource arrays.
        // MAX or dev does the same for file_format, but only if that row is a ListPreference.
        listPreference1.A(listPreference1.T.getResources().getTextArray(2130903052));
        listPreference1.N0 = listPreference1.T.getResources().getTextArray(2130903053);

        // With edition "PRO" and a preference_content of "edition", the row reads "PRO edition".
        purchasePro.w(activity.model.settings.edition + " " + activity.getString(R.string.preference_content));

        if(activity.model.settings.isMaxOrDev()) {
          // support for MAX
          if(p2 instanceof ListPreference) {
            final ListPreference listPreference2 = (ListPreference) p2;
            listPreference2.A(listPreference2.T.getResources().getTextArray(2130903048));
            listPreference2.N0 = listPreference2.T.getResources().getTextArray(2130903050);
          }
        }

      }
    }

    // A non-null rootKey naming a PreferenceScreen replaces the root installed above; other keys
    // leave that root in place.
    if (rootKey != null) {
      final Preference preference1 = this.R(rootKey);
      if (preference1 instanceof PreferenceScreen) {
        this.U((PreferenceScreen) preference1);
      }
    }
  }

  @Override
  public final void T(final PreferenceScreen screen) {
    final SettingsFragment fragment = new SettingsFragment();
    final Bundle args = new Bundle();
    // The key goes under the argument name the AndroidX preference library reads back as rootKey,
    // so the new fragment's S ends by showing this screen.
    args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", screen.e0);
    fragment.P(args);

    final J_2 fragmentManager = this.k();
    // The transaction from k() gets j with the settings container and tag SETTINGS_FRAGMENT_TAG,
    // then c with "SETTINGS_" plus the key, so key "advanced" gives "SETTINGS_advanced". Finally f
    // is called.
    final a_2 transaction = new a_2(fragmentManager);

    transaction.j(R.id.settings, fragment, "SETTINGS_FRAGMENT_TAG");
    transaction.c("SETTINGS_" + screen.e0);
    transaction.f();
  }
}
