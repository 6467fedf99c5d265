/*
 * Moves a pair of named filter args by a drag, for each filter the engine gives for the current
 * mode. The drag is scaled per axis, rotated by the negated value of an optional angle arg,
 * weighted by an optional channel arg and subtracted, and only filters holding both args are
 * written, validated and notified.
 */
package app.filter.ops;

import app.config.BaseEffect;
import app.config.ParamBinding;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;

public class TransformOp extends ParamBinding
{
  public String xArg;
  public String yArg;
  public String angleArg;
  public float    scaleX2, scaleY2;

  public void drawAt(BaseEffect engine, InteractionMode mode, GeneratorFilterModel model, float u, float v, float radius, float scale,
                     float dx, float dy)
  {
    // Negating the drag when invert is off means the subtraction below pushes the args along the
    // drag.
    float[] drag  = (this.invert) ? new float[] {dx, dy} : new float[] {-dx, -dy};
    for (Filter filter : engine.getFilters(mode))
    {
      float dragX = drag[0] * this.scaleX2;
      float dragY = drag[1] * this.scaleY2;
      Float xVal = filter.getArgAsFloat(this.xArg);
      Float yVal = filter.getArgAsFloat(this.yArg);

      float amount = (this.channel != null) ? filter.getArgAsFloat(this.channel, 1.0f)
                                            : 1.0f;

      float angle = (this.angleArg != null) ? filter.getArgAsFloat(this.angleArg, 0.0f)
              : 0.0f;
      // rotate the drag by the negated angle
      angle = -angle;
      float ox = (float)Math.cos(angle) * dragX - (float)Math.sin(angle) * dragY;
      // Example: an angle arg of π/2 gives ox = dragY and oy = -dragX, a quarter turn of the drag.
      float oy = (float)Math.cos(angle) * dragY + (float)Math.sin(angle) * dragX;
      if (xVal != null && yVal != null)
      {
        // With dx 0.05, invert off, angle 0 and amount 1, dragX is -0.1 and x rises by 0.1.
        xVal -= ox * amount;
        yVal -= oy * amount;
        filter.setArgs(new String[] { this.xArg, this.yArg }, new Filter[] { new Constant(xVal), new Constant(yVal) }, "SILENT");
        model.evaluator.validateArgs(model, filter, model.settings.zoomMode);
        filter.fireChange(Filter.PRIORITY_0);
      }
    }
  }

  public TransformOp(String[]xArg, boolean invert, String channel)
  {
    super(xArg, invert, channel);
  }

  public TransformOp(String xArg, String yArg, boolean invert)
  {
    super(null, invert, null);
    this.scaleX2 = 2.0f;
    this.scaleY2 = 2.0f;
    this.xArg = xArg;
    this.yArg = yArg;
    this.angleArg = null;
  }

  public TransformOp(String xArg, String yArg, String scaleArg, String angleArg, boolean invert)
  {
    super(null, invert, scaleArg);
    this.scaleX2 = 2.0f;
    this.scaleY2 = 2.0f;
    this.xArg = xArg;
    this.yArg = yArg;
    this.angleArg = angleArg;
  }

  @Override
  public final ParamBinding doubleScale()
  {
    throw null;
  }
}
