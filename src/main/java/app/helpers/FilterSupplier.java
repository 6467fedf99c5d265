/*
 * Evaluator2 that builds a filter chain from model.preFilter on every eval call, choosing the
 * chain by kind; nothing is cached, so each call runs the create calls again.
 */
package app.helpers;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.art.IteratedWaveGL;
import com.bravotec.paplib.filter.art.Watercolor;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.filter.distort.CellsGL;
import com.bravotec.paplib.filter.glitch.ContourInterpolate;
import com.bravotec.paplib.filter.structural.GradientNormals;

import app.render2.Evaluator2;

/**
 * Filter factory.
 */
public final class FilterSupplier implements Evaluator2 {

  public final GeneratorFilterModel model;
  public final int kind;

  public FilterSupplier(GeneratorFilterModel model, int kind) {
    this.kind = kind;
    this.model = model;
  }

  @Override
  public Object eval() {
    // Only 0 and 1 have cases of their own; every other kind, including 2 and negative values,
    // takes the default chain.
    switch (kind) {
      case 0:
        Filter gauss = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
        Filter normals = GradientNormals.createWithThinness(model.preFilter, gauss,
            7, 0xFFFFFFFF, 0xFF000000);
        // The white and black colors already passed to createWithThinness are written again here
        // as color1 and color2.
        normals.setArg("color1", 0xFFFFFFFF); normals.setArg("color2", 0xFF000000);
        FilterArgs.setFloatPair(16.0f, 0.15384616f, normals,
          "dampening", "thinness");
        FilterArgs.setFloatPair(40.0f, 100.0f, normals,
          "mode", "model_scale");
        return normals;
      case 1:
        Filter cells = CellsGL.create(model.preFilter, 0.0f, 2.0f, 200.0f, 0.0f, 100.0f, 100.0f);
        return Watercolor.create(cells, 3.0f, 20.0f);
      default:
        Filter blur2 = GaussianBlurTwoPass3.create(model.preFilter, 5.0f);
        Filter contour = ContourInterpolate.create(model.preFilter, blur2, 10, 0f);
        // The last argument evaluates to -π/4 as a float, about -0.785, because -Math.PI is cast
        // to float first and then divided by 4f.
        return IteratedWaveGL.create(contour, 0, 0, 0.006f,
          20, 20.0f, 75.0f, (float) -Math.PI / 4f);
    }
  }
}
