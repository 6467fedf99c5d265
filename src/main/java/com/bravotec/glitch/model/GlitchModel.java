/*
 * Builds an image-effect graph on top of the inherited Model and keeps one set of default
 * arguments for each effect. The constructor wires the inherited pre-filter to read the source
 * filter. It then creates the two shared generator images, routes the result filter through the
 * pre-filter and registers a dimensions property computer. Each effect has an init method, which
 * creates or links its filter where needed and then calls the matching reset. The reset strips
 * three area-of-effect arguments and writes default Constant arguments, mostly with the pre-filter
 * as source. Generators feed the second input of some effects, so those inits must run after the
 * generators exist; startMelt reroutes the result through the melt filter, and enableIAP hands
 * "pp_" features to the settings.
 */
package com.bravotec.glitch.model;

import com.bravotec.paplib.filter.ConcentricTransformImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.CutoutMirrorImage;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.MeltImage;
import com.bravotec.paplib.filter.MirrorImage;
import com.bravotec.paplib.filter.SineImage;
import com.bravotec.paplib.filter.generator.NoiseImage;
import com.bravotec.paplib.filter.generator.RandomTriangleImage;
import com.bravotec.paplib.filter.generator.SpirographImage;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.properties.DimensionsComputer;

public class GlitchModel extends Model {
    /**
     * Effect and generator filters are public fields. Only noiseFilter, randomTriangleImage, the
     * horizontal, vertical and double mirrors, doubleMirrorFirstFilter, cutoutMirrorFilter,
     * spirographImage, concentricTransformFilter, linearRippleFilter and meltFilter are created in
     * this class. Every other field must already hold a filter before its init or reset runs,
     * because those methods call setArg or removeArg on it directly.
     */
    public Filter noiseFilter;
    public Filter randomTriangleImage;
    public Filter stripesFilter;
    public Filter circularStripesFilter;
    public Filter horizontalLinesImage;
    public Filter verticalLinesImage;
    public Filter checkerboardImage;
    public Filter spirographImage;
    public Filter mandelbrotFilter;
    public Filter juliaFilter;
    public Filter kaleidoscopeFilter;
    public Filter horizontalMirrorFilter;
    public Filter verticalMirrorFilter;
    public Filter doubleMirrorFilter;
    public Filter cutoutMirrorFilter;
    public Filter linesImage;
    public Filter rippleFilter;
    public Filter linearRippleFilter;
    public Filter concentricTransformFilter;
    public Filter hexKaleidoscopeFilter;
    public Filter polarFilter;
    public Filter triangleTilesFilter;
    public Filter punchFilter;
    public Filter whirlFilter;
    public Filter hexTilesFilter;
    public Filter squareStripesFilter;
    public Filter squareShuffleFilter;
    public Filter tripFilter;
    public Filter brokenGlassFilter;
    public Filter globeFilter;
    public Filter slimFilter;
    public Filter bumpedGlassFilter;
    public Filter spiralFilter;
    public Filter voronoiNoiseImage;
    public Filter rotationalSymmetryFilter;
    /**
     * Inner stage of the double mirror: it reads the pre-filter, and doubleMirrorFilter reads it,
     * so the two mirrorings are applied one after the other.
     */
    public Filter doubleMirrorFirstFilter;
    /**
     * Stage between the pre-filter and polarFilter. initPolar makes polarFilter read from it, and
     * resetPolar makes it read the pre-filter with a blend of 7.
     */
    public Filter polarBlendFilter;
    public Filter rectTilesFilter;
    public Filter meltFilter;
    public Filter mirroredPolarFilter;
    public Filter fluidifiedFilter;
    public Filter quickSilver;
    public Filter sublimatedFilter;
    public Filter fourCornerGradient;
    public Filter verticalGradient;
    public Filter horizontalGradient;
    public Filter radialGradient;
    public Filter roundedRectangleGradient;
    public Filter angleDependentScalingFilter;
    public Filter flexibleMirrorFilter;

    /**
     * Both references are created along with the model, so the holders exist from construction
     * onward whether or not a filter is ever put in them.
     */
    public FilterRef bumpRef = new FilterRef();
    public FilterRef lowResColorBleedRef = new FilterRef();

    /**
     * Order matters here. The pre-filter is linked to the source first, and then the generators
     * are made, since later effect inits use them as second inputs. The result is linked to the
     * pre-filter last, so the default graph runs source to pre-filter to result with no effect
     * between. Of the effect inits, only noise and random triangles run here; all other init
     * methods must be called separately.
     */
    public GlitchModel() {
        initPreFilter();
        initEffectFilters();
        initResultFilter();
        initPropertyComputers();
    }

    /**
     * Puts the result filter back on the pre-filter. startMelt later replaces this source with the
     * melt filter.
     */
    private void initResultFilter() {
        resultFilter.setArg("source", preFilter);
    }

    /**
     * Every effect reset takes its source from the pre-filter, so this link decides what image all
     * effects see.
     */
    public void initPreFilter() {
        preFilter.setArg("source", sourceFilter);
    }

    /**
     * Registers one computer under the key "dimensions". Because the constructor calls this
     * overridable method, an override in a subclass runs before that subclass's own field
     * initializers.
     */
    protected void initPropertyComputers() {
        addPropertyComputer("dimensions", new DimensionsComputer());
    }

    @Override
    public void initEffectFilters() {
        initNoise();
        initRandomTriangles();
    }

    @Override
    public void resetEffectFilters() {
        super.resetEffectFilters();
    }

    /**
     * A 20 by 20 noise image with fixed Constant sizes, not tied to the source dimensions.
     * getDefaultNoiseFilter returns this same instance, and the fluidify and sublimate effects use
     * it as their second input.
     */
    public void initNoise() {
        noiseFilter = new NoiseImage();
        noiseFilter.setArg("width", new Constant(20));
        noiseFilter.setArg("height", new Constant(20));
    }

    /**
     * A fixed 1600 by 1600 triangle image, used as the second input of the broken glass effect.
     */
    public void initRandomTriangles() {
        randomTriangleImage = new RandomTriangleImage();
        randomTriangleImage.setArg("width", new Constant(1600));
        randomTriangleImage.setArg("height", new Constant(1600));
    }

    /**
     * Like most inits below that only call their reset, this needs the effect field assigned
     * beforehand, since the reset works on the field without creating it.
     */
    public void initFlexibleMirror() {
        resetFlexibleMirror();
    }

