/*
 * Forwards every edit of either dimension field to ResolutionUtils.syncDimension along with the
 * aspect ratio, both caps and a shared busy array; mode 0 passes true as the third argument and
 * any other mode passes false.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class LinkedDimensionWatcher implements TextWatcher {

    public final int mode;
    /**
     * Shared with the paired watcher and passed through untouched.
     */
    public final boolean[] busy;
    public final float ratio;
    public final int maxHeight;
    public final int maxWidth;
    /**
     * First field handed to syncDimension; the launcher's height watcher puts the height field
     * here and the width field in heightField.
     */
    public final EditText widthField;
    public final EditText heightField;

    public LinkedDimensionWatcher(EditText widthArg, EditText heightArg, float ratioArg, int maxWArg, int maxHArg, boolean[] busyArg, int modeArg) {
        this.mode = modeArg;
        this.widthField = widthArg;
        this.heightField = heightArg;
        this.ratio = ratioArg;
        this.maxWidth = maxWArg;
        this.maxHeight = maxHArg;
        this.busy = busyArg;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                ResolutionUtils.syncDimension(widthField, heightField, true, ratio, maxWidth, maxHeight, busy);
                return;
            default:
                ResolutionUtils.syncDimension(widthField, heightField, false, ratio, maxWidth, maxHeight, busy);
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
