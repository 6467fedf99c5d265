/*
 * Defines the "Color Offset" effect as a FilterEffect built from a ShapeEffectFactory at index 1
 * over a GeneratorFilterModel. Its apply task installs change delegates on the fragment's color1a
 * and color2a controls and its finish task removes them, so toggling either color control while
 * the effect is active re-registers the matching handle set. setDelegate is the helper both tasks
 * use.
 */
package app.effects;

import app.brush.PresenterAnchor;
import app.config.FilterEffect;
import app.factories.ShapeEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;
import app.widget.ColorSwatchButton;
import app.widget.ToggleActionButton;
import app.widget.ToggleListener;
import java.util.HashMap;

public final class ColorOffsetFilter extends FilterEffect {
    public ColorOffsetFilter(GlitchFragment glitchFragment, GeneratorFilterModel generatorFilterModel) {
        super("Color Offset", new ShapeEffectFactory(generatorFilterModel, 1),
                "vignetting", "blur", "color1a", "color2a", "moveAndScaleShape");
        this.addApplyTask(new ColorDelegateTask(this, glitchFragment, 0));
        this.addFinishTask(new ColorDelegateTask(this, glitchFragment, 1));
        // Registers the first handle set (x1, y1, scale1) at construction, the same call
        // ScaleHandleListener index 0 repeats when color1a is toggled.
        this.addControlAndArg(InteractionMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false);
        this.addRefBinding(generatorFilterModel, "intensity", "this");
        this.addRefBinding(generatorFilterModel, "blur", "this");
        this.addRefBinding(generatorFilterModel, "vignetting", "this");
        this.addRefBinding(generatorFilterModel, "color", "this");
        this.addRequiredNames("moveAndScaleShape");
    }

    // Installs the change delegate on the named color control, or removes it when null.
    public static void setDelegate(GlitchFragment glitchFragment, String str, ToggleListener toggleListener) {
        // The anchor is looked up by control name; a missing anchor, or one with no presenter,
        // leaves everything unchanged. The presenter is cast to ColorSwatchButton, so any other
        // button type throws ClassCastException.
        PresenterAnchor presenterAnchor = (PresenterAnchor) glitchFragment.anchors.get(str);
        if (presenterAnchor != null) {
            ToggleActionButton toggleActionButton = presenterAnchor.presenter;
            if (toggleActionButton != null) {
                HashMap hashMap = ((ColorSwatchButton) toggleActionButton).delegates;
                if (toggleListener != null) {
                    hashMap.put("delegate_change", toggleListener);
                } else {
                    hashMap.remove("delegate_change");
                }
            }
        }
    }
}
