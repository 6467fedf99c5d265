/*
 * Supplies the composable bodies for CustomAspectRatioActivity, picking one by the id given at
 * construction. The default id lays out a Scaffold whose content is id 8, and id 8 hands off to
 * activity.Screen. Id 5 builds a Dialog whose two slots are ids 3 and 4. The remaining ids each
 * render one string resource, an icon or a close button. Every branch applies the same skip test
 * against the Composer and returns UnitValue.INSTANCE.
 */
package app.ui;

import app.compose.material.Button;
import app.compose.material.Dialog;
import app.compose.material.Icon;
import app.compose.material.Scaffold;
import app.compose.material.Text;
import app.compose.runtime.ComposableLambda;
import app.compose.runtime.Composer;
import app.compose.runtime.Function2;
import app.compose.ui.ActivityLauncher;
import app.compose.ui.graphics.Colors;
import app.compose.ui.graphics.SolidBrush;
import app.compose.ui.graphics.vector.IconDefaults;
import app.compose.ui.graphics.vector.ImageVector;
import app.compose.ui.graphics.vector.ImageVectorBuilder;
import app.compose.ui.graphics.vector.PathBuilder;
import app.compose.util.UnitValue;
import app.util.CollectionUtil;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;

public final class AspectRatioComposables implements Function2 {
    /**
     * Selects the branch in invoke: ids 0 to 8 have their own cases, and any other value falls
     * through to the Scaffold branch.
     */
    public final int id;
    public final CustomAspectRatioActivity activity;

    public AspectRatioComposables(CustomAspectRatioActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        UnitValue compose = UnitValue.INSTANCE;
        CustomAspectRatioActivity activity = this.activity;
        switch (id) {
            case 0:
                Composer $composer = (Composer) composer;
                // Skips only when the bits masked by 0xB equal 2 and the composer reports
                // skipping. For example, changed 2 gives 2 & 0xB = 2, so the call may skip, while
                // changed 0 gives 0 and always redraws.
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer.skipping()) {
                    String string = activity.getString(2131_886_230);
                    Text.show(string, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 0, 0, 131_070);
                } else {
                    // Without this call the composer would not move past this group when the body
                    // is skipped.
                    $composer.skipToGroupEnd();
                }
                return compose;
            case 1:
                Composer $composer2 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer2.skipping()) {
                    String string2 = activity.getString(2131_886_236);
                    Text.show(string2, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer2, 0, 0, 131_070);
                } else {
                    $composer2.skipToGroupEnd();
                }
                return compose;
            case 2:
                Composer $composer3 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer3.skipping()) {
                    String string3 = activity.getString(2131_886_238);
                    Text.show(string3, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer3, 0, 0, 131_070);
                } else {
                    $composer3.skipToGroupEnd();
                }
                return compose;
            case 3:
                Composer $composer4 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer4.skipping()) {
                    String string4 = activity.getString(2131_886_241);
                    Text.show(string4, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer4, 0, 0, 131_070);
                } else {
                    $composer4.skipToGroupEnd();
                }
                return compose;
            case 4:
                Composer $composer5 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer5.skipping()) {
                    // The button gets an ActivityLauncher built from the activity with 1, and its
                    // content is ButtonContents.closeIcon.
                    Button.showWithLabel(new ActivityLauncher(activity, 1), null, false, null, ButtonContents.closeIcon, $composer5, 196608, 30);
                } else {
                    $composer5.skipToGroupEnd();
                }
                return compose;
            case 5:
                Composer $composer6 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer6.skipping()) {
                    // Nests two new instances of this class as the dialog's slots: id 3 shows a
                    // text and id 4 shows the close button. The fixed integer keys let the
                    // composer match each lambda across recompositions.
                    Dialog.show(ComposableLambda.create(-1080545094, new AspectRatioComposables(activity, 3), $composer6), null, ComposableLambda.create(1866288632, new AspectRatioComposables(activity, 4), $composer6), null, 0.0f, null, null, $composer6, 390, 250);
                } else {
                    $composer6.skipToGroupEnd();
                }
                return compose;
            case 6:
                Composer $composer7 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer7.skipping()) {
                    // Built once and cached
                    ImageVector localAdd = CollectionUtil.cachedIcon;
                    // The vector is built only when the shared static cache is still empty, so
                    // later compositions reuse the same ImageVector.
                    if (localAdd == null) {
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.Add", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillColor = IconDefaults.DEFAULT_TINT;
                        SolidBrush defaultFillColor2 = new SolidBrush(Colors.BLACK);
                        PathBuilder pathBuilder2 = new PathBuilder(1);
                        pathBuilder2.moveTo(19.0f, 13.0f);
                        pathBuilder2.horizontalLineTo(-6.0f);
                        pathBuilder2.verticalLineTo(6.0f);
                        pathBuilder2.horizontalLineTo(-2.0f);
                        pathBuilder2.verticalLineTo(-6.0f);
                        pathBuilder2.curveStart(5.0f);
                        pathBuilder2.verticalLineTo(-2.0f);
                        pathBuilder2.horizontalLineTo(6.0f);
                        pathBuilder2.curveEnd(5.0f);
                        pathBuilder2.horizontalLineTo(2.0f);
                        pathBuilder2.verticalLineTo(6.0f);
                        pathBuilder2.horizontalLineTo(6.0f);
                        pathBuilder2.verticalLineTo(2.0f);
                        pathBuilder2.close();
                        // The path gets a solid black brush; defaultFillColor above is read but
                        // never passed to the builder.
                        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder2.nodes, defaultFillColor2);
                        localAdd = imageVectorBuilder.build();
                        // Stored in a static field, so the cached icon is shared by every instance
                        // and every activity that reads CollectionUtil.cachedIcon.
                        CollectionUtil.cachedIcon = localAdd;
                    }
                    // The string passed alongside the icon comes from the same resource that case
                    // 0 shows as text.
                    Icon.show(localAdd, activity.getString(2131_886_230), null, 0L, $composer7, 0, 12);
                } else {
                    $composer7.skipToGroupEnd();
                }
                return compose;
            case 7:
                Composer $composer8 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer8.skipping()) {
                    // Case 7 reads the same resource as case 3.
                    String string5 = activity.getString(2131_886_241);
                    Text.show(string5, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer8, 0, 0, 131_070);
                } else {
                    $composer8.skipToGroupEnd();
                }
                return compose;
            case 8:
                Composer $composer9 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer9.skipping()) {
                    // Passes 8 together with the composer into the activity's own Screen
                    // composable.
                    activity.Screen(8, $composer9);
                } else {
                    $composer9.skipToGroupEnd();
                }
                return compose;
            default:
                Composer $composer10 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer10.skipping()) {
                    // Only the fourth slot is filled, with id 8, so the activity's Screen becomes
                    // the scaffold content.
                    Scaffold.show(null, null, null, ComposableLambda.create(-1005103800, new AspectRatioComposables(activity, 8), $composer10), $composer10, 3072, 7);
                } else {
                    $composer10.skipToGroupEnd();
                }
                return compose;
        }
    }
}
