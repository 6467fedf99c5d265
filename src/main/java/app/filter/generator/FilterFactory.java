/*
 * Builds the filter graph for one effect. The index fixed at construction picks a branch of eval,
 * and each branch starts from the model's preFilter, chains one or more library filters with tuned
 * constants, and returns the last stage. Multi-stage branches register inner stages on the
 * returned filter with addRef so presets can reach them by name, as BreakoutPreset does with
 * defect. Several branches read shared presets, cameras or palettes from static fields of other
 * effect classes.
 */
package app.filter.generator;

import androidx.core.view.ViewCompat;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.glitch.BlockCorrupt5;
import com.bravotec.paplib.filter.glitch.InlineBreaksGL;
import com.bravotec.paplib.filter.glitch.Pp3dBandingGL;
import com.bravotec.paplib.filter.glitch.Pp3dDefectGL;
import com.bravotec.paplib.filter.glitch.Pp3dVarPixelateGL;
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurface;
import com.bravotec.paplib.filter.perspective.Pp3dChromaticGL;
import com.bravotec.paplib.filter.perspective.Pp3dConcreteGL;
import com.bravotec.paplib.filter.perspective.Pp3dContourInterpolateGL;
import com.bravotec.paplib.filter.perspective.Pp3dDispersionGL;
import com.bravotec.paplib.filter.perspective.Pp3dFluidGL;
import com.bravotec.paplib.filter.perspective.Pp3dGaussianBlurGL;
import com.bravotec.paplib.filter.perspective.Pp3dGeodeGL;
import com.bravotec.paplib.filter.perspective.Pp3dGridSineGL;
import com.bravotec.paplib.filter.perspective.Pp3dHypercubesGL;
import com.bravotec.paplib.filter.perspective.Pp3dIntaglioGL;
import com.bravotec.paplib.filter.perspective.Pp3dMachinedGL;
import com.bravotec.paplib.filter.perspective.Pp3dMeshGL;
import com.bravotec.paplib.filter.perspective.Pp3dPinchGradientGL;
import com.bravotec.paplib.filter.perspective.Pp3dPopOutGL;
import com.bravotec.paplib.filter.perspective.Pp3dSphericalTopographyGL;
import com.bravotec.paplib.filter.perspective.Pp3dSpheroidsGL;
import com.bravotec.paplib.filter.perspective.Pp3dSprawlGL;
import com.bravotec.paplib.filter.perspective.Pp3dSquareNoiseGL;
import com.bravotec.paplib.filter.perspective.Pp3dTopographyGL;
import com.bravotec.paplib.filter.perspective.Pp3dTopographyXyzGL;
import com.bravotec.paplib.filter.perspective.Pp3dTunnelGL;
import com.bravotec.paplib.filter.perspective.Pp3dVoxelGL;
import com.bravotec.paplib.filter.perspective.Pp3dWireframeGL;
import com.bravotec.paplib.filter.perspective.SpongeDev;
import com.bravotec.paplib.filter.perspective.StatisticalCubeGL;
import com.bravotec.paplib.filter.perspective.TopologyXyzGL;
import com.bravotec.paplib.filter.perspective.TorusKnotGL;
import com.bravotec.paplib.filter.perspective.TorusMap;
import com.bravotec.paplib.filter.perspective.TunnelMapGL;
import com.bravotec.paplib.filter.shapes.BarCodeGL;
import com.bravotec.paplib.filter.shapes.ChartsGL;
import com.bravotec.paplib.filter.shapes.GridGL;
import com.bravotec.paplib.filter.shapes.LineCurve;
import com.bravotec.paplib.filter.shapes.LineCurveSquare;
import com.bravotec.paplib.filter.statistical.Pp3dLumGradBlendGL;

import com.bravotec.paplib.model.EditorModel;

import app.render2.Evaluator2;
import app.helpers.FilterArgs;

import A5.k_2;

/**
 * The class holds only the model and the branch index, and both are final, so one instance always
 * selects the same chain.
 */
