/*
 * Builds the Variable Pixelate preset from two filters: a PaletteToImageJ holding a fixed palette,
 * and a PixelateVariable filter over the current pre-filter that takes that palette plus start
 * values 80, -80 and 5. The palette filter is kept as the ref named palette, five model keys are
 * bound across the two filters, and window gestures move and scale the result.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.palette.PaletteToImageJ;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class PixelateVariable extends LocusEffectType {
    public PixelateVariable(Model model, FragmentMain fragment) {
        super(model, fragment, "Variable Pixelate",
                () -> {
            // A new palette filter and array are made on every generator run, so two generated
            // filters never share one.
            Filter palette = new PaletteToImageJ();
            palette.setArg("palette", new int[]{-591879, -341747, -15890879, -1101760, -14787415, -15128012, -6380893, -10959638, -11249323, -3912393, -11193307, -2900594, -4423589, -7189715, -2396629, -8929470});
            Filter pixelate = com.bravotec.paplib.filter.glitch.PixelateVariable.create(model.preFilter, palette, 80.0F, -80.0F, 5.0F);
            pixelate.addRef("palette", palette);
            return pixelate;
        },
                "palettes_8bit", "balance", "regularity", "dithering", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        // palette binds to "palette" and the remaining four keys to "this".
        this.applySetRefAction(model, "palette", "palette");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "dithering", "this");
        this.applySetRefAction(model, "balance", "this");
        this.applySetRefAction(model, "regularity", "this");
        FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        // Window mode with the flag true in both calls, and moveAndScale required rather than the
        // locus control.
        this.add2xTranslation(windowMode, "model_x", "model_y", true, "model_scale");
        this.addScaling(windowMode, new String[]{"model_scale"}, true);
        this.addChecked("moveAndScale");
    }
}
