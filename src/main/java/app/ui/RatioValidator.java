package app.ui;

import android.content.Context;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.Iterator;

/**
 * Validates the name and ratio fields and saves only when both pass; failures are reported through
 * nameError and ratioError.
 */
public final class RatioValidator implements z5.a_2 {
    public final CustomAspectRatioActivity activity;
    public final A0.c_2 existingRatios;
    public final AspectRatioSaver saver;
    public final w0.U nameText;
    public final w0.U ratioText;
    public final w0.U nameError;
    public final w0.U ratioError;
    public final w0.U addReciprocal;

    public RatioValidator(CustomAspectRatioActivity activity, A0.c_2 existingRatios, AspectRatioSaver saver, w0.U nameText, w0.U ratioText, w0.U nameError, w0.U ratioError, w0.U addReciprocal) {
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
    public final Object b() {
        Context context = this.activity;
        String name = I5.k_2.q0((String) this.nameText.getValue()).toString();
        // A ratio that cannot be parsed comes back null and is reported with the same error as an
        // out-of-range value.
        Float ratio = I5.k_2.p0((String) this.ratioText.getValue());
        boolean nameValid;
        if (name.length() == 0) {
            this.nameError.setValue(Boolean.TRUE);
            nameValid = false;
        } else {
            nameValid = true;
        }
        // Both checks always run, so an empty name and a bad ratio are flagged together.
        boolean valid = false;
        // The ratio must lie within [0.1, 10] and differ from every existing ratio.
        if (ratio != null && !(ratio < 0.1F) && !(ratio > 10.0F)) {
            boolean duplicate = false;
            if (!this.existingRatios.isEmpty()) {
                Iterator iterator = this.existingRatios.iterator();
                while (iterator.hasNext()) {
                    // Ratios closer than 0.001 count as equal, so 1.5 collides with an existing
                    // 1.5004.
                    if (Math.abs(((CustomAspectRatio) iterator.next()).ratio - ratio.floatValue()) < 0.001F) {
                        duplicate = true;
                        break;
                    }
                }
            }
            if (duplicate) {
                this.ratioError.setValue(context.getString(2131886233));
            } else {
                // Saving also needs a non-empty name.
                valid = nameValid;
            }
        } else {
            this.ratioError.setValue(context.getString(2131886235));
        }
        if (valid) {
            Boolean reciprocal = (Boolean) this.addReciprocal.getValue();
            this.saver.save(name, ratio, reciprocal);
        }
        return m5.n_2.a;
    }
}
