/*
 * A no-argument callback that loads a Preset into editable fields. The name field gets preset.name
 * and the ratio field gets the ratio with four decimals. Both error holders are cleared: the name
 * error to false and the ratio error to null. It returns m5.n_2.a.
 */
package app.ui;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.Arrays;

public final class PresetSaveAction implements z5.a_2 {
    public final Preset preset;

    public final w0.U nameError$delegate;
    public final w0.U nameField;
    public final w0.U ratioError$delegate;
    public final w0.U ratioField;

    /**
     * The constructor takes the two field holders before the two error holders, which is a
     * different order from the field declarations.
     */
    public PresetSaveAction(Preset preset, w0.U nameField, w0.U ratioField, w0.U nameError, w0.U ratioError) {
        this.preset = preset;
        this.nameField = nameField;
        this.ratioField = ratioField;
        this.nameError$delegate = nameError;
        this.ratioError$delegate = ratioError;
    }

    @Override
    public Object b() {
        m5.n_2 unit = m5.n_2.a;
        A5.k_2.e(this.preset, "$preset");
        A5.k_2.e(this.nameError$delegate, "$nameError$delegate");
        A5.k_2.e(this.ratioError$delegate, "$ratioError$delegate");
        int stable = CustomAspectRatioActivity.stable;
        this.nameField.setValue(this.preset.name);
        // Example: a ratio of 1.5 becomes "1.5000". String.format uses the default locale, so some
        // locales write a comma as the decimal separator.
        this.ratioField.setValue(String.format("%.4f", Arrays.copyOf(new Object[] {Float.valueOf(this.preset.ratio)}, 1)));
        this.nameError$delegate.setValue(Boolean.valueOf(false));
        this.ratioError$delegate.setValue((Object)null);
        return unit;
    }
}