public final class FilterFactory implements Evaluator2 {
    /**
     * This selects the branch of eval, and any value outside 0 to 28 means the LineCurveSquare
     * default.
     */
    public final int index;
    /**
     * Its preFilter is the input to the first stage of every branch.
     */
    public final EditorModel model;

    /**
     * The constructor stores its arguments without checking them, so a null model only fails once
     * eval reads it.
     */
    public FilterFactory(EditorModel editorModel, int i) {
        this.index = i;
        this.model = editorModel;
    }

    /**
     * Each branch passes the model to k_2.e before touching model.preFilter. Any index other than
     * 0 to 28, negatives included, takes the default branch; for example, index 29 or -1 yields a
     * LineCurveSquare over preFilter.
     */
    @Override // app.render2.Evaluator2
    public final Object eval() {
        EditorModel model = this.model;
        switch (this.index) {
            // This is the Breakout branch: the defect stage takes preFilter, and the voxel stage
            // takes the defect stage together with BreakoutPreset.voxelPreset.
            case 0: {
                k_2.e(model, "$model");
                Filter defect = Pp3dDefectGL.Companion.create(model.preFilter);
                // The defect stage gets its own mode and model position here, because these are
                // the arguments BreakoutPreset exposes through defectKeys and ScaleAndPan1.
                // model_y is set directly on the next line.
                FilterArgs.setArgs(7046.0f, -0.36523926f, defect, "mode", "model_x");
                defect.setArg("model_y", Float.valueOf(0.5214106f));
                Filter voxel = Pp3dVoxelGL.Companion.create(defect, BreakoutPreset.voxelPreset);
                // Without this ref, BreakoutPreset.getDelegationFilters finds null under defect
                // and falls back to the superclass filters.
                voxel.addRef("defect", defect);
                return voxel;
            }
            case 1:
                k_2.e(model, "$model");
                return Pp3dChromaticGL.Companion.create(model.preFilter);
            case 2:
                k_2.e(model, "$model");
                return Pp3dConcreteGL.Companion.create(model.preFilter);
            case 3: {
                k_2.e(model, "$model");
                // The mesh, block corruption and topography stages run in sequence, using cameras
                // taken from CrackleFilter, and both inner stages are kept as refs.
                Filter mesh = Pp3dMeshGL.Companion.create(model.preFilter, 40, CrackleFilter.cameraIdle);
                Filter corrupt = BlockCorrupt5.Companion.create(mesh, 10, 7.0f, 0.1f);
                Filter topography = Pp3dTopographyGL.Companion.create(corrupt, 0.3f, 40, CrackleFilter.cameraOffset);
                topography.addRef("mesh", mesh);
                topography.addRef("corrupt", corrupt);
                return topography;
            }
            case 4: {
                k_2.e(model, "$model");
                // Inline breaks and then block corruption feed a tunnel built from
                // DeadSignalFilter.tunnelPreset, and breaks and corrupt stay reachable as refs.
                Filter breaks = InlineBreaksGL.Companion.create(model.preFilter, 0.5f);
                Filter corrupt = BlockCorrupt5.Companion.create(breaks, 20, 1.0f, 0.1f);
                Filter tunnel = Pp3dTunnelGL.Companion.create(corrupt, DeadSignalFilter.tunnelPreset);
                tunnel.addRef("breaks", breaks);
                tunnel.addRef("corrupt", corrupt);
                return tunnel;
            }
            case 5: {
                k_2.e(model, "$model");
                Filter banding = Pp3dBandingGL.Companion.create(model.preFilter, 4, -0.35285985f, 2.2685914f, 1.0f, 0.0f);
                // The voxel stage here uses EtchingFilter.voxelPreset rather than Breakout's, and
                // banding is the only ref.
                Filter voxel = Pp3dVoxelGL.Companion.create(banding, EtchingFilter.voxelPreset);
                voxel.addRef("banding", banding);
                return voxel;
            }
            case 6:
                k_2.e(model, "$model");
                return Pp3dFluidGL.Companion.create(model.preFilter);
            case 7:
                k_2.e(model, "$model");
                return Pp3dGeodeGL.Companion.create(model.preFilter);
            case 8:
                k_2.e(model, "$model");
                return Pp3dHypercubesGL.Companion.create(model.preFilter);
            case 9:
                k_2.e(model, "$model");
                // This branch passes InfiniteSpheroidsFilter.camera in addition to the source.
                return Pp3dSpheroidsGL.Companion.create(model.preFilter, InfiniteSpheroidsFilter.camera);
            case 10:
                k_2.e(model, "$model");
                return Pp3dIntaglioGL.Companion.create(model.preFilter);
            case 11: {
                k_2.e(model, "$model");
                // Blur, wireframe, dispersion and grid sine run in that order. Only the wireframe
                // stage is registered, so the blur and dispersion stages cannot be reached by
                // name.
                Filter blur = Pp3dGaussianBlurGL.Companion.create2(model.preFilter, 0.01f);
                Filter wireframe = Pp3dWireframeGL.Companion.create(blur, 5.0f, 200, 0.0039473684f, 80.17964f, LidarFilter.camera);
                Filter dispersion = Pp3dDispersionGL.Companion.create(wireframe, 0.014473684f);
                Filter gridSine = Pp3dGridSineGL.Companion.create(dispersion, 0.015f, new float[]{0.0f, -0.42507762f, 0.42507762f, 0.0f, 0.0015851476f, 0.0034942694f});
                gridSine.addRef("wireframe", wireframe);
                return gridSine;
            }
            case 12:
                k_2.e(model, "$model");
                return Pp3dMachinedGL.Companion.create(model.preFilter);
            case 13:
                k_2.e(model, "$model");
                return Pp3dPopOutGL.Companion.create(model.preFilter);
            case 14: {
                k_2.e(model, "$model");
                // Variable pixelation feeds a Pp3dTopographyXyzGL lattice that uses
                // ScaffoldFilter.camera, which then feeds a Pp3dLumGradBlendGL blend. pixelate and
                // lattice are both kept as refs.
                Filter pixelate = Pp3dVarPixelateGL.Companion.create(model.preFilter, -0.43f, -0.15f, -0.043f, 0.0074f, 0.0f);
                Filter lattice = Pp3dTopographyXyzGL.Companion.create(pixelate, 1.0f, 16, ScaffoldFilter.camera);
                Filter blend = Pp3dLumGradBlendGL.Companion.create(lattice, 0.13675225f, 0.15f, 0.17f, 0.7f);
                blend.addRef("pixelate", pixelate);
                blend.addRef("lattice", lattice);
                return blend;
            }
            case 15:
                k_2.e(model, "$model");
                return Pp3dSphericalTopographyGL.Companion.create(model.preFilter);
            case 16:
                k_2.e(model, "$model");
                return Pp3dSprawlGL.Companion.create(model.preFilter);
            case 17: {
                k_2.e(model, "$model");
                // This stage is built with new and configured one argument at a time instead of
                // through a companion create. The four view arguments are wrapped in Constant
                // filters, and every other argument is a plain Float.
                Filter noise = new Pp3dSquareNoiseGL();
                noise.setArg("source", model.preFilter);
                noise.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
                noise.setArg("view_x", new Constant(Float.valueOf(0.0f)));
                noise.setArg("view_y", new Constant(Float.valueOf(0.0f)));
                noise.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
                noise.setArg("count", Float.valueOf(3.0f));
                noise.setArg("coverage", Float.valueOf(0.337547f));
                noise.setArg("variability", Float.valueOf(0.2f));
                noise.setArg("random_seed", Float.valueOf(0.0f));
                noise.setArg("color_scheme", Float.valueOf(0.2f));
                noise.setArg("glitch_depth", Float.valueOf(3.0f));
                noise.setArg("pp3d_sqn_flat", Float.valueOf(0.0f));
                noise.setArg("offset_x", Float.valueOf(0.054130074f));
                noise.setArg("offset_y", Float.valueOf(0.6330539f));
                noise.setArg("scale_x", Float.valueOf(0.14186779f));
                noise.setArg("glitch_angle", Float.valueOf(0.0f));
                // The noise stage feeds a contour interpolation given 2, and then a pinch gradient
                // using getDEFAULT_HIGH_FREQ_COLOR and VanishingPointFilter.paletteSpec. Only
                // noise is registered as a ref.
                Filter contour = Pp3dContourInterpolateGL.Companion.create(noise, 2);
                Pp3dPinchGradientGL.Companion companion = Pp3dPinchGradientGL.Companion;
                Filter pinch = companion.create(contour, companion.getDEFAULT_HIGH_FREQ_COLOR(), VanishingPointFilter.paletteSpec);
                pinch.addRef("noise", noise);
                return pinch;
            }
            case 18: {
                k_2.e(model, "$model");
                Identity preFilter = model.preFilter;
                // fails fast when the model has no settings
                model.settings.getClass();
                // The blur and the surface both read the same preFilter, and the surface then also
                // takes the blur as source2 and preFilter again as source3. As a result, the one
                // input reaches it three ways.
                Filter blur = GaussianBlurTwoPass3.create(preFilter, 25.0f);
                Filter surface = HeightMapTriangleSurface.Companion.create(preFilter, 0.0f, 0.0f, 1.0f, 5.0f, 30.0f);
                surface.setArg("source2", blur);
                surface.setArg("source3", preFilter);
                surface.setArg("reflectivity", Float.valueOf(13.0f));
                // MEASURED_STATE_MASK is 0xFF000000, and it is used here as the integer value of
                // color3.
                surface.setArg("color3", Integer.valueOf(ViewCompat.MEASURED_STATE_MASK));
                surface.setArg("rotation_y", Float.valueOf(-1.7f));
                // model_y and glow go through FilterArgs.setArgs rather than setArg, like mode and
                // model_x in case 0.
                FilterArgs.setArgs(0.2f, 5.0f, surface, "model_y", "glow");
                surface.setArg("thickness", Float.valueOf(4.0f));
                // Only the blur is kept as a ref, since the surface is the returned filter itself.
                surface.addRef("blur", blur);
                return surface;
            }
            case 19:
                k_2.e(model, "$model");
                return SpongeDev.Companion.create(model.preFilter, 0.0f, 0.0f, 1.0f);
            case 20:
                k_2.e(model, "$model");
                return StatisticalCubeGL.Companion.create(model.preFilter, 0.0f, 0.0f, 1.0f, 5.0f);
            case 21:
                k_2.e(model, "$model");
                return TopologyXyzGL.Companion.create(model.preFilter, 0.45f, -0.35f, 2.5f, 0.8f, 30.0f, 16);
            case 22: {
                k_2.e(model, "$model");
                Filter torusKnot = TorusKnotGL.Companion.create(model.preFilter, 0.0f, 0.0f, 1.0f);
                // count is set as an Integer here, while the square-noise branch sets its count as
                // a Float.
                torusKnot.setArg("count", Integer.valueOf(6));
                return torusKnot;
            }
            case 23:
                k_2.e(model, "$model");
                return TorusMap.Companion.create(model.preFilter, 0.0f, 1.5707964f, 2.0f);
            case 24:
                k_2.e(model, "$model");
                return TunnelMapGL.Companion.create(model.preFilter);
            case 25:
                k_2.e(model, "$model");
                // This also passes MEASURED_STATE_MASK, 0xFF000000, as an integer argument.
                return BarCodeGL.Companion.create(model.preFilter, 5.0f, 0.0f, 0.3f, ViewCompat.MEASURED_STATE_MASK, 60.0f);
            case 26:
                k_2.e(model, "$model");
                return ChartsGL.Companion.create(model.preFilter);
            case 27:
                k_2.e(model, "$model");
                return GridGL.Companion.create(model.preFilter, 24, -16711681);
            case 28:
                k_2.e(model, "$model");
                return LineCurve.create(model.preFilter);
            // No branch throws on an unknown index, so an index outside the known range quietly
            // yields this LineCurveSquare.
            default:
                k_2.e(model, "$model");
                return LineCurveSquare.create(model.preFilter);
        }
    }
}
