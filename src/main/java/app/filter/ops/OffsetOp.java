/*
 * Shifts two named filter args by a scaled drag, for each filter the engine gives for the current
 * mode, with each axis updated independently and a missing arg simply skipped.
 */
package app.filter.ops;

import app.config.BaseEffect;
import app.config.ParamBinding;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;

public final class OffsetOp extends ParamBinding
{
  public String xArg;
  public String yArg;
  public float  xScale;
  public float  yScale;

  public void drawAt(BaseEffect engine, InteractionMode interactionMode, GeneratorFilterModel model, float u, float v, float radius, float scale,
                     float dx, float dy)
  {
    float[] drag  = (this.invert) ? new float[] {dx,dy} : new float[] {-dx,-dy};
    for (Filter filter : engine.getFilters(interactionMode))
    {
      // Example: invert off, dx 0.1, xScale 2, amount 1 and an x arg of 0.5 give offX -0.2, so the
      // arg becomes 0.7.
      float offX = drag[0] * this.xScale;
      float offY = drag[1] * this.yScale;
      Float xVal = filter.getArgAsFloat(xArg);
      Float yVal = filter.getArgAsFloat(yArg);
      boolean changed = false;
      // With no channel the full drag applies; otherwise the filter's channel arg weights it,
      // defaulting to 1 when absent.
      float amount = (this.channel != null) ? filter.getArgAsFloat(this.channel, 1.0f)
              : 1.0f;
      if (xVal != null)
      {
        filter.setArgs(new String[] { xArg }, new Filter[] { new Constant(Float.valueOf(xVal - offX * amount)) }, "SILENT");
        changed = true;
      }
      if (yVal != null)
      {
        filter.setArgs(new String[] { yArg }, new Filter[] { new Constant(Float.valueOf(yVal - offY * amount)) }, "SILENT");
        changed = true;
      }
      // Validation and the change event run once per filter and only when at least one axis was
      // written.
      if (changed)
      {
        model.evaluator.validateArgs(model, filter, model.settings.zoomMode);
        filter.fireChange(Filter.PRIORITY_0);
      }
    }
  }

  public OffsetOp(String[]xArg, boolean invert, String channel)
  {
    super(xArg, invert, channel);
  }

  @Override
  public ParamBinding doubleScale()
  {
    throw null;
  }
}
