/*
 * Groups several bindings into one, forwarding each drag to every child in array order with
 * identical arguments, so the children's edits happen one after another.
 */
package app.filter.ops;

import app.config.BaseEffect;
import app.config.ParamBinding;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

public final class CompositeOp extends ParamBinding
{
  public final ParamBinding[] filters;
  
  public void drawAt(BaseEffect engine, InteractionMode mode, GeneratorFilterModel model, float u, float v, float radius, float scale, float dx, float dy)
  {
    for (ParamBinding eff : filters)
    {
      eff.drawAt(engine, mode, model, u, v, radius, scale, dx, dy);
    }
  }

  public CompositeOp(ParamBinding... filters)
  {
    super(null);
    this.filters = filters;
  }
}
