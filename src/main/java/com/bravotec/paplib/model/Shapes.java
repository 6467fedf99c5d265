/*
 * Builds area-of-effect masks as filter graphs. The helper methods wire filters together by
 * setting named arguments: inputs go to source and source2, and the other parameters are wrapped
 * in Constant. The static initializer creates the fixed preset list once, when the class loads.
 * Each preset gets an object or lambda that builds its filter, while loadedFromAssets builds its
 * LoadImage at once after registering the asset. A helper's result can feed another helper, for
 * example a circle passed to perturbate or soften.
 */
package com.bravotec.paplib.model;

import android.content.Context;

import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Blend;
import com.bravotec.paplib.filter.Blur;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.DisplacementImage;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.filter.SpiralImage;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.generator.NoiseImage;
import com.bravotec.paplib.filter.generator.RadialGradientGL;

/**
 * Area-of-effect shapes and the operations on them. The presets array is filled once in the
 * static initializer.
 */
public abstract class Shapes {

    /**
     * The blend type string is wrapped in a Constant like every other parameter, and the two
     * inputs go to source and source2 in that order.
     */
    public static Blend blend(Filter source, Filter source2, String type) {
        Blend gradient  = new Blend();
        gradient.setArg("source", source);
        gradient.setArg("source2", source2);
        gradient.setArg("blend_type", new Constant(type));
        return gradient;
    }

    /**
     * The spiral preset calls this with 256 levels and angle 0; the angle is taken in degrees.
     */
    public static Filter createLinearGradient(int posterizeCount, float angle) {
        // Degrees are converted to radians here, so 90 becomes about 1.571. The gradient runs from
        // white to black.
        Filter gradient = LinearGradientGL.create(0xffffffff, 0xff000000, (float) (angle * Math.PI / 180));
        // Aspect ratio and scale are fixed at 1 for every preset.
        gradient.setArg("aspect_ratio", new Constant(1.0f));
        gradient.setArg("scale", new Constant(1.0f));
        // A count of 2 gives the hard-edged rectangle and triangle presets, and 256 gives the
        // smooth heavy gradients.
        gradient.setArg("posterize_cout", new Constant(posterizeCount));
        return gradient;
    }

    /**
     * A disc of color1 on color2 (swapped when inverted); radius is relative to the picture and
     * ratio gives the share of it that is hard edged.
     */
    public static Filter circle(float ratio, float radius, boolean inverted, int color1, int color2) {
        // The last argument is ratio as a percentage of radius: ratio 0.5 with radius 1.0 gives
        // 50, and 0.7 with 0.8 gives 87.5. The centre is always 0, 0, and inverting only swaps the
        // two colors.
        return RadialGradientGL.create(inverted ? color2 : color1, inverted ? color1 : color2, 0.0f, 0.0f, radius, ratio / radius * 100.0f);
    }

    /** Moves the shape's pixels by a 20 x 20 noise field, by intensity. */
    public static Filter perturbate(Filter shape, float intensity) {
        // The noise field is 20 x 20 whatever the shape's size; the shape goes in as source and
        // the noise as source2 of the DisplacementImage.
        Filter noise = new NoiseImage();
        noise.setArg("width", new Constant(20));
        noise.setArg("height", new Constant(20));
        Filter result = new DisplacementImage();
        result.setArg("source", shape);
        result.setArg("source2", noise);
        result.setArg("intensity", new Constant(intensity));
        return result;
    }

    /** Blurs the shape's edges; radius as Blur takes it. */
    public static Filter soften(Filter shape, int radius) {
        // This only delegates to Blur.create and sets no other argument.
        return Blur.create(shape, radius);
    }

    /**
     * The static block fills this with 34 entries in the order listed there: index 0 is Small
     * circle gradient, indexes 4 to 6 are the 25%, 50% and 75% even areas, index 19 is Spiral, and
     * indexes 30 to 33 are the squares.
     */
    public static final NamedFilter[] presets;

    /**
     * The uri is prefixed with "aoe/" and registered with the data provider. The image loads from
     * the key returned by registration, not from the raw path.
     */
    public static NamedFilter loadedFromAssets(Context context, DataProvider dataProvider, String uri, String name, boolean requiresPro) {
        LoadImage image = new LoadImage();
        // With uri shapes/a.png the registered asset is aoe/shapes/a.png; concat throws
        // NullPointerException if uri is null.
        String assetUri = dataProvider.putData(new DataProvider.Asset("aoe/".concat(uri)));
        image.setArg("uri", new Constant(assetUri));
        // requiresPro goes to the NamedFilter unchanged, in the same position as the third
        // argument some presets pass below.
        return new NamedFilter(name, image, requiresPro);
    }