    public void initAngleDependentScaling() {
        resetAngleDependentScaling();
    }

    public void initMandelbrot() {
        resetMandelbrot();
    }

    public void initJulia() {
        resetJulia();
    }

    public void initKaleidoscope() {
        resetKaleidoscope();
    }

    /**
     * Each call builds a new MirrorImage, so a repeated init replaces the object. Anything still
     * holding the old instance keeps the old one and its arguments.
     */
    public void initHorizontalMirror() {
        horizontalMirrorFilter = new MirrorImage();
        resetHorizontalMirror();
    }

    public void initVerticalMirror() {
        verticalMirrorFilter = new MirrorImage();
        resetVerticalMirror();
    }

    /**
     * Builds a two-stage chain, pre-filter to doubleMirrorFirstFilter to doubleMirrorFilter. The
     * outer filter's source is linked only here; resetDoubleMirror never sets it, so this init
     * must run before the reset is useful.
     */
    public void initDoubleMirror() {
        doubleMirrorFirstFilter = new MirrorImage();
        doubleMirrorFilter = new MirrorImage();
        doubleMirrorFilter.setArg("source", doubleMirrorFirstFilter);
        resetDoubleMirror();
    }

    /**
     * Creates a fresh CutoutMirrorImage and fills in its defaults through resetCutoutMirror.
     */
    public void initCutoutMirror() {
        cutoutMirrorFilter = new CutoutMirrorImage();
        resetCutoutMirror();
    }

    public void initHorizontalGradient() {
        resetHorizontalGradient();
    }

    public void initFourCornerGradient() {
        resetFourCornerGradient();
    }

    public void initVerticalGradient() {
        resetVerticalGradient();
    }

    public void initRadialGradient() {
        resetRadialGradient();
    }

    public void initRoundedRectangleGradient() {
        resetRoundedRectangleGradient();
    }

    public void initCheckerboard() {
        resetCheckerboard();
    }

    /**
     * Creates a fresh SpirographImage, a generator whose defaults in resetSpirograph take no
     * source argument.
     */
    public void initSpirograph() {
        spirographImage = new SpirographImage();
        resetSpirograph();
    }

    public void initLines() {
        resetLines();
    }

    public void initRipple() {
        resetRipple();
    }

    /**
     * Creates a fresh ConcentricTransformImage and fills in its defaults through
     * resetConcentricTransform.
     */
    public void initConcentricTransform() {
        concentricTransformFilter = new ConcentricTransformImage();
        resetConcentricTransform();
    }

    /**
     * The iterations value of 7 is set only here. resetLinearRipple never writes iterations, so it
     * survives resets and goes back to 7 only when this init runs again.
     */
    public void initLinearRipple() {
        linearRippleFilter = new SineImage();
        linearRippleFilter.setArg("iterations", new Constant(7));
        resetLinearRipple();
    }

    public void initHexKaleidoscope() {
        resetHexKaleidoscope();
    }

    /**
     * Links polarFilter to read from polarBlendFilter rather than the pre-filter. Both fields must
     * be assigned before this runs, and resetPolar does not redo this link.
     */
    public void initPolar() {
        polarFilter.setArg("source", polarBlendFilter);
        resetPolar();
    }

    public void initTriangleTiles() {
        resetTriangleTiles();
    }

    public void initPunch() {
        resetPunch();
    }

    public void initWhirl() {
        resetWhirl();
    }

    public void initHexTiles() {
        resetHexTiles();
    }

    public void initSquareStripes() {
        resetSquareStripes();
    }

    public void initSquareShuffle() {
        resetSquareShuffle();
    }

    public void initTrip() {
        resetTrip();
    }

    public void initGlobe() {
        resetGlobe();
    }

    public void initSlim() {
        resetSlim();
    }

    public void initCircularStripes() {
        resetCircularStripes();
    }

    public void initStripes() {
        resetStripes();
    }

    public void initBumpedGlass() {
        resetBumpedGlass();
    }

    /**
     * The random triangle image becomes the second input here. resetBrokenGlass sets only the
     * first source, so this link survives resets and depends on initRandomTriangles having run
     * first.
     */
    public void initBrokenGlass() {
        brokenGlassFilter.setArg("source2", randomTriangleImage);
        resetBrokenGlass();
    }

    public void initSpiral() {
        resetSpiral();
    }

    public void initRotationalSymmetryFilter() {
        resetRotationalSymmetryFilter();
    }

    public void initVoronoiNoise() {
        resetVoronoiNoise();
    }

    public void initRectTiles() {
        resetRectTiles();
    }

    /**
     * Creates a fresh MeltImage. Its reset sets iterations to 0, and it is placed into the result
     * path only by startMelt.
     */
    public void initMelt() {
        meltFilter = new MeltImage();
        resetMelt();
    }

    public void initMirroredPolar() {
        resetMirroredPolar();
    }

    /**
     * Second input is the shared 20 by 20 noise image. The link is made once here; resetFluidify
     * does not touch source2.
     */
    public void initFluidify() {
        fluidifiedFilter.setArg("source2", noiseFilter);
        resetFluidify();
    }

    /**
     * Same second-input wiring as fluidify. The two effects differ in their defaults only by
     * intensity, 17 here against 10.
     */
    public void initSublimate() {
        sublimatedFilter.setArg("source2", noiseFilter);
        resetSublimate();
    }

    public void initQuickSilver() {
        resetQuickSilver();
    }

    /**
     * The three area-of-effect arguments are removed first, so a reset also drops any masking or
     * blend choice made since. The defaults give six segments, no rotation and unit scale.
     */
    public void resetKaleidoscope() {
        clearAreaOfEffectArguments(kaleidoscopeFilter);
        kaleidoscopeFilter.setArg("source", preFilter);
        kaleidoscopeFilter.setArg("count", new Constant(6));
        kaleidoscopeFilter.setArg("phase", new Constant(0));
        kaleidoscopeFilter.setArg("angle_in_radians", new Constant(0));
        kaleidoscopeFilter.setArg("x", new Constant(0f));
        kaleidoscopeFilter.setArg("y", new Constant(0f));
        kaleidoscopeFilter.setArg("offset_x", new Constant(0f));
        kaleidoscopeFilter.setArg("offset_y", new Constant(0f));
        kaleidoscopeFilter.setArg("scale", new Constant(1f));
        kaleidoscopeFilter.setArg("aspect_ratio", new Constant(1f));
        kaleidoscopeFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(kaleidoscopeFilter);
    }

