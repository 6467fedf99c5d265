/*
 * Whenever the spinner's selection changes, passes the selected item's text and the linked
 * EditText to ResolutionUtils.updateFileExtension.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

public final class SpinnerTextSync implements android.widget.AdapterView.OnItemSelectedListener {
    public final EditText textField;
    public final Spinner spinner;

    public SpinnerTextSync(EditText textField, Spinner spinner) {
        this.textField = textField;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads spinner.getSelectedItem() instead of using position; clearing the selection leaves
        // the field untouched.
        String value = spinner.getSelectedItem().toString();
        ResolutionUtils.updateFileExtension(this.textField, value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
