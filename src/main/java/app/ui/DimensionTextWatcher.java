/*
 * Keeps a second numeric field in step with the one this watcher is attached to. After each edit
 * it parses the text, caps it at limit, converts it with factor and writes the result into field.
 * Modes 0 and 2 divide by factor, and mode 1 and every other mode multiply. A one-element flags
 * array, shared with the watcher on the other field, stops the write from bouncing back.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class DimensionTextWatcher implements TextWatcher {

    /**
     * Shared re-entry guard; only index 0 is read or written.
     */
    public final boolean[] flags;
    public final int limit;
    public final float factor;
    public final EditText field;
    public final int mode;

    public DimensionTextWatcher(boolean[] flagsArg, int limitArg, float factorArg, EditText fieldArg, int modeArg) {
        this.mode = modeArg;
        this.flags = flagsArg;
        this.limit = limitArg;
        this.factor = factorArg;
        this.field = fieldArg;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                // True while the paired watcher is writing into this field, so that programmatic
                // edit is not echoed back.
                if (!flags[0]) {
                    try {
                        // Empty or non-numeric text throws NumberFormatException, which is
                        // swallowed and leaves the other field as it is.
                        int primary = Integer.parseInt(s.toString());
                        // Values below 8 never update the other field.
                        if (primary >= 8) {
                            // Only the computed value uses the cap and the typed text stays as
                            // entered, e.g. 5000 with limit 4000 is converted as 4000.
                            primary = Math.min(primary, limit);
                            // Rounds, then floors at 8, e.g. 1920 / 1.7778 gives 1080, and 9 /
                            // 1.7778 gives 5, which is raised to 8.
                            int secondary = Math.max(8, Math.round(primary / factor));
                            // Raised before setText because the other field's watchers run during
                            // that call and must see it.
                            flags[0] = true;
                            field.setText(String.valueOf(secondary));
                            flags[0] = false;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                return;
            case 1:
                if (!flags[0]) {
                    try {
                        int primary = Integer.parseInt(s.toString());
                        if (primary >= 8) {
                            primary = Math.min(primary, limit);
                            // Multiplying path, e.g. 1080 * 1.7778 rounds to 1920.
                            int secondary = Math.max(8, Math.round(primary * factor));
                            flags[0] = true;
                            field.setText(String.valueOf(secondary));
                            flags[0] = false;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                return;
            case 2:
                if (!flags[0]) {
                    try {
                        int primary = Integer.parseInt(s.toString());
                        if (primary >= 8) {
                            primary = Math.min(primary, limit);
                            int secondary = Math.max(8, Math.round(primary / factor));
                            flags[0] = true;
                            field.setText(String.valueOf(secondary));
                            flags[0] = false;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                return;
            default:
                if (!flags[0]) {
                    try {
                        int primary = Integer.parseInt(s.toString());
                        if (primary >= 8) {
                            primary = Math.min(primary, limit);
                            int secondary = Math.max(8, Math.round(primary * factor));
                            flags[0] = true;
                            field.setText(String.valueOf(secondary));
                            flags[0] = false;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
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
