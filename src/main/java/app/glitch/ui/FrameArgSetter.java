/*
 * Sweeps values along an axis by setting each value, wrapped in a Constant, as the model filter's
 * "frame" argument asynchronously, using the primary selector defaults on pass 0 and the secondary
 * ones otherwise.
 */
package app.glitch.ui;

import app.brush.ValueAxis;
import app.helpers.GeneratorFilterModel;
import app.ui.EditorFragment;

import com.bravotec.paplib.filter.Constant;

public final class FrameArgSetter extends ValueAxis {
    public FrameArgSetter(float start, float end, float step, String valueName) {
        super(start, end, step, valueName);
    }

    @Override
    public void draw(GeneratorFilterModel model, float value, int pass) {
        model.filter.setArgAsync("frame", new Constant<>(value), (pass == 0) ? EditorFragment.selectorDefaultsPrimary : EditorFragment.selectorDefaultsSecondary);
    }
}
