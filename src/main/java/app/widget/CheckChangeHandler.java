/*
 * One checked-change listener serves several owners: the kind code given at construction picks how
 * target is cast and how the new checked state is passed to it. A kind and target that don't match
 * throw ClassCastException on the first change.
 */
package app.widget;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

import app.ui.VideoExportDialog;

public final class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener {

	public final int kind;
	public final Object target;

	public CheckChangeHandler(final int kind, final Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Any kind outside 0 to 3 falls to the default branch, so the target must then be a
		// SwitchPreferenceCompat.
		switch (kind) {
			case 0:
				((ToggleActionButton) target).dispatchCheckedChanged(buttonView, isChecked);
				break;
			case 1:
				((VideoExportDialog) target).includeAudio = isChecked;
				break;
			case 2:
				((CheckBoxPreference) target).a(Boolean.valueOf(isChecked));
				((CheckBoxPreference) target).z(isChecked);
				break;
			case 3:
				((SwitchPreference) target).a(Boolean.valueOf(isChecked));
				((SwitchPreference) target).z(isChecked);
				break;
			default:
				((SwitchPreferenceCompat) target).a(Boolean.valueOf(isChecked));
				((SwitchPreferenceCompat) target).z(isChecked);
				break;
		}
	}
}