    /**
     * The horizontal and vertical defaults differ only in orientation (true here) and in which
     * second flip is set: flip_x2 here, flip_y2 for the vertical mirror.
     */
    public void resetHorizontalMirror() {
        clearAreaOfEffectArguments(horizontalMirrorFilter);
        horizontalMirrorFilter.setArg("source", preFilter);
        horizontalMirrorFilter.setArg("orientation", new Constant(true));
        horizontalMirrorFilter.setArg("aspect_ratio", new Constant(1f));
        horizontalMirrorFilter.setArg("offset_x", new Constant(0f));
        horizontalMirrorFilter.setArg("offset_y", new Constant(0f));
        horizontalMirrorFilter.setArg("flip_x1", new Constant(false));
        horizontalMirrorFilter.setArg("flip_y1", new Constant(false));
        horizontalMirrorFilter.setArg("flip_x2", new Constant(true));
        horizontalMirrorFilter.setArg("flip_y2", new Constant(false));
        horizontalMirrorFilter.setArg("scale", new Constant(1f));
        fireFilterChanged(horizontalMirrorFilter);
    }

    /**
     * The mirror image of resetHorizontalMirror: orientation false and flip_y2 true, with all else
     * equal.
     */
    public void resetVerticalMirror() {
        clearAreaOfEffectArguments(verticalMirrorFilter);
        verticalMirrorFilter.setArg("source", preFilter);
        verticalMirrorFilter.setArg("orientation", new Constant(false));
        verticalMirrorFilter.setArg("aspect_ratio", new Constant(1f));
        verticalMirrorFilter.setArg("offset_x", new Constant(0f));
        verticalMirrorFilter.setArg("offset_y", new Constant(0f));
        verticalMirrorFilter.setArg("flip_x1", new Constant(false));
        verticalMirrorFilter.setArg("flip_y1", new Constant(false));
        verticalMirrorFilter.setArg("flip_x2", new Constant(false));
        verticalMirrorFilter.setArg("flip_y2", new Constant(true));
        verticalMirrorFilter.setArg("scale", new Constant(1f));
        fireFilterChanged(verticalMirrorFilter);
    }

    /**
     * Area-of-effect arguments are cleared only on the outer stage; the inner stage keeps any it
     * was given. The inner stage gets horizontal-mirror defaults without aspect_ratio. The outer
     * stage gets only orientation false, so it mirrors the other axis of the already mirrored
     * image.
     */
    public void resetDoubleMirror() {
        clearAreaOfEffectArguments(doubleMirrorFilter);
        doubleMirrorFirstFilter.setArg("source", preFilter);
        doubleMirrorFirstFilter.setArg("orientation", new Constant(true));
        doubleMirrorFirstFilter.setArg("offset_x", new Constant(0f));
        doubleMirrorFirstFilter.setArg("offset_y", new Constant(0f));
        doubleMirrorFirstFilter.setArg("flip_x1", new Constant(false));
        doubleMirrorFirstFilter.setArg("flip_y1", new Constant(false));
        doubleMirrorFirstFilter.setArg("flip_x2", new Constant(true));
        doubleMirrorFirstFilter.setArg("flip_y2", new Constant(false));
        doubleMirrorFirstFilter.setArg("scale", new Constant(1f));

        doubleMirrorFilter.setArg("orientation", new Constant(false));
        fireFilterChanged(doubleMirrorFilter);
    }

    /**
     * The two cutout regions share centre 0,0 but scale 1 and 1.3. The type is given as the string
     * "DIAMOND", which the filter receives as a Constant holding that string.
     */
    public void resetCutoutMirror() {
        clearAreaOfEffectArguments(cutoutMirrorFilter);
        cutoutMirrorFilter.setArg("source", preFilter);
        cutoutMirrorFilter.setArg("type", new Constant("DIAMOND"));
        cutoutMirrorFilter.setArg("x1", new Constant(0f));
        cutoutMirrorFilter.setArg("y1", new Constant(0f));
        cutoutMirrorFilter.setArg("scale1", new Constant(1f));
        cutoutMirrorFilter.setArg("x2", new Constant(0f));
        cutoutMirrorFilter.setArg("y2", new Constant(0f));
        cutoutMirrorFilter.setArg("scale2", new Constant(1.3f));
        cutoutMirrorFilter.setArg("flip_x1", new Constant(false));
        cutoutMirrorFilter.setArg("flip_y1", new Constant(false));
        cutoutMirrorFilter.setArg("flip_x2", new Constant(false));
        cutoutMirrorFilter.setArg("flip_y2", new Constant(false));
        cutoutMirrorFilter.setArg("shadow", new Constant(30f));
        cutoutMirrorFilter.setArg("offset_x", new Constant(0f));
        cutoutMirrorFilter.setArg("offset_y", new Constant(0f));
        cutoutMirrorFilter.setArg("size", new Constant(0.85f));
        fireFilterChanged(cutoutMirrorFilter);
    }

    /**
     * The Mandelbrot and Julia defaults are the same except x: -0.5 here and 0 for Julia. Both map
     * a 3 by 3 area with 20 iterations and a count of 16.
     */
    public void resetMandelbrot() {
        clearAreaOfEffectArguments(mandelbrotFilter);
        mandelbrotFilter.setArg("source", preFilter);
        mandelbrotFilter.setArg("x", new Constant(-0.5f));
        mandelbrotFilter.setArg("y", new Constant(0f));
        mandelbrotFilter.setArg("x2", new Constant(0f));
        mandelbrotFilter.setArg("y2", new Constant(0f));
        mandelbrotFilter.setArg("size", new Constant(3f));
        mandelbrotFilter.setArg("offset_x", new Constant(0f));
        mandelbrotFilter.setArg("offset_y", new Constant(0f));
        mandelbrotFilter.setArg("mapped_width", new Constant(3f));
        mandelbrotFilter.setArg("mapped_height", new Constant(3f));
        mandelbrotFilter.setArg("iterations", new Constant(20));
        mandelbrotFilter.setArg("count", new Constant(16));
        mandelbrotFilter.setArg("aspect_ratio", new Constant(1f));
        mandelbrotFilter.setArg("angle_in_radians", new Constant(0f));
        mandelbrotFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(mandelbrotFilter);
    }

