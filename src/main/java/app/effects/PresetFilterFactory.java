/*
 * Builds the filter for a numbered preset on demand. The constructor stores a model and an index,
 * and eval switches on that index to assemble one filter, or a small graph of filters, rooted at
 * the model's preFilter. Indices 0 through 28 each have their own branch that returns directly.
 * Any other value, negative ones included, leaves the switch and gets a tunnel filter. Graphs with
 * inner stages keep those stages attached to the returned filter by name through addRef.
 */
package app.effects;

import android.graphics.Color;

import app.helpers.FilterArgs;
import app.render2.Evaluator2;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.color.LinearBlendPap2GL;
import com.bravotec.paplib.filter.generator.TrianglesGL;
import com.bravotec.paplib.filter.glitch.Code;
import com.bravotec.paplib.filter.glitch.DefectPap2GL;
import com.bravotec.paplib.filter.glitch.Static2;
import com.bravotec.paplib.filter.glitch.StreakDichotomic;
import com.bravotec.paplib.filter.glitch.StreakExpandGL;
import com.bravotec.paplib.filter.glitch.StreakExtendGL;
import com.bravotec.paplib.filter.glitch.StreakInterpolateGL;
import com.bravotec.paplib.filter.glitch.StreakTiled;
import com.bravotec.paplib.filter.glitch.StreakedStripes;
import com.bravotec.paplib.filter.glitch.TextAlien;
import com.bravotec.paplib.filter.glitch.TextDNA;
import com.bravotec.paplib.filter.glitch.TextNumbers;
import com.bravotec.paplib.filter.glitch.TextVHS;
import com.bravotec.paplib.filter.perspective.AvgCubeGL;
import com.bravotec.paplib.filter.perspective.FractalSolid;
import com.bravotec.paplib.filter.perspective.FractalSolidSimplified;
import com.bravotec.paplib.filter.perspective.HeightMapBalls;
import com.bravotec.paplib.filter.perspective.HeightMapGlitchy;
import com.bravotec.paplib.filter.perspective.HeightMapLightingGL;
import com.bravotec.paplib.filter.perspective.HeightMapPixels;
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurface;
import com.bravotec.paplib.filter.perspective.HeightMapWireframe3;
import com.bravotec.paplib.filter.perspective.HeightMapWireframeGL;
import com.bravotec.paplib.filter.perspective.PlanarHeightMapGL;
import com.bravotec.paplib.filter.perspective.Pp3dAltitudeGL;
import com.bravotec.paplib.filter.perspective.Pp3dAmmoniteGL;
import com.bravotec.paplib.filter.perspective.Pp3dAnodizedGL;
import com.bravotec.paplib.filter.perspective.Pp3dAtriumGL;
import com.bravotec.paplib.filter.perspective.Pp3dTunnelGL;
import com.bravotec.paplib.filter.statistical.LumGrad2GL;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements Evaluator2, so the filter is obtained by calling eval(), which hands it back typed as
 * Object.
 */
public final class PresetFilterFactory implements Evaluator2 {
    /**
     * Selects the branch in eval; it is not range-checked, so an out-of-range value only changes
     * which filter is built.
     */
    public final int presetIndex;
    /**
     * Supplies preFilter to every branch; it is read when eval runs, so the filter reflects the
     * model's preFilter at that moment rather than at construction.
     */
    public final EditorModel model;

    /**
     * Both values are stored without validation, so a null model is only detected once eval runs.
     */
    public PresetFilterFactory(final EditorModel model, final int n) {
        this.presetIndex = n;
        this.model = model;
    }