    static {

        // The angle is in degrees, and each name pairs it with a side: 0 left, 180 right, 90 top,
        // -90 bottom.
        NamedFilter rectLeft = new NamedFilter("Left Rectangle", new LinearGradientFactory(2, 0.0f));
        // Like rectLeft, these omit the third argument and so use NamedFilter's two-argument
        // constructor.
        NamedFilter rectRight = new NamedFilter("Right Rectangle", new LinearGradientFactory(2, 180.0f));
        NamedFilter rectTop = new NamedFilter("Top Rectangle", new LinearGradientFactory(2, 90.0f));
        NamedFilter rectBottom = new NamedFilter("Bottom Rectangle", new LinearGradientFactory(2, -90.0f));

        // Diagonal angles step by 90 degrees from 45, giving the four corner triangles.
        NamedFilter triangleTopLeft = new NamedFilter("Top left triangle", new LinearGradientFactory(2, 315.0f));
        NamedFilter triangleTopRight = new NamedFilter("Top right triangle", new LinearGradientFactory(2, 225.0f));
        NamedFilter triangleBottomRight = new NamedFilter("Bottom right triangle", new LinearGradientFactory(2, 135.0f));
        NamedFilter triangleBottomLeft = new NamedFilter("Bottom left triangle", new LinearGradientFactory(2, 45.0f));
        // The arguments are ratio, radius and inverted. The plain variant passes true and the
        // "(ext)" variant false.
        NamedFilter smallRoundGradient = new NamedFilter("Small circle gradient", new RadialGradientFactory(0.5f, 1.0f, true));
        NamedFilter bigRoundGradient = new NamedFilter("Big circle gradient", new RadialGradientFactory(0.7f, 0.8f, true));
        NamedFilter smallRoundGradientExt = new NamedFilter("Small circle gradient (ext)", new RadialGradientFactory(0.5f, 1.0f, false));
        NamedFilter bigRoundGradientExt = new NamedFilter("Big circle gradient (ext)", new RadialGradientFactory(0.7f, 0.8f, false));

        // The lambda builds a new SpiralImage and a new 256-level gradient at angle 0 each time it
        // is called; the trailing true sits where loadedFromAssets passes requiresPro.
        NamedFilter spiralGradient = new NamedFilter("Spiral", () -> {
            Filter spiral = new SpiralImage();
            spiral.setArg("source", createLinearGradient(256, 0.0f));
            return spiral;
        }, true);

        // As with the other shapes, the "(ext)" variants differ only by inverted being false.
        NamedFilter smallSquare = new NamedFilter("Small square", new RoundedRectangleFactory(0.5f, true));
        // Only the size argument differs: 0.5 for small and 0.8 for big.
        NamedFilter bigSquare = new NamedFilter("Big square", new RoundedRectangleFactory(0.8f, true));
        NamedFilter smallSquareExt = new NamedFilter("Small square (ext)", new RoundedRectangleFactory(0.5f, false));
        NamedFilter bigSquareExt = new NamedFilter("Big square (ext)", new RoundedRectangleFactory(0.8f, false));

        // The first argument is 2, as in the hard-edged linear presets, while Center and Periphery
        // pass 256; the second is 0.7 for small and 1.1 for big.
        NamedFilter smallCircle = new NamedFilter("Small circle", new CircleFilterFactory(2, 0.7f, true));
        NamedFilter bigCircle = new NamedFilter("Big circle", new CircleFilterFactory(2, 1.1f, true));
        NamedFilter smallCircleExt = new NamedFilter("Small circle (ext)", new CircleFilterFactory(2, 0.7f, false));
        NamedFilter bigCircleExt = new NamedFilter("Big circle (ext)", new CircleFilterFactory(2, 1.1f, false));

        // Same angles as the two-level presets, with 256 levels. Integer angles widen to float.
        NamedFilter rectLeft2 = new NamedFilter("Left heavy gradient", new LinearGradientFactory(256, 0), true);
        NamedFilter rectRight2 = new NamedFilter("Right heavy gradient", new LinearGradientFactory(256, 180), true);
        NamedFilter rectTop2 = new NamedFilter("Top heavy gradient", new LinearGradientFactory(256, 90), true);
        NamedFilter rectBottom2 = new NamedFilter("Bottom heavy gradient", new LinearGradientFactory(256, -90), true);

        NamedFilter triangleTopLeft2 = new NamedFilter("Top left heavy gradient", new LinearGradientFactory(256, 315), true);
        NamedFilter triangleTopRight2 = new NamedFilter("Top right heavy gradient", new LinearGradientFactory(256, 225), true);
        NamedFilter triangleBottomRight2 = new NamedFilter("Bottom right heavy gradient", new LinearGradientFactory(256, 135), true);
        // Angle 45 widens to 45.0f, the same value the two-level bottom left triangle uses.
        NamedFilter triangleBottomLeft2 = new NamedFilter("Bottom left heavy gradient", new LinearGradientFactory(256, 45), true);

        // Both use radius scale 0.8 and differ only in inversion.
        NamedFilter innerCircle2 = new NamedFilter("Center", new CircleFilterFactory(256, 0.8f, true), true);
        // Periphery is Center with inverted set to false. The array below holds every local once
        // and also builds the three percentage presets inline, where only 25% passes true.
        NamedFilter outerCircle2 = new NamedFilter("Periphery", new CircleFilterFactory(256, 0.8f, false), true);

        // Every local above appears exactly once. Any lookup by position depends on this order, so
        // reordering changes which preset an index names.
        presets = new NamedFilter[]{
                smallRoundGradient, bigRoundGradient,
                smallRoundGradientExt, bigRoundGradientExt,
                new NamedFilter("25%", new PercentageFactory(0.25f), true),
                new NamedFilter("50%", new PercentageFactory(0.5f), false),
                new NamedFilter("75%", new PercentageFactory(0.75f), false),
                smallCircle,
                bigCircle,
                smallCircleExt,
                bigCircleExt,

                rectLeft, rectRight, rectTop, rectBottom,
                triangleTopLeft, triangleTopRight, triangleBottomRight, triangleBottomLeft,
                spiralGradient,
                rectLeft2, rectRight2, rectTop2, rectBottom2,
                triangleTopLeft2, triangleTopRight2, triangleBottomRight2, triangleBottomLeft2,
                innerCircle2, outerCircle2,

                smallSquare,
                bigSquare,
                smallSquareExt,
                bigSquareExt
        };
    }
}
