/*
 * Text watcher that, after every edit of the file-name field, passes that field and the spinner's
 * selected item text to ResolutionUtils.updateFileExtension.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

// Syncs the file name field with the selected format when its text changes
public final class SpinnerSyncWatcher implements TextWatcher {
	public final EditText text;
	public final Spinner spinner;

	public SpinnerSyncWatcher(EditText text, Spinner spinner) {
		this.text = text;
		this.spinner = spinner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Reads the spinner on each call, so a format chosen later takes effect on the next edit;
		// the other two callbacks stay empty.
		String selectedFormatName = spinner.getSelectedItem().toString();
		ResolutionUtils.updateFileExtension(this.text, selectedFormatName);
	}
}
