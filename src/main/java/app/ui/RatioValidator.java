/*
 * Validates the custom ratio form when invoked and saves only a valid entry. The trimmed name must
 * be non-empty, and the ratio text must parse as a float within range that does not match an
 * existing ratio. Failures are written into nameError or ratioError. On success, saver gets the
 * trimmed name, the parsed ratio and the addReciprocal value. Both checks run on every call, so
 * both errors can appear together.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class RatioValidator implements Function0<Unit> {
    public final CustomAspectRatioActivity activity;
    public final List<CustomAspectRatio> existingRatios;
    public final AspectRatioSaver saver;
    public final MutableState nameText;
    public final MutableState ratioText;
    public final MutableState nameError;
    public final MutableState ratioError;
    public final MutableState addReciprocal;

    public RatioValidator(CustomAspectRatioActivity activity, List<CustomAspectRatio> existingRatios, AspectRatioSaver saver, MutableState nameText, MutableState ratioText, MutableState nameError, MutableState ratioError, MutableState addReciprocal) {
        this.activity = activity;
        this.existingRatios = existingRatios;
        this.saver = saver;
        this.nameText = nameText;
        this.ratioText = ratioText;
        this.nameError = nameError;
        this.ratioError = ratioError;
        this.addReciprocal = addReciprocal;
    }

    @Override
    public final Unit invoke() {
        Context context = this.activity;
        // Only the name is trimmed, so a name of spaces alone counts as empty.
        String name = StringsKt.trim((CharSequence) this.nameText.getValue()).toString();
        Float ratio = StringsKt.toFloatOrNull((String) this.ratioText.getValue());
        boolean nameValid;
        // This method only ever sets errors; it never resets nameError or ratioError.
        if (name.length() == 0) {
            this.nameError.setValue(Boolean.TRUE);
            nameValid = false;
        } else {
            nameValid = true;
        }
        boolean valid = false;
        // The ratio must lie within [0.1, 10] and differ from every existing ratio.
        if (ratio != null && !(ratio < 0.1F) && !(ratio > 10.0F)) {
            boolean duplicate = false;
            if (!this.existingRatios.isEmpty()) {
                Iterator iterator = this.existingRatios.iterator();
                while (iterator.hasNext()) {
                    // Ratios closer than 0.001 count as equal: existing 1.5 against entered 1.5005
                    // differs by 0.0005, a duplicate, while 1.502 differs by 0.002 and passes.
                    if (Math.abs(((CustomAspectRatio) iterator.next()).ratio - ratio.floatValue()) < 0.001F) {
                        duplicate = true;
                        break;
                    }
                }
            }
            if (duplicate) {
                // Duplicates and out-of-range input get different message resources.
                this.ratioError.setValue(context.getString(2131886233));
            } else {
                // A failed name check does not skip the ratio check, but it still keeps valid
                // false.
                valid = nameValid;
            }
        } else {
            this.ratioError.setValue(context.getString(2131886235));
        }
        if (valid) {
            Boolean reciprocal = (Boolean) this.addReciprocal.getValue();
            // ratio is non-null here, because valid can only become true inside the non-null
            // branch.
            this.saver.invoke(name, ratio, reciprocal);
        }
        return Unit.INSTANCE;
    }
}
