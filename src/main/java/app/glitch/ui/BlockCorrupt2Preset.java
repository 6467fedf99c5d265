/*
 * Each eval call builds a new chain from whatever preFilter the owner's model holds at that
 * moment, so a later change to that preFilter only shows up in chains built afterwards.
 */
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

    @Override
    public final Object eval() {
        Integer offset = 0;
        Integer count = 8;
        Float regularity = 5.0f;
        Integer intensity = 80;
        Float scale = 0.3f;
        Filter sliceFilter = BlockCorrupt2.Companion.create(owner.model.preFilter, count, regularity, intensity, scale);
        Filter basicSym = BasicSymmetryGL.create(sliceFilter, offset, offset);
        // Set on the outermost mirror filter, which is the one returned, not on the BlockCorrupt2
        // stage.
        basicSym.setArg("aspect_ratio", 0.8f);
        return basicSym;
    }
}