    /**
     * Same argument set as resetMandelbrot, but centred at x 0 instead of -0.5.
     */
    public void resetJulia() {
        clearAreaOfEffectArguments(juliaFilter);
        juliaFilter.setArg("source", preFilter);
        juliaFilter.setArg("x", new Constant(0f));
        juliaFilter.setArg("y", new Constant(0f));
        juliaFilter.setArg("x2", new Constant(0f));
        juliaFilter.setArg("y2", new Constant(0f));
        juliaFilter.setArg("size", new Constant(3f));
        juliaFilter.setArg("offset_x", new Constant(0f));
        juliaFilter.setArg("offset_y", new Constant(0f));
        juliaFilter.setArg("mapped_width", new Constant(3f));
        juliaFilter.setArg("mapped_height", new Constant(3f));
        juliaFilter.setArg("iterations", new Constant(20));
        juliaFilter.setArg("count", new Constant(16));
        juliaFilter.setArg("aspect_ratio", new Constant(1f));
        juliaFilter.setArg("angle_in_radians", new Constant(0f));
        juliaFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(juliaFilter);
    }

    /**
     * A generator, so no source is set; only two colours and placement arguments are written.
     */
    public void resetLines() {
        clearAreaOfEffectArguments(linesImage);
        linesImage.setArg("color1", new Constant(0xff000000));
        linesImage.setArg("color2", new Constant(0xffffffff));
        linesImage.setArg("aspect_ratio", new Constant(1f));
        linesImage.setArg("offset_x", new Constant(0f));
        linesImage.setArg("offset_y", new Constant(0f));
        linesImage.setArg("scale", new Constant(1f));
        linesImage.setArg("intensity", new Constant(10f));
        linesImage.setArg("angle_in_radians", new Constant(0f));
        fireFilterChanged(linesImage);
    }

    /**
     * The four gradient resets share the key "posterize_cout" with a value of 256; the key is
     * spelled that way in every gradient and in the Voronoi reset. The filter only finds the value
     * if its own key matches this exact string.
     */
    public void resetHorizontalGradient() {
        clearAreaOfEffectArguments(horizontalGradient);
        horizontalGradient.setArg("color1", new Constant(0xff0000ff));
        horizontalGradient.setArg("color2", new Constant(0xffff00ff));
        horizontalGradient.setArg("aspect_ratio", new Constant(1f));
        horizontalGradient.setArg("offset_x", new Constant(0f));
        horizontalGradient.setArg("offset_y", new Constant(0f));
        horizontalGradient.setArg("scale", new Constant(1f));
        horizontalGradient.setArg("angle_in_radians", new Constant(0f));
        horizontalGradient.setArg("posterize_cout", new Constant(256));
        fireFilterChanged(horizontalGradient);
    }

    /**
     * Four corner colours instead of two; the placement and posterize defaults match the other
     * gradients.
     */
    public void resetFourCornerGradient() {
        clearAreaOfEffectArguments(fourCornerGradient);
        fourCornerGradient.setArg("color1", new Constant(0xffffff00));
        fourCornerGradient.setArg("color2", new Constant(0xffff0000));
        fourCornerGradient.setArg("color3", new Constant(0xff0000ff));
        fourCornerGradient.setArg("color4", new Constant(0xff00ff00));
        fourCornerGradient.setArg("aspect_ratio", new Constant(1f));
        fourCornerGradient.setArg("offset_x", new Constant(0f));
        fourCornerGradient.setArg("offset_y", new Constant(0f));
        fourCornerGradient.setArg("scale", new Constant(1f));
        fourCornerGradient.setArg("angle_in_radians", new Constant(0f));
        fourCornerGradient.setArg("posterize_cout", new Constant(256));
        fireFilterChanged(fourCornerGradient);
    }

    /**
     * Same two-colour, unit-scale defaults as resetLines, plus the posterize value of 256.
     */
    public void resetRadialGradient() {
        clearAreaOfEffectArguments(radialGradient);
        radialGradient.setArg("color1", new Constant(0xff000000));
        radialGradient.setArg("color2", new Constant(0xffffffff));
        radialGradient.setArg("aspect_ratio", new Constant(1f));
        radialGradient.setArg("offset_x", new Constant(0f));
        radialGradient.setArg("offset_y", new Constant(0f));
        radialGradient.setArg("scale", new Constant(1f));
        radialGradient.setArg("angle_in_radians", new Constant(0f));
        radialGradient.setArg("posterize_cout", new Constant(256));
        fireFilterChanged(radialGradient);
    }

    /**
     * Two colours with the same placement and posterize defaults as the horizontal gradient.
     */
    public void resetVerticalGradient() {
        clearAreaOfEffectArguments(verticalGradient);
        verticalGradient.setArg("color1", new Constant(0xffffff00));
        verticalGradient.setArg("color2", new Constant(0xffff0000));
        verticalGradient.setArg("aspect_ratio", new Constant(1f));
        verticalGradient.setArg("offset_x", new Constant(0f));
        verticalGradient.setArg("offset_y", new Constant(0f));
        verticalGradient.setArg("scale", new Constant(1f));
        verticalGradient.setArg("angle_in_radians", new Constant(0f));
        verticalGradient.setArg("posterize_cout", new Constant(256));
        fireFilterChanged(verticalGradient);
    }

    /**
     * The only gradient with scale 1.5 instead of 1. It also adds size 0.5, sub_aspect_ratio 0 and
     * roundedness 50.
     */
    public void resetRoundedRectangleGradient() {
        clearAreaOfEffectArguments(roundedRectangleGradient);
        roundedRectangleGradient.setArg("color1", new Constant(0xff000000));
        roundedRectangleGradient.setArg("color2", new Constant(0xffffffff));
        roundedRectangleGradient.setArg("aspect_ratio", new Constant(1f));
        roundedRectangleGradient.setArg("offset_x", new Constant(0f));
        roundedRectangleGradient.setArg("offset_y", new Constant(0f));
        roundedRectangleGradient.setArg("scale", new Constant(1.5f));
        roundedRectangleGradient.setArg("angle_in_radians", new Constant(0f));
        roundedRectangleGradient.setArg("posterize_cout", new Constant(256));
        roundedRectangleGradient.setArg("size", new Constant(0.5f));
        roundedRectangleGradient.setArg("sub_aspect_ratio", new Constant(0f));
        roundedRectangleGradient.setArg("roundedness", new Constant(50f));
        fireFilterChanged(roundedRectangleGradient);
    }

