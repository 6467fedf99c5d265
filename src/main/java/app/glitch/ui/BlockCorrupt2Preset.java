package app.glitch.ui;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.glitch.BlockCorrupt2;
import com.bravotec.paplib.filter.mirror.BasicSymmetryGL;

import app.render2.Evaluator2;

/**
 * BasicSymmetryGL(0, 0) on BlockCorrupt2(8, 5, 80, 0.3)
 */
public final class BlockCorrupt2Preset implements Evaluator2 {
    public final FragmentGlitch owner;
    public BlockCorrupt2Preset(FragmentGlitch owner) { this.owner = owner; }

    /**
     * Each call builds a new chain from the owner's current model.preFilter. BlockCorrupt2 is
     * created through its Kotlin Companion object.
     */
    @Override
    public final Object eval() {
        Integer k1 = 0;
        Integer k2 = 8;
        Float k3 = 5.0f;
        Integer k4 = 80;
        Float strength = 0.3f;
        Filter sliceFilter = BlockCorrupt2.Companion.create(owner.model.preFilter, k2, k3, k4, strength);
        Filter basicSym = BasicSymmetryGL.create(sliceFilter, k1, k1);
        basicSym.setArg("aspect_ratio", 0.8f);
        return basicSym;
    }
}
