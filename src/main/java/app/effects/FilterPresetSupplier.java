/*
 * Maps a fixed preset index to a filter graph built from the library's glitch filters. The index
 * and model are set once in the constructor, while eval reads model.preFilter on every call, so
 * the chain is built over whatever preFilter the model holds at that moment. Most presets wrap
 * preFilter in one filter with constant arguments. Presets 18, 21 and the default build several
 * linked filters and attach the inner ones to the returned filter by name with addRef.
 */
package app.effects;

import app.helpers.FilterArgs;
import app.render2.Evaluator2;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.generator.Rosaces2GL;
import com.bravotec.paplib.filter.glitch.Datamosh;
import com.bravotec.paplib.filter.glitch.DefectDichotomic;
import com.bravotec.paplib.filter.glitch.DefectPap2GL;
import com.bravotec.paplib.filter.glitch.Dev1;
import com.bravotec.paplib.filter.glitch.Displacement1D;
import com.bravotec.paplib.filter.glitch.DistortDichotomic;
import com.bravotec.paplib.filter.glitch.EdgeDiffusion;
import com.bravotec.paplib.filter.glitch.FindMaxXYGL;
import com.bravotec.paplib.filter.glitch.GeomBreak1;
import com.bravotec.paplib.filter.glitch.GeomBreak2;
import com.bravotec.paplib.filter.glitch.GeomBreak3;
import com.bravotec.paplib.filter.glitch.GeomBreakCol;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB2;
import com.bravotec.paplib.filter.glitch.GeomBreakRGB3;
import com.bravotec.paplib.filter.glitch.GlitchKaleidoscopeGL;
import com.bravotec.paplib.filter.glitch.GridDisplace;
import com.bravotec.paplib.filter.glitch.GridDisplaceOverlapping;
import com.bravotec.paplib.filter.glitch.HueAngledStrippes;
import com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL;
import com.bravotec.paplib.filter.glitch.Iridize;
import com.bravotec.paplib.filter.glitch.IteratedCellsGL;
import com.bravotec.paplib.filter.glitch.IteratedDistortedCellsGL;
import com.bravotec.paplib.filter.glitch.IteratedQuicksilverGL;
import com.bravotec.paplib.filter.glitch.IteratedRectTilesGL;
import com.bravotec.paplib.filter.glitch.IteratedRipplesGL;
import com.bravotec.paplib.filter.glitch.JpegCrush;
import com.bravotec.paplib.filter.glitch.Mash;
import com.bravotec.paplib.filter.glitch.MultisineOffsetGL;
import com.bravotec.paplib.filter.statistical.LumGrad2GL;
import com.bravotec.paplib.model.Model;

public final class FilterPresetSupplier implements Evaluator2 {
    /**
     * Chooses the branch in eval; anything outside 0 to 28, negatives included, falls through to
     * the default gradient-multisine chain.
     */
    public final int presetIndex;
    /**
     * Supplies preFilter, the input each preset chain is built on.
     */
    public final Model model;

    /**
     * Stores the index without a range check; out-of-range values end up in the default branch.
     */
    public FilterPresetSupplier(Model editorModel, int i) {
        this.presetIndex = i;
        this.model = editorModel;
    }