    /**
     * A generator with two colours and no source; its placement arguments start at identity.
     */
    public void resetCheckerboard() {
        clearAreaOfEffectArguments(checkerboardImage);
        checkerboardImage.setArg("color1", new Constant(0xff000000));
        checkerboardImage.setArg("color2", new Constant(0xffffffff));
        checkerboardImage.setArg("aspect_ratio", new Constant(1f));
        checkerboardImage.setArg("offset_x", new Constant(0f));
        checkerboardImage.setArg("offset_y", new Constant(0f));
        checkerboardImage.setArg("scale", new Constant(1f));
        checkerboardImage.setArg("angle_in_radians", new Constant(0f));
        fireFilterChanged(checkerboardImage);
    }

    /**
     * Two nested sizes, 0.85 and 0.2, paired with counts 30 and 44. The new instance made in
     * initSpirograph must exist before this runs.
     */
    public void resetSpirograph() {
        clearAreaOfEffectArguments(spirographImage);
        spirographImage.setArg("color1", new Constant(0xff000000));
        spirographImage.setArg("color2", new Constant(0xffffffff));
        spirographImage.setArg("aspect_ratio", new Constant(1f));
        spirographImage.setArg("offset_x", new Constant(0f));
        spirographImage.setArg("offset_y", new Constant(0f));
        spirographImage.setArg("scale", new Constant(1f));
        spirographImage.setArg("size1", new Constant(0.85f));
        spirographImage.setArg("size2", new Constant(0.2f));
        spirographImage.setArg("count1", new Constant(30));
        spirographImage.setArg("count2", new Constant(44));
        spirographImage.setArg("intensity", new Constant(10f));
        fireFilterChanged(spirographImage);
    }

    /**
     * This reset ends without fireFilterChanged, so it only rewrites arguments. The same holds for
     * linear ripple, polar, punch, spiral, whirl, slim, globe, trip, square shuffle, square
     * stripes, circular stripes, stripes, mirrored polar and angle-dependent scaling.
     */
    public void resetRipple() {
        clearAreaOfEffectArguments(rippleFilter);
        rippleFilter.setArg("source", preFilter);
        rippleFilter.setArg("x", new Constant(0f));
        rippleFilter.setArg("y", new Constant(0f));
        rippleFilter.setArg("size", new Constant(0.75f));
        rippleFilter.setArg("intensity", new Constant(50f));
        rippleFilter.setArg("count", new Constant(18));
        rippleFilter.setArg("dampening", new Constant(50f));
    }

    /**
     * The perspective is (float) Math.PI / 6. The cast binds before the division, so this is
     * 3.1415927f / 6, about 0.5236 radians, or 30 degrees.
     */
    public void resetLinearRipple() {
        clearAreaOfEffectArguments(linearRippleFilter);
        linearRippleFilter.setArg("source", preFilter);
        linearRippleFilter.setArg("x", new Constant(0f));
        linearRippleFilter.setArg("y", new Constant(0f));
        linearRippleFilter.setArg("size", new Constant(0.3f));
        linearRippleFilter.setArg("intensity", new Constant(30f));
        linearRippleFilter.setArg("displacement", new Constant(0f));
        linearRippleFilter.setArg("angle_in_radians", new Constant(0));
        linearRippleFilter.setArg("perspective", new Constant((float) Math.PI / 6));
    }

    /**
     * Shares the "DIAMOND" type string with the cutout mirror; here it is used with scale 0.3,
     * size 0.3 and a count of 8 rings.
     */
    public void resetConcentricTransform() {
        clearAreaOfEffectArguments(concentricTransformFilter);
        concentricTransformFilter.setArg("source", preFilter);
        concentricTransformFilter.setArg("type", new Constant("DIAMOND"));
        concentricTransformFilter.setArg("x", new Constant(0f));
        concentricTransformFilter.setArg("y", new Constant(0f));
        concentricTransformFilter.setArg("scale", new Constant(0.3f));
        concentricTransformFilter.setArg("shadow", new Constant(4f));
        concentricTransformFilter.setArg("offset_x", new Constant(0f));
        concentricTransformFilter.setArg("offset_y", new Constant(0f));
        concentricTransformFilter.setArg("size", new Constant(0.3f));
        concentricTransformFilter.setArg("count", new Constant(8));
        fireFilterChanged(concentricTransformFilter);
    }

    /**
     * Differs from resetKaleidoscope in having size 0.3 and scale 0.5, and in setting no count.
     */
    public void resetHexKaleidoscope() {
        clearAreaOfEffectArguments(hexKaleidoscopeFilter);
        hexKaleidoscopeFilter.setArg("source", preFilter);
        hexKaleidoscopeFilter.setArg("phase", new Constant(0));
        hexKaleidoscopeFilter.setArg("angle_in_radians", new Constant(0));
        hexKaleidoscopeFilter.setArg("x", new Constant(0f));
        hexKaleidoscopeFilter.setArg("y", new Constant(0f));
        hexKaleidoscopeFilter.setArg("size", new Constant(0.3f));
        hexKaleidoscopeFilter.setArg("offset_x", new Constant(0f));
        hexKaleidoscopeFilter.setArg("offset_y", new Constant(0f));
        hexKaleidoscopeFilter.setArg("scale", new Constant(0.5f));
        hexKaleidoscopeFilter.setArg("aspect_ratio", new Constant(1f));
        hexKaleidoscopeFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(hexKaleidoscopeFilter);
    }

    /**
     * Clears area-of-effect arguments on polarFilter but sets its source on the blend stage. The
     * polar filter keeps reading polarBlendFilter as linked in initPolar. The intensity of -50
     * compares with -30 for mirroredPolarFilter.
     */
    public void resetPolar() {
        clearAreaOfEffectArguments(polarFilter);
        polarBlendFilter.setArg("source", preFilter);
        polarBlendFilter.setArg("blend", new Constant(7f));
        polarFilter.setArg("x", new Constant(0f));
        polarFilter.setArg("y", new Constant(0f));
        polarFilter.setArg("offset_x", new Constant(0f));
        polarFilter.setArg("offset_y", new Constant(0f));
        polarFilter.setArg("size", new Constant(1f));
        polarFilter.setArg("angle_in_degrees", new Constant(0f));
        polarFilter.setArg("intensity", new Constant(-50f));
        polarFilter.setArg("mirror", new Constant(false));
    }

