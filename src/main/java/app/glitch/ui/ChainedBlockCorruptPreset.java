package app.glitch.ui;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.glitch.BlockCorrupt2;
import com.bravotec.paplib.filter.glitch.BlockCorrupt5;
import com.bravotec.paplib.filter.mirror.BasicSymmetryGL;

import app.render2.Evaluator2;

/**
 * BasicSymmetryGL(0, 0) on BlockCorrupt5(BlockCorrupt2(8, 5, 80, 0.3), 10, 5, 50, 0.05)
 */
public final class ChainedBlockCorruptPreset implements Evaluator2 {
    public final FragmentGlitch owner;
    public ChainedBlockCorruptPreset(FragmentGlitch owner) { this.owner = owner; }

    @Override
    public final Object eval() {
        Integer k1 = 0;
        Integer k2 = 10;
        Float k3 = 5.0f;
        Integer k4 = 50;
        Float strength = 0.05f;
        Integer k5 = 8;
        Float k6 = 5.0f;
        Integer k7 = 80;
        Float strength2 = 0.3f;
        // BlockCorrupt2 runs first on the pre-filter and BlockCorrupt5 runs on its output, so the
        // 0.3 stage is inner and the 0.05 stage outer. The symmetry applies last.
        Filter sliceFilter = BlockCorrupt2.Companion.create(owner.model.preFilter, k5, k6, k7, strength2);
        Filter corrupt = BlockCorrupt5.create(sliceFilter, k2, k3, k4, strength);
        Filter basicSym = BasicSymmetryGL.create(corrupt, k1, k1);
        basicSym.setArg("aspect_ratio", 0.8f);
        return basicSym;
    }
}
