/*
 * Evaluator2 that captures gradient-normal settings once, in final fields. Each eval call blurs
 * model.preFilter with GaussianBlurTwoPass3 at 5.0f and builds GradientNormals from the original
 * and blurred filters at the stored width and height. It then writes the stored settings as named
 * arguments.
 */
package app.helpers;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.structural.GradientNormals;

import app.render2.Evaluator2;

public final class GradientNormalsFactory implements Evaluator2 {

  public final float thickness;
  public final float mode;
  public final float modelScale;
  public final float dampening;
  public final int height;
  public final int width;
  public final GeneratorFilterModel model;

  public GradientNormalsFactory(GeneratorFilterModel model, int width, int height,
                                float dampening, float thickness, float mode, float modelScale) {
    this.model = model;
    this.width = width;
    this.height = height;
    this.dampening = dampening;
    this.thickness = thickness;
    this.mode = mode;
    this.modelScale = modelScale;
  }

  @Override
  public Object eval() {
    Filter gauss = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
    Filter normals = GradientNormals.create(model.preFilter, gauss, width, height,
            0xFF000000);
    normals.setArg("color1", height); normals.setArg("color2", 0xFF000000);
    // Each eval writes the same four constructor values; because the fields are final, different
    // values need a new factory.
    normals.setArg("dampening", dampening);
    normals.setArg("thickness", thickness);
    normals.setArg("mode", mode);
    normals.setArg("model_scale", modelScale);
    return normals;
  }
}