    @Override
    public final Object eval() {
        switch (this.presetIndex) {
            case 0 -> {
                final EditorModel var_model = this.model;
                // Fails on a null model before any filter is created, and every branch repeats
                // this check.
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Static2.Companion comp = Static2.Companion;
                final Identity id = var_model.preFilter;
                // Static2 is created over preFilter with 1.0, 0.0, 0.0, then brightness and mode
                // are passed to FilterArgs as 25 and 9.
                final Filter static_model = comp.create(id, 1.0f, 0.0f, 0.0f);
                FilterArgs.offsetTwoArgs(25.0f, 9.0f, static_model, "brightness", "mode");
                return static_model;
            }
            case 1 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                // A single streak filter with fixed constructor values; no argument is set after
                // creation.
                return StreakDichotomic.Companion.create(var_model.preFilter, 20.0f, 0.04f, 0.0f, 0.0f);
            }
            case 2 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                // Cases 2 through 6 each wrap preFilter in one streak filter with fixed
                // constructor values and set nothing afterwards.
                return StreakExpandGL.Companion.create(var_model.preFilter, 0.1f);
            }
            case 3 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                return StreakExtendGL.Companion.create(var_model.preFilter, 0.3f, 0.0f);
            }
            case 4 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                return StreakInterpolateGL.Companion.create(var_model.preFilter, 0.1f, 1.0f);
            }
            case 5 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                return StreakTiled.Companion.create(var_model.preFilter, 0.0f, 10.0f, 100.0f);
            }
            case 6 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                // Color.argb(128, 255, 255, 255) is white with alpha 128 out of 255, about half
                // opaque.
                return StreakedStripes.Companion.create(var_model.preFilter, 20.0f, 0.0f, 5.0f, 70.0f, Color.argb(128, 255, 255, 255));
            }
            case 7 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");

                // Case 7 chains four filters: triangles generated from preFilter, a defect pass
                // over them, a luminance-gradient pass over that, and a linear blend of preFilter
                // with the gradient result.
                final TrianglesGL.Companion comp = TrianglesGL.Companion;
                final Identity id = var_model.preFilter;
                final Filter triangles_model = comp.create(id);
                // Fixed view_x, view_y and view_scale values for the triangle generator.
                FilterArgs.offsetTwoArgs(0.6091565f, 2.063514f, triangles_model, "view_x", "view_y");
                triangles_model.setArg("view_scale", (Object)0.64211667f);

                // The defect filter takes the triangles filter as its input, not preFilter.
                final Filter defect_mode = DefectPap2GL.Companion.create(triangles_model);
                defect_mode.setArg("mode", (Object) 6709);
                defect_mode.setArg("model_x", (Object)2.4422545f);
                FilterArgs.offsetTwoArgs(4.797678f, 3.1019604f, defect_mode, "model_y", "model_scale");
                defect_mode.setArg("model_angle", (Object)0.32812825f);

                final Filter lumgrad_model = LumGrad2GL.Companion.create(defect_mode);
                // step is set to 1.0 on the gradient stage.
                lumgrad_model.setArg("step", (Object)1.0f);

                // Only the blend is returned, with preFilter (id) as its first input, the gradient
                // chain as its second, and the int 4 as its last argument.
                final Filter result_model = LinearBlendPap2GL.Companion.create(id, lumgrad_model, 4);
                // The three inner stages are registered on the returned blend as "triangles",
                // "defect" and "lum", so the result carries named references to every intermediate
                // filter.
                result_model.addRef("triangles", triangles_model);
                result_model.addRef("defect", defect_mode);
                result_model.addRef("lum", lumgrad_model);

                return result_model;
            }
            case 8 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                // Cases 8, 10 and 11 use a static create with -1. Case 9 uses the companion with 0
                // and -1, and case 12 passes only the source.
                return TextAlien.create(id, -1);
            }
            case 9 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Code.Companion comp = Code.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id, 0, -1);
            }
            case 10 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                return TextDNA.create(id, -1);
            }
            case 11 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                return TextNumbers.create(id, -1);
            }
            case 12 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                return TextVHS.create(id);
            }
            case 13 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final AvgCubeGL.Companion comp = AvgCubeGL.Companion;
                final Identity id = var_model.preFilter;
                // Cases 13 to 15 pass 0, 0, 1 as the first three values after the source, and
                // AvgCubeGL takes a fourth value, 5.
                return comp.create(id, 0.0f, 0.0f, 1.0f, 5.0f);
            }
            case 14 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final FractalSolid.Companion comp = FractalSolid.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id, 0.0f, 0.0f, 1.0f);
            }
            case 15 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final FractalSolidSimplified.Companion comp = FractalSolidSimplified.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id, 0.0f, 0.0f, 1.0f);
            }
            case 16 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                // The getClass() result is discarded. The call only dereferences settings, so a
                // null settings throws NullPointerException here, before any filter is built;
                // cases 17 to 20, 22 and 23 do the same.
                var_model.settings.getClass();
                // The blur reads preFilter directly, so the height map and its blur share one
                // input.
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapBalls.Companion.create(id, 0.0f, 0.0f, 1.0f, 8.0f, 120.0f);
                // The blur is passed as source2 and also registered as ref "blur". Cases 17 to 20,
                // 22 and 23 repeat this pattern and vary only the height-map class and its
                // trailing values.
                heightmap_model.setArg("source2", blur_model);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 17 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapGlitchy.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f, 3.0f);
                heightmap_model.setArg("source2", blur_model);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 18 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                // Case 18 uses a blur value of 10 instead of 25, and its height map takes one
                // fewer trailing value than the others.
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 10.0f);
                final Filter heightmap_model = HeightMapLightingGL.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f);
                heightmap_model.setArg("source2", blur_model);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 19 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapPixels.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f, 40.0f);
                heightmap_model.setArg("source2", blur_model);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 20 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapWireframe3.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f, 40.0f);
                heightmap_model.setArg("source2", blur_model);
                // Beyond the shared blur pattern, case 20 also sets transparency_mode to 1.
                heightmap_model.setArg("transparency_mode", (Object) 1);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 21 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final HeightMapWireframe3.Companion comp = HeightMapWireframe3.Companion;
                final Identity id = var_model.preFilter;
                // Case 21 uses the same wireframe class as case 20 but without a blur. preFilter
                // itself becomes source3, and a fixed color, view scale, rotations, model scale
                // and transparency_mode 0 are applied.
                final Filter heightmap_model = comp.create(id, 0.0f, 0.0f, 1.0f, 10.0f, 40.0f);
                heightmap_model.setArg("source3", id);
                // Color.rgb(150, 220, 255) is an opaque light blue.
                heightmap_model.setArg("color1", Color.rgb(150, 220, 255));
                FilterArgs.offsetTwoArgs(1.0f, 0.6f, heightmap_model, "view_scale", "rotation_x");
                FilterArgs.offsetTwoArgs(-1.1f, 2.1f, heightmap_model, "rotation_y", "model_scale");
                heightmap_model.setArg("transparency_mode", (Object)0);
                return heightmap_model;
            }
            case 22 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapWireframeGL.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f, 40.0f);
                heightmap_model.setArg("source2", blur_model);
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 23 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Identity id = var_model.preFilter;
                var_model.settings.getClass();
                final Filter blur_model = GaussianBlurTwoPass3.create(id, 25.0f);
                final Filter heightmap_model = HeightMapTriangleSurface.Companion.create(id, 0.0f, 0.0f, 1.0f, 5.0f, 50.0f);
                heightmap_model.setArg("source2", blur_model);
                // color1 is set to black, and thickness and glow are both set to 0.
                heightmap_model.setArg("color1", Color.BLACK);
                FilterArgs.offsetTwoArgs(0.0f, 0.0f, heightmap_model, "thickness", "glow");
                heightmap_model.addRef("blur", blur_model);
                return heightmap_model;
            }
            case 24 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final PlanarHeightMapGL.Companion comp = PlanarHeightMapGL.Companion;
                final Identity id = var_model.preFilter;
                // The last argument is the int 20 rather than a float.
                return comp.create(id, 0.0f, 0.0f, 1.0f, 30.0f, 20);
            }
            case 25 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Pp3dAltitudeGL.Companion comp = Pp3dAltitudeGL.Companion;
                final Identity id = var_model.preFilter;
                // Cases 25 to 28 each create a Pp3d filter from the source alone, with no further
                // arguments.
                return comp.create(id);
            }
            case 26 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Pp3dAmmoniteGL.Companion comp = Pp3dAmmoniteGL.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id);
            }
            case 27 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Pp3dAnodizedGL.Companion comp = Pp3dAnodizedGL.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id);
            }
            case 28 -> {
                final EditorModel var_model = this.model;
                Intrinsics.checkNotNullParameter(var_model, "$model");
                final Pp3dAtriumGL.Companion comp = Pp3dAtriumGL.Companion;
                final Identity id = var_model.preFilter;
                return comp.create(id);
            }
        }

        // Reached for any presetIndex outside 0 to 28, since every branch above returns; index 29
        // or -1, for example, both produce the tunnel filter with the AUGER variant.
        final EditorModel var_model = this.model;
        Intrinsics.checkNotNullParameter(var_model, "$model");
        return Pp3dTunnelGL.Companion.create(var_model.preFilter, Pp3dTunnelGL.AUGER);
    }
}
