/*
 * Drags the tex_x and tex_y args like its parent, but also rescales view_scale and a named layer
 * arg whenever a coordinate moves outside [-1, 1], by 1.2 per unit of overshoot. The x overshoot
 * drives view_scale and the y overshoot drives the layer arg, so a coordinate moving back inside
 * the range undoes the factor it had added.
 */
package app.filter.ops;

import app.config.BaseEffect;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;

public final class TexScaleOp extends TransformOp
{
  public final boolean roundInt;
  public final String scaleArg;

  public void drawAt(BaseEffect engine, InteractionMode mode, GeneratorFilterModel model, float u, float v, float radius, float scale,
                     float dx, float dy)
  {
    float[] drag  = (this.invert) ? new float[] {dx, dy} : new float[] {-dx, -dy};
    for (Filter filter : engine.getFilters(mode))
    {
      Float xVal = filter.getArgAsFloat(this.xArg);
      Float yVal = filter.getArgAsFloat(this.yArg);
      // Both coordinates are needed, since each drives its own scaled arg.
      if (xVal == null || yVal == null)
      {
        continue;
      }

      float amount = (this.channel != null) ? filter.getArgAsFloat(this.channel, 1.0f)
                                            : 1.0f;

      float ox = drag[0] * this.scaleX2;
      float oy = drag[1] * this.scaleY2;
      float newX = xVal - ox * amount;
      float newY = yVal - oy * amount;
      // Example: x moving from 1.5 to 2.5 changes overshoot from 0.5 to 1.5, so view_scale is
      // multiplied by 1.2.
      float newScale = filter.getArgAsFloat("view_scale", 1) / (float)Math.pow(1.2f, overshoot(xVal))
                       * (float)Math.pow(1.2f, overshoot(newX));
      String xA = this.xArg;
      String yA = this.yArg;
      String sA = "view_scale";
      String lA = scaleArg;
      float  lV = filter.getArgAsFloat(lA, 1);
      lV = lV / (float)Math.pow(1.2f, overshoot(yVal)) * (float)Math.pow(1.2f, overshoot(newY));
      // With roundInt the layer value is stored as a rounded integer, so 2.4 becomes 2.
      Filter lF = this.roundInt ? new Constant(Integer.valueOf(Math.round(lV))) : new Constant(Float.valueOf(lV));
      filter.setArgs(new String[] { xA, yA, sA, lA }, new Filter[] { new Constant(Float.valueOf(newX)), new Constant(Float.valueOf(newY)), new Constant(Float.valueOf(newScale)), lF }, "SILENT");
      model.evaluator.validateArgs(model, filter, model.settings.zoomMode);
      filter.fireChange(Filter.PRIORITY_0);
    }
  }

  // how far the value lies outside [-1, 1], zero inside
  public float overshoot(float val)
  {
    if (val > 1)
    {
      return val - 1;
    } else if (val < -1)
    {
      return val + 1;
    } else
    {
      return 0;
    }
  }

  public TexScaleOp(String scaleLayer)
  {
    this(scaleLayer, false);
  }

  public TexScaleOp(String scaleLayer, boolean roundInt)
  {
    // Fixed tex args, no inversion and, through the parent constructor, a drag factor of 2 with no
    // angle arg.
    super("tex_x", "tex_y", false);
    this.scaleArg = scaleLayer;
    this.roundInt = roundInt;
  }
}