    /**
     * Triangle and hex tiles get identical defaults: size 0.05 on both axes, intensity 3.5 and
     * distortion 37. Rect tiles add only sub_aspect_ratio 1.
     */
    public void resetTriangleTiles() {
        clearAreaOfEffectArguments(triangleTilesFilter);
        triangleTilesFilter.setArg("source", preFilter);
        triangleTilesFilter.setArg("size", new Constant(0.05f));
        triangleTilesFilter.setArg("size_x", new Constant(0.05f));
        triangleTilesFilter.setArg("size_y", new Constant(0.05f));
        triangleTilesFilter.setArg("x", new Constant(0.0f));
        triangleTilesFilter.setArg("y", new Constant(0f));
        triangleTilesFilter.setArg("intensity", new Constant(3.5f));
        triangleTilesFilter.setArg("distortion", new Constant(37f));
        triangleTilesFilter.setArg("lowres_color_bleed", new Constant(0f));
        triangleTilesFilter.setArg("phase", new Constant(0f));
        triangleTilesFilter.setArg("angle_in_radians", new Constant(0f));
        triangleTilesFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(triangleTilesFilter);
    }

    /**
     * Centred at 0,0 with size 0.75 and intensity 20, the same shape of defaults as resetGlobe.
     */
    public void resetPunch() {
        clearAreaOfEffectArguments(punchFilter);
        punchFilter.setArg("source", preFilter);
        punchFilter.setArg("x", new Constant(0f));
        punchFilter.setArg("y", new Constant(0f));
        punchFilter.setArg("size", new Constant(0.75f));
        punchFilter.setArg("intensity", new Constant(20f));
    }

    /**
     * Uses the same argument names as the polar resets, with a count of 4 added. Intensity starts
     * at 0 here rather than the negative polar values.
     */
    public void resetSpiral() {
        clearAreaOfEffectArguments(spiralFilter);
        spiralFilter.setArg("source", preFilter);
        spiralFilter.setArg("x", new Constant(0f));
        spiralFilter.setArg("y", new Constant(0f));
        spiralFilter.setArg("offset_x", new Constant(0f));
        spiralFilter.setArg("offset_y", new Constant(0f));
        spiralFilter.setArg("size", new Constant(1f));
        spiralFilter.setArg("angle_in_degrees", new Constant(0f));
        spiralFilter.setArg("intensity", new Constant(0f));
        spiralFilter.setArg("mirror", new Constant(false));
        spiralFilter.setArg("count", new Constant(4));
    }

    /**
     * Centred at 0,0 with size 0.75, intensity 10 and balance 0.
     */
    public void resetWhirl() {
        clearAreaOfEffectArguments(whirlFilter);
        whirlFilter.setArg("source", preFilter);
        whirlFilter.setArg("x", new Constant(0f));
        whirlFilter.setArg("y", new Constant(0f));
        whirlFilter.setArg("size", new Constant(0.75f));
        whirlFilter.setArg("intensity", new Constant(10f));
        whirlFilter.setArg("balance", new Constant(0f));
    }

    /**
     * Only a centre and an intensity of -50 are set; no size argument is written.
     */
    public void resetSlim() {
        clearAreaOfEffectArguments(slimFilter);
        slimFilter.setArg("source", preFilter);
        slimFilter.setArg("x", new Constant(0f));
        slimFilter.setArg("y", new Constant(0f));
        slimFilter.setArg("intensity", new Constant(-50f));
    }

    /**
     * A small size of 0.03 with distortion 25 and vignetting 66; unlike the stripe resets below,
     * this one does call fireFilterChanged.
     */
    public void resetBumpedGlass() {
        clearAreaOfEffectArguments(bumpedGlassFilter);
        bumpedGlassFilter.setArg("source", preFilter);
        bumpedGlassFilter.setArg("size", new Constant(0.03f));
        bumpedGlassFilter.setArg("size_shape", new Constant(1.f));
        bumpedGlassFilter.setArg("x", new Constant(0f));
        bumpedGlassFilter.setArg("y", new Constant(0f));
        bumpedGlassFilter.setArg("offset_x", new Constant(0f));
        bumpedGlassFilter.setArg("offset_y", new Constant(0f));
        bumpedGlassFilter.setArg("distortion", new Constant(25f));
        bumpedGlassFilter.setArg("vignetting", new Constant(66f));
        fireFilterChanged(bumpedGlassFilter);
    }

    /**
     * Sets only the first source. source2 keeps the triangle image linked by initBrokenGlass, and
     * extrapolation2 of 3 applies to that second input.
     */
    public void resetBrokenGlass() {
        clearAreaOfEffectArguments(brokenGlassFilter);
        brokenGlassFilter.setArg("source", preFilter);
        brokenGlassFilter.setArg("offset_x", new Constant(0f));
        brokenGlassFilter.setArg("offset_y", new Constant(0f));
        brokenGlassFilter.setArg("scale", new Constant(1f));
        brokenGlassFilter.setArg("intensity", new Constant(17f));
        brokenGlassFilter.setArg("iterations", new Constant(1));
        brokenGlassFilter.setArg("extrapolation2", new Constant(3));
        fireFilterChanged(brokenGlassFilter);
    }

    /**
     * Same defaults as resetPunch: centre 0,0, size 0.75, intensity 20.
     */
    public void resetGlobe() {
        clearAreaOfEffectArguments(globeFilter);
        globeFilter.setArg("source", preFilter);
        globeFilter.setArg("x", new Constant(0f));
        globeFilter.setArg("y", new Constant(0f));
        globeFilter.setArg("size", new Constant(0.75f));
        globeFilter.setArg("intensity", new Constant(20f));
    }

    /**
     * Size 0.2 and intensity 26.5 at centre 0,0.
     */
    public void resetTrip() {
        clearAreaOfEffectArguments(tripFilter);
        tripFilter.setArg("source", preFilter);
        tripFilter.setArg("x", new Constant(0f));
        tripFilter.setArg("y", new Constant(0f));
        tripFilter.setArg("size", new Constant(0.2f));
        tripFilter.setArg("intensity", new Constant(26.5f));
    }

    /**
     * The perspective uses (float) Math.PI / 6f, about 0.5236, the same value as the linear ripple
     * default.
     */
    public void resetSquareShuffle() {
        clearAreaOfEffectArguments(squareShuffleFilter);
        squareShuffleFilter.setArg("source", preFilter);
        squareShuffleFilter.setArg("offset_x", new Constant(0f));
        squareShuffleFilter.setArg("offset_y", new Constant(0f));
        squareShuffleFilter.setArg("size", new Constant(0.1f));
        squareShuffleFilter.setArg("x", new Constant(0f));
        squareShuffleFilter.setArg("y", new Constant(0f));
        squareShuffleFilter.setArg("phase", new Constant(0f));
        squareShuffleFilter.setArg("angle_in_radians", new Constant(0f));
        squareShuffleFilter.setArg("variability", new Constant(12f));
        squareShuffleFilter.setArg("perspective", new Constant((float) Math.PI / 6f));
    }

