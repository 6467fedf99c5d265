/*
 * Handles confirmation of a new custom aspect ratio. It builds the ratio from a name and a float,
 * appends it (and, on request, its reciprocal) to the activity's observable ratio list, and saves
 * the whole list. It then sets the dialog state to false.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateList;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class AspectRatioSaver implements Function3 {
    public final CustomAspectRatioActivity activity;
    public final MutableState $showAddDialog$delegate;

    public AspectRatioSaver(CustomAspectRatioActivity customAspectRatioActivity, MutableState state) {
        this.activity = customAspectRatioActivity;
        this.$showAddDialog$delegate = state;
    }

    @Override
    public final Object invoke(Object nameArg, Object ratioArg, Object reciprocalArg) {
        String name = (String) nameArg;
        float floatValue = ((Float) ratioArg).floatValue();
        boolean booleanValue = ((Boolean) reciprocalArg).booleanValue();
        CustomAspectRatioActivity customAspectRatioActivity = this.activity;
        Intrinsics.checkNotNullParameter(customAspectRatioActivity, "this$0");
        MutableState dialogState = this.$showAddDialog$delegate;
        Intrinsics.checkNotNullParameter(name, "name");
        // Every ratio created here passes false as the third constructor argument.
        CustomAspectRatio customAspectRatio = new CustomAspectRatio(floatValue, name, false);
        SnapshotStateList<CustomAspectRatio> ratios = customAspectRatioActivity.ratioState;
        ratios.add(customAspectRatio);
        if (booleanValue) {
            // With the flag set, two entries are added in one call, the reciprocal directly after
            // the original.
            CustomAspectRatio oppositeAspectRatio = customAspectRatio.createReciprocal();
            Intrinsics.checkNotNullExpressionValue(oppositeAspectRatio, "createReciprocal(...)");
            ratios.add(oppositeAspectRatio);
        }
        // The list is copied after both additions, so the saved set matches what the list now
        // shows.
        CustomAspectRatio.save(customAspectRatioActivity, new ArrayList<>(ratios));
        // The dialog state is cleared only after the save, so it closes once the ratios are
        // stored.
        dialogState.setValue(false);
        return Unit.INSTANCE;
    }
}
