/*
 * Each eval call stacks two block-corruption passes before a mirror: the owner model's current
 * preFilter goes through BlockCorrupt2 with the inner parameters, that output goes through
 * BlockCorrupt5 with the outer ones, and BasicSymmetryGL mirrors the result. The inner settings
 * equal those of BlockCorrupt2Preset, and the outer BlockCorrupt5 settings equal preset 9 of
 * PresetFilterFactory, so this chain combines those two.
 */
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
        Integer offset = 0;
        Integer count = 10;
        Float regularity = 5.0f;
        Integer intensity = 50;
        Float scale = 0.05f;
        Integer innerCount = 8;
        Float innerRegularity = 5.0f;
        Integer innerIntensity = 80;
        Float innerScale = 0.3f;
        Filter sliceFilter = BlockCorrupt2.Companion.create(owner.model.preFilter, innerCount, innerRegularity, innerIntensity, innerScale);
        // The inner pass's output, not preFilter, is the source here, so the two corruptions
        // compound.
        Filter corrupt = BlockCorrupt5.create(sliceFilter, count, regularity, intensity, scale);
        Filter basicSym = BasicSymmetryGL.create(corrupt, offset, offset);
        basicSym.setArg("aspect_ratio", 0.8f);
        return basicSym;
    }
}