    /**
     * The only stripe reset with non-zero default offsets, 0.2 on both axes.
     */
    public void resetSquareStripes() {
        clearAreaOfEffectArguments(squareStripesFilter);
        squareStripesFilter.setArg("source", preFilter);
        squareStripesFilter.setArg("offset_x", new Constant(0.2f));
        squareStripesFilter.setArg("offset_y", new Constant(0.2f));
        squareStripesFilter.setArg("size", new Constant(0.1f));
        squareStripesFilter.setArg("x", new Constant(0f));
        squareStripesFilter.setArg("y", new Constant(0f));
        squareStripesFilter.setArg("scale", new Constant(1f));
        squareStripesFilter.setArg("dampening", new Constant(0f));
    }

    /**
     * Identical to resetTriangleTiles apart from the filter it writes.
     */
    public void resetHexTiles() {
        clearAreaOfEffectArguments(hexTilesFilter);
        hexTilesFilter.setArg("source", preFilter);
        hexTilesFilter.setArg("size", new Constant(0.05f));
        hexTilesFilter.setArg("size_x", new Constant(0.05f));
        hexTilesFilter.setArg("size_y", new Constant(0.05f));
        hexTilesFilter.setArg("x", new Constant(0.0f));
        hexTilesFilter.setArg("y", new Constant(0f));
        hexTilesFilter.setArg("intensity", new Constant(3.5f));
        hexTilesFilter.setArg("distortion", new Constant(37f));
        hexTilesFilter.setArg("lowres_color_bleed", new Constant(0f));
        hexTilesFilter.setArg("phase", new Constant(0f));
        hexTilesFilter.setArg("angle_in_radians", new Constant(0f));
        hexTilesFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(hexTilesFilter);
    }

    /**
     * A fine size of 0.02 with scale 1.2.
     */
    public void resetCircularStripes() {
        clearAreaOfEffectArguments(circularStripesFilter);
        circularStripesFilter.setArg("source", preFilter);
        circularStripesFilter.setArg("offset_x", new Constant(0f));
        circularStripesFilter.setArg("offset_y", new Constant(0f));
        circularStripesFilter.setArg("size", new Constant(0.02f));
        circularStripesFilter.setArg("x", new Constant(0f));
        circularStripesFilter.setArg("y", new Constant(0f));
        circularStripesFilter.setArg("scale", new Constant(1.2f));
        circularStripesFilter.setArg("dampening", new Constant(0f));
    }

    /**
     * Here x, not an offset, starts at 0.02, the same value as size.
     */
    public void resetStripes() {
        clearAreaOfEffectArguments(stripesFilter);
        stripesFilter.setArg("source", preFilter);
        stripesFilter.setArg("x", new Constant(0.02f));
        stripesFilter.setArg("y", new Constant(0f));
        stripesFilter.setArg("size", new Constant(0.02f));
        stripesFilter.setArg("phase", new Constant(0f));
        stripesFilter.setArg("dampening", new Constant(0f));
    }

    /**
     * A generator with scale 5, one iteration and the same "posterize_cout" key as the gradients.
     */
    public void resetVoronoiNoise() {
        clearAreaOfEffectArguments(voronoiNoiseImage);
        voronoiNoiseImage.setArg("color1", new Constant(0xff000000));
        voronoiNoiseImage.setArg("color2", new Constant(0xffffffff));
        voronoiNoiseImage.setArg("aspect_ratio", new Constant(1.f));
        voronoiNoiseImage.setArg("offset_x", new Constant(0.f));
        voronoiNoiseImage.setArg("offset_y", new Constant(0.f));
        voronoiNoiseImage.setArg("scale", new Constant(5f));
        voronoiNoiseImage.setArg("angle_in_radians", new Constant(0f));
        voronoiNoiseImage.setArg("intensity", new Constant(50f));
        voronoiNoiseImage.setArg("iterations", new Constant(1));
        voronoiNoiseImage.setArg("posterize_cout", new Constant(256));
        fireFilterChanged(voronoiNoiseImage);
    }

    /**
     * phase is (float) Math.PI / 4, about 0.7854, and phase2 is (float) Math.PI, about 3.1416.
     */
    public void resetRotationalSymmetryFilter() {
        clearAreaOfEffectArguments(rotationalSymmetryFilter);
        rotationalSymmetryFilter.setArg("source", preFilter);
        rotationalSymmetryFilter.setArg("aspect_ratio", new Constant(1.f));
        rotationalSymmetryFilter.setArg("offset_x", new Constant(0.f));
        rotationalSymmetryFilter.setArg("offset_y", new Constant(0.f));
        rotationalSymmetryFilter.setArg("scale", new Constant(1f));
        rotationalSymmetryFilter.setArg("angle_in_radians", new Constant(0f));
        rotationalSymmetryFilter.setArg("phase", new Constant((float) Math.PI / 4));
        rotationalSymmetryFilter.setArg("phase2", new Constant((float) Math.PI));
        fireFilterChanged(rotationalSymmetryFilter);
    }

    /**
     * Adds sub_aspect_ratio 1 to the otherwise shared tile defaults.
     */
    public void resetRectTiles() {
        clearAreaOfEffectArguments(rectTilesFilter);
        rectTilesFilter.setArg("source", preFilter);
        rectTilesFilter.setArg("size", new Constant(0.05f));
        rectTilesFilter.setArg("size_x", new Constant(0.05f));
        rectTilesFilter.setArg("size_y", new Constant(0.05f));
        rectTilesFilter.setArg("x", new Constant(0.0f));
        rectTilesFilter.setArg("y", new Constant(0f));
        rectTilesFilter.setArg("intensity", new Constant(3.5f));
        rectTilesFilter.setArg("distortion", new Constant(37f));
        rectTilesFilter.setArg("sub_aspect_ratio", new Constant(1.f));
        rectTilesFilter.setArg("lowres_color_bleed", new Constant(0f));
        rectTilesFilter.setArg("phase", new Constant(0f));
        rectTilesFilter.setArg("angle_in_radians", new Constant(0f));
        rectTilesFilter.setArg("perspective", new Constant(0f));
        fireFilterChanged(rectTilesFilter);
    }

