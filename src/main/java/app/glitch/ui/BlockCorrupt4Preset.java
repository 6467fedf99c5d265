package app.glitch.ui;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.glitch.BlockCorrupt4;
import com.bravotec.paplib.filter.mirror.KaleidoscopeGL;

import app.render2.Evaluator2;

/**
 * KaleidoscopeGL(6) on BlockCorrupt4(6, 5, 35, 0.2)
 */
public final class BlockCorrupt4Preset implements Evaluator2 {
    public final FragmentGlitch owner;
    public BlockCorrupt4Preset(FragmentGlitch owner) { this.owner = owner; }

    @Override
    public final Object eval() {
        // k1 is the kaleidoscope count and k2 the first BlockCorrupt4 argument. Both are 6, yet
        // changing one does not change the other.
        Integer k1 = 6;
        Integer k2 = 6;
        Float k3 = 5.0f;
        Integer k4 = 35;
        Float strength = 0.2f;
        Filter sliceFilter = BlockCorrupt4.Companion.create(owner.model.preFilter, k2, k3, k4, strength);
        Filter kaleidoscope = KaleidoscopeGL.create(sliceFilter, k1);
        kaleidoscope.setArg("aspect_ratio", 0.8f);
        return kaleidoscope;
    }
}
