package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

/**
 * Adds a ratio from the add dialog, optionally followed by its reciprocal, then saves the whole
 * list and closes the dialog.
 */
public final class AspectRatioSaver implements z5.f_2 {
    public final CustomAspectRatioActivity activity;
    public final w0.U $showAddDialog$delegate;

    public AspectRatioSaver(CustomAspectRatioActivity customAspectRatioActivity, w0.U state) {
        this.activity = customAspectRatioActivity;
        this.$showAddDialog$delegate = state;
    }

    @Override
    public final Object i(Object nameArg, Object ratioArg, Object reciprocalArg) {
        String name = (String) nameArg;
        float floatValue = ((Float) ratioArg).floatValue();
        boolean booleanValue = ((Boolean) reciprocalArg).booleanValue();
        int stability = CustomAspectRatioActivity.stability;
        CustomAspectRatioActivity customAspectRatioActivity = this.activity;
        A5.k_2.e(customAspectRatioActivity, "this$0");
        w0.U dialogState = this.$showAddDialog$delegate;
        A5.k_2.e(name, "name");
        CustomAspectRatio customAspectRatio = new CustomAspectRatio(floatValue, name, false);
        G0.s_2 ratios = customAspectRatioActivity.ratios;
        ratios.add(customAspectRatio);
        // The reciprocal is added directly after the original, so both are in the list before
        // saving.
        if (booleanValue) {
            CustomAspectRatio oppositeAspectRatio = customAspectRatio.createReciprocal();
            A5.k_2.d(oppositeAspectRatio, "createReciprocal(...)");
            ratios.add(oppositeAspectRatio);
        }
        // The dialog closes only after the save returns.
        CustomAspectRatio.save(customAspectRatioActivity, ratios.g().c);
        dialogState.setValue(false);
        return m5.n_2.a;
    }
}