    /**
     * Iterations start at 0. This reset leaves the result filter alone, so melt takes effect only
     * after startMelt routes the result through it.
     */
    public void resetMelt() {
        clearAreaOfEffectArguments(meltFilter);
        meltFilter.setArg("source", preFilter);
        meltFilter.setArg("iterations", new Constant(0));
        fireFilterChanged(meltFilter);
    }

    /**
     * Replaces the result's source, set to the pre-filter in initResultFilter, with the melt
     * filter, passing Filter.PRIORITY_0. Nothing in this class switches it back except a call to
     * initResultFilter.
     */
    public void startMelt() {
        resultFilter.setArg("source", meltFilter, Filter.PRIORITY_0);
    }

    /**
     * Reads the pre-filter directly rather than through a blend stage as polarFilter does. It uses
     * mirror true and intensity -30.
     */
    public void resetMirroredPolar() {
        clearAreaOfEffectArguments(mirroredPolarFilter);
        mirroredPolarFilter.setArg("source", preFilter);
        mirroredPolarFilter.setArg("x", new Constant(0f));
        mirroredPolarFilter.setArg("y", new Constant(0f));
        mirroredPolarFilter.setArg("offset_x", new Constant(0f));
        mirroredPolarFilter.setArg("offset_y", new Constant(0f));
        mirroredPolarFilter.setArg("size", new Constant(1f));
        mirroredPolarFilter.setArg("angle_in_degrees", new Constant(0f));
        mirroredPolarFilter.setArg("intensity", new Constant(-30f));
        mirroredPolarFilter.setArg("mirror", new Constant(true));
    }

    /**
     * Does not set source2. The noise link comes only from initFluidify, so after a reset the
     * second input is still whatever that init linked.
     */
    public void resetFluidify() {
        clearAreaOfEffectArguments(fluidifiedFilter);
        fluidifiedFilter.setArg("source", preFilter);
        fluidifiedFilter.setArg("offset_x", new Constant(0f));
        fluidifiedFilter.setArg("offset_y", new Constant(0f));
        fluidifiedFilter.setArg("scale", new Constant(1f));
        fluidifiedFilter.setArg("intensity", new Constant(10f));
        fluidifiedFilter.setArg("iterations", new Constant(3));
        fireFilterChanged(fluidifiedFilter);
    }

    /**
     * Mirrors resetFluidify except for intensity 17; source2 again keeps the noise link from
     * initSublimate.
     */
    public void resetSublimate() {
        clearAreaOfEffectArguments(sublimatedFilter);
        sublimatedFilter.setArg("source", preFilter);
        sublimatedFilter.setArg("offset_x", new Constant(0f));
        sublimatedFilter.setArg("offset_y", new Constant(0f));
        sublimatedFilter.setArg("scale", new Constant(1f));
        sublimatedFilter.setArg("intensity", new Constant(17f));
        sublimatedFilter.setArg("iterations", new Constant(3));
        fireFilterChanged(sublimatedFilter);
    }

    /**
     * Unlike broken glass, fluidify and sublimate, this effect gets the pre-filter as both first
     * and second input. Both links are rewritten on every reset.
     */
    public void resetQuickSilver() {
        clearAreaOfEffectArguments(quickSilver);
        quickSilver.setArg("source", preFilter);
        quickSilver.setArg("source2", preFilter);
        quickSilver.setArg("offset_x", new Constant(0f));
        quickSilver.setArg("offset_y", new Constant(0f));
        quickSilver.setArg("scale", new Constant(1f));
        quickSilver.setArg("intensity", new Constant(75f));
        quickSilver.setArg("extrapolation2", new Constant(3));
        fireFilterChanged(quickSilver);
    }


    /**
     * Count 50 with zero variability and dampening.
     */
    public void resetAngleDependentScaling() {
        clearAreaOfEffectArguments(angleDependentScalingFilter);
        angleDependentScalingFilter.setArg("source", preFilter);
        angleDependentScalingFilter.setArg("x", new Constant(0f));
        angleDependentScalingFilter.setArg("y", new Constant(0f));
        angleDependentScalingFilter.setArg("size", new Constant(0.75f));
        angleDependentScalingFilter.setArg("intensity", new Constant(10f));
        angleDependentScalingFilter.setArg("count", new Constant(50));
        angleDependentScalingFilter.setArg("variability", new Constant(0f));
        angleDependentScalingFilter.setArg("dampening", new Constant(0f));
    }

    /**
     * The angle and phase both start at (float) Math.PI / 4, about 0.7854, with phase2 at 0 and
     * only flip_y2 set.
     */
    public void resetFlexibleMirror() {
        clearAreaOfEffectArguments(flexibleMirrorFilter);
        flexibleMirrorFilter.setArg("source", preFilter);
        flexibleMirrorFilter.setArg("aspect_ratio", new Constant(1.f));
        flexibleMirrorFilter.setArg("offset_x", new Constant(0.f));
        flexibleMirrorFilter.setArg("offset_y", new Constant(0.f));
        flexibleMirrorFilter.setArg("scale", new Constant(1.f));
        flexibleMirrorFilter.setArg("angle_in_radians", new Constant((float) Math.PI / 4));
        flexibleMirrorFilter.setArg("phase", new Constant((float) Math.PI / 4));
        flexibleMirrorFilter.setArg("phase2", new Constant(0.f));
        flexibleMirrorFilter.setArg("flip_y2", new Constant(true));
        fireFilterChanged(flexibleMirrorFilter);
    }

    /**
     * Removes "blend_type", "source mask" and "invert_area" by those exact names, the second one
     * containing a space. Every reset calls this first, so only arguments with these names are
     * dropped; all others are overwritten or left as they were.
     */
    public void clearAreaOfEffectArguments(Filter filter) {
        filter.removeArg("blend_type");
        filter.removeArg("source mask");
        filter.removeArg("invert_area");
    }

    @Override
    public void enableIAP(String feature) {
        if (feature.startsWith("pp_")) {
            if (getGlitchSettings().addPresetPack(feature)) {
                fireSettingsChanged();
            }
        }
    }

    /**
     * A plain cast of the inherited settings. If settings holds any other type, this throws
     * ClassCastException, and enableIAP fails with it.
     */
    public GlitchSettings getGlitchSettings() {
        return (GlitchSettings) settings;
    }

    @Override
    public Filter getDefaultNoiseFilter() {
        return noiseFilter;
    }
}
