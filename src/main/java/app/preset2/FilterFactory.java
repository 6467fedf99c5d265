/*
 * Maps an integer kind to a filter built from the model's pre-filter, for the presets that pass
 * their kind when they construct it. Both fields are set once in the constructor and eval reads
 * them on each call, so every evaluation calls the selected create function again over whatever
 * preFilter the model holds at that moment. Kinds 0 to 9 wrap a single library filter. Kinds 10,
 * 11 and every other value first blur the pre-filter and hand both images to the result.
 */
package app.preset2;

import android.graphics.Color;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.shapes.OrbitGraphicsGL;
import com.bravotec.paplib.filter.shapes.OutrunSun;
import com.bravotec.paplib.filter.shapes.PointerGL;
import com.bravotec.paplib.filter.shapes.RulerGL;
import com.bravotec.paplib.filter.shapes.ShapeCircles1;
import com.bravotec.paplib.filter.shapes.ShapeCircles2;
import com.bravotec.paplib.filter.shapes.ShapeTargets;
import com.bravotec.paplib.filter.shapes.TargetLineGL;
import com.bravotec.paplib.filter.shapes.TechnicalBoxGL;
import com.bravotec.paplib.filter.statistical.HoughTransform;
import com.bravotec.paplib.filter.structural.Contour;
import com.bravotec.paplib.filter.structural.GradientNormals;
import com.bravotec.paplib.filter.structural.PostImpressionism;

import app.render2.Evaluator2;

import com.bravotec.paplib.model.Model;

public final class FilterFactory implements Evaluator2 {

    /**
     * Selects the switch branch; values outside 0 to 11, negative ones included, reach the default
     * branch.
     */
    public final int kind;
    /**
     * Supplies preFilter, the input that every branch reads.
     */
    public final Model model;

    public FilterFactory(final Model model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    /**
     * Builds the filter selected by kind on top of the model's pre-filter.
     *
     * @return the created filter
     */
    @Override
    public Object eval() {
        return switch(kind) {
            case 0 -> {
                Model model = this.model;
                yield OrbitGraphicsGL.Companion.create(model.preFilter, 4, -1);
            } case 1 -> {
                Model model = this.model;
                // Both colors are fully opaque, with alpha 255.
                yield OutrunSun.Companion.create(model.preFilter,
                        50.0f,
                        0.35f,
                        Color.argb(255, 255, 215, 0),
                        Color.argb(255, 255, 50, 100)
                );
            } case 2 -> {
                Model model = this.model;
                yield PointerGL.Companion.create(model.preFilter);
            } case 3 -> {
                Model model = this.model;
                yield RulerGL.Companion.create(model.preFilter, -16711936);
            } case 4 -> {
                Model model = this.model;
                // Cases 4 and 5 differ only in the third argument, 1.5 against 0.75; case 6 keeps
                // 0.75 but raises the first argument from 5 to 10.
                yield ShapeCircles1.Companion.create(model.preFilter,
                        5.0f, 5.0f,
                        1.5f,
                        -16711681,
                        60.0f
                );
            } case 5 -> {
                Model model = this.model;
                yield ShapeCircles2.Companion.create(model.preFilter,
                        5.0f, 5.0f,
                        0.75f,
                        -16711681, 60.0f
                );
            } case 6 -> {
                Model model = this.model;
                yield ShapeTargets.Companion.create(model.preFilter,
                        10.0f, 5.0f,
                        0.75f,
                        -16711681, 60.0f
                );
            } case 7 -> {
                Model model = this.model;
                yield TargetLineGL.Companion.create(model.preFilter, 5, -1);
            } case 8 -> {
                Model model = this.model;
                yield TechnicalBoxGL.Companion.create(model.preFilter);
            } case 9 -> {
                Model model = this.model;

                Filter preFilter = model.preFilter;

                HoughTransform.Companion companion = HoughTransform.Companion;
                yield companion.create(preFilter);
            } case 10-> {
                Model model = this.model;

                Filter preFilter = model.preFilter;

                // The blur with argument 5.0 is passed as the second input and is also attached
                // with addRef under the name adjust before the contour is returned.
                Filter blur1 = GaussianBlurTwoPass3.create(preFilter, 5.0f);
                Filter contour = Contour.Companion.create(preFilter, blur1, 10, -1, -16777216);
                contour.addRef("adjust", blur1);
                yield contour;
            } case 11 -> {
                Model model = this.model;

                Filter preFilter = model.preFilter;

                // Uses a much wider blur, 30.0 instead of the 5.0 used in case 10 and the default.
                Filter blur0 = GaussianBlurTwoPass3.create(preFilter, 30.0f);
                // Alpha 0 makes this white fully transparent; the same value fills all three color
                // slots.
                int argb1 = Color.argb(0, 255, 255, 255);
                Filter abstraction = PostImpressionism.Companion.create(preFilter, blur0, 4, argb1, argb1, argb1);
                // Both arguments are set on the created filter before it is returned, dampening to
                // 0 and thickness to 25.
                abstraction.setArg("dampening", 0);
                abstraction.setArg("thickness", 25);
                abstraction.addRef("adjust", blur0);
                yield abstraction;
            } default -> {
                // Reached for any kind other than 0 to 11, for example 12 or -1. It builds a
                // gradient-normals filter with the same blur-then-addRef pattern as case 10,
                // passing 3 where case 10 passes 10.
                Model model = this.model;

                Filter preFilter = model.preFilter;

                Filter blur1 = GaussianBlurTwoPass3.create(preFilter, 5.0f);
                Filter filter = GradientNormals.Companion.create(preFilter, blur1, 3, -1, -16777216);
                filter.addRef("adjust", blur1);
                yield filter;
            }
        };
    }
}
