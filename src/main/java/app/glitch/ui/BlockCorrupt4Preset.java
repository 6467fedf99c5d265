/*
 * Each eval call reads the owner model's current preFilter and returns a newly built two-stage
 * chain. The kaleidoscope receives the corrupted image, not the raw preFilter.
 */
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
    /**
     * The fragment whose model supplies the chain's source; it is only dereferenced inside eval,
     * so its model must be set by the time eval runs.
     */
    public final FragmentGlitch owner;
    public BlockCorrupt4Preset(FragmentGlitch owner) { this.owner = owner; }

    @Override
    public final Object eval() {
        // The kaleidoscope count and the BlockCorrupt4 count are both 6, yet changing one does
        // not change the other.
        Integer kaleidoscopeCount = 6;
        Integer count = 6;
        Float regularity = 5.0f;
        Integer intensity = 35;
        Float scale = 0.2f;
        Filter sliceFilter = BlockCorrupt4.Companion.create(owner.model.preFilter, count, regularity, intensity, scale);
        Filter kaleidoscope = KaleidoscopeGL.create(sliceFilter, kaleidoscopeCount);
        // aspect_ratio goes onto the returned kaleidoscope, not onto the BlockCorrupt4 stage.
        kaleidoscope.setArg("aspect_ratio", 0.8f);
        return kaleidoscope;
    }
}