    // Builds the filter chain of the preset selected by presetIndex.
    @Override
    public final Object eval() {
        // Each case returns directly, so no case falls through into the next.
        switch (this.presetIndex) {
            case 0:
                return Datamosh.Companion.create(model.preFilter);
            case 1:
                return GeomBreakRGB3.Companion.create(model.preFilter, 0.8543126F, -6.346841F, 0.12585326F, 10, 7046.0F, 50.0F);
            case 2:
                return DefectDichotomic.Companion.create(model.preFilter, 40.0F, 0.06666667F, 0.0F, 0.0F);
            case 3:
                return Dev1.Companion.create(model.preFilter, 10.0F);
            case 4:
                return Displacement1D.Companion.create(model.preFilter, 25.0F, 0.0F, 0.0F, 1.0F);
            case 5:
                // Same filter and arguments as case 4 except the third, 1.5707964 instead of 0.
                return Displacement1D.Companion.create(model.preFilter, 25.0F, 0.0F, 1.5707964F, 1.0F);
            case 6:
                // Uses the same argument list as DefectDichotomic in case 2, so the two presets
                // differ only in the filter type.
                return DistortDichotomic.Companion.create(model.preFilter, 40.0F, 0.06666667F, 0.0F, 0.0F);
            case 7:
                return EdgeDiffusion.create(model.preFilter, 800, 10.0F);
            case 8:
                return FindMaxXYGL.Companion.create(model.preFilter, 10.0F);
            case 9:
                return GeomBreak1.Companion.create(model.preFilter, 1.0F);
            case 10:
                return GeomBreak2.Companion.create(model.preFilter, 1.0F);
            case 11:
                return GeomBreak3.Companion.create(model.preFilter, 0.1F);
            case 12:
                return GeomBreakCol.Companion.create(model.preFilter, 0.0F, 0.0F, 1.0F, 10);
            case 13:
                return GeomBreakRGB.Companion.create(model.preFilter, 0.5F, 0.5F, 0.1F, 10);
            case 14:
                // Same arguments as GeomBreakRGB in case 13.
                return GeomBreakRGB2.Companion.create(model.preFilter, 0.5F, 0.5F, 0.1F, 10);
            case 15:
                return GlitchKaleidoscopeGL.Companion.create(model.preFilter, 25.0F, 16.0F);
            case 16:
                return GridDisplace.Companion.create(model.preFilter, 30.0F, 0.0F, 2.0F);
            case 17:
                // Same arguments as GridDisplace in case 16.
                return GridDisplaceOverlapping.Companion.create(model.preFilter, 30.0F, 0.0F, 2.0F);
            // Builds a three-stage chain: a Rosaces2GL generator over preFilter, a DefectPap2GL
            // that takes the rosaces filter as its input, and a LumGrad2GL over the defect. The
            // generator's color2 comes from the companion's SCHEMA5_COLOR2 constant. The
            // view_x/view_y and model_y/model_scale pairs go through FilterArgs.setFloatPair,
            // while model_x and model_angle are set one by one.
            case 18: {
                Rosaces2GL.Companion companion = Rosaces2GL.Companion;
                Filter rosaces = companion.create(model.preFilter);
                rosaces.setArg("color2", Integer.valueOf(companion.getSCHEMA5_COLOR2()));
                rosaces.setArg("aspect_ratio", Float.valueOf(0.8F));
                FilterArgs.setFloatPair(1.1410882F, 0.4709611F, rosaces, "view_x", "view_y");
                Filter defect = DefectPap2GL.Companion.create(rosaces);
                defect.setArg("mode", Integer.valueOf(6709));
                defect.setArg("model_x", Float.valueOf(58.141922F));
                FilterArgs.setFloatPair(-4.2114263F, 3.691001F, defect, "model_y", "model_scale");
                defect.setArg("model_angle", Float.valueOf(1.5707964F));
                Filter lumGrad = LumGrad2GL.Companion.create(defect);
                // Only the outer filter is returned, so the rosaces and defect stages are
                // registered on it as named refs.
                lumGrad.addRef("rosaces", rosaces);
                lumGrad.addRef("defect", defect);
                return lumGrad;
            }
            case 19:
                return HueAngledStrippes.Companion.create(model.preFilter, 25.0F, 0.02F);
            case 20:
                return HueOffsetDistortedGL.Companion.create(model.preFilter, 100.0F, 0.01F, 0.0F);
            // Forks preFilter into two paths: the blurred copy and the unblurred original both
            // feed Iridize, and the blur is also attached to it as the adjust ref.
            case 21: {
                Filter preFilter = model.preFilter;
                Filter blur = GaussianBlurTwoPass3.create(preFilter, 15.0F);
                Filter iridize = Iridize.Companion.create(preFilter, blur, 25.0F, 0.0F);
                iridize.addRef("adjust", blur);
                return iridize;
            }
            case 22:
                return IteratedCellsGL.Companion.create(model.preFilter, 5, 5.0F, 2.5F, 4.0F, 0.0F, 100.0F, 100.0F);
            case 23:
                return IteratedDistortedCellsGL.Companion.create(model.preFilter, 7, 5.0F, 18.0F, 4.0F, 0.0F, 100.0F, 100.0F);
            case 24:
                return IteratedQuicksilverGL.Companion.create(model.preFilter, 15.0F);
            case 25:
                return IteratedRectTilesGL.Companion.create(model.preFilter, 7, 15.0F, 0.0F, 5.0F);
            case 26:
                return IteratedRipplesGL.Companion.create(model.preFilter, 0.0F, 0.0F, 0.75F, 20.0F, 20.0F, 50.0F);
            case 27:
                return JpegCrush.Companion.create(model.preFilter, 24.0F);
            case 28:
                return Mash.Companion.create(model.preFilter, 0.0F, 0.0F, 0.1F);
            // Fallback preset: a LoadImage reads the bundled gradients/grad0.png asset, keyed
            // through DataProvider and wrapped in a Constant. It is given to MultisineOffsetGL as
            // source2 and also attached as the load ref. The image does not depend on preFilter;
            // only the multisine filter takes preFilter as its input.
            default: {
                Filter load = new LoadImage();
                String uri = DataProvider.getKey(new DataProvider.Asset("gradients/grad0.png"));
                load.setArg("uri", new Constant(uri));
                Filter multisine = MultisineOffsetGL.Companion.create(model.preFilter, 45.0F, 0.0F, 0.0F, 40.0F);
                multisine.setArg("source2", load);
                multisine.addRef("load", load);
                return multisine;
            }
        }
    }
}
