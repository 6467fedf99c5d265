/*
 * Turns a drag into changes to a filter's model position and offset, rotating the drag into the
 * model's frame and splitting it between the two by an angle built from the base scale and the
 * filter's transition arg. Filters missing any of the four position args are left untouched.
 */
package app.filter.ops;

import app.config.BaseEffect;
import app.config.ParamBinding;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;

public final class ModelScaleOp extends ParamBinding
{
  public final float scale;

  public void drawAt(BaseEffect engine, InteractionMode mode, GeneratorFilterModel model, float u, float v, float radius, float scale2, float dx, float dy)
  {
    // Unless invert is set the drag is negated; since steps are subtracted later, the args then
    // grow in the drag direction.
    float[] drag  = (this.invert) ? new float[] {dx,dy} : new float[] {-dx,-dy};
    for (Filter filter : engine.getFilters(mode))
    {
      float dragU = drag[0] * 2.0f;
      float dragV = drag[1] * 2.0f;

      Float modelU = filter.getArgAsFloat("model_x");
      Float modelV = filter.getArgAsFloat("model_y");

      Float offU = filter.getArgAsFloat("offset_x");
      Float offV = filter.getArgAsFloat("offset_y");

      float amount = filter.getArgAsFloat(this.channel, 1.0f);
      // transition is scaled by pi/200 and added to the base angle
      double transform = filter.getArgAsFloat("transition", 0.0f) * 0.015707964f + this.scale;
      // With scale 0 and transition 0, strength is 1 and depth 0, so the whole step goes to the
      // model position; scale π/2 sends it all to the offset.
      float strength = (float)Math.cos(transform);
      float depth    = (float)Math.sin(transform);

      // rotate the drag by the negated model angle
      double modelAngle = -filter.getArgAsFloat("model_angle", 0.0f);
      float cosA = (float)Math.cos(modelAngle);
      float sinA = (float)Math.sin(modelAngle);
      float modelRotU = dragU * cosA - dragV * sinA;
      float modelRotV = dragV * cosA + dragU * sinA;
      if (modelU != null && modelV != null && offU != null && offV != null)
      {
        // the drag is split between model position (cos part) and offset (sin part)
        float stepU = modelRotU * amount;
        float stepV = modelRotV * amount;
        float newOffU = offU - stepU * depth;
        float newOffV = offV - stepV * depth;
        filter.setArgs(new String[] {"model_x", "model_y", "offset_x", "offset_y" },
                new Filter[] { new Constant(Float.valueOf(modelU - stepU * strength)), new Constant(Float.valueOf(modelV - strength * stepV)),
                        new Constant(Float.valueOf(newOffU)), new Constant(Float.valueOf(newOffV))},
                "SILENT");
        // Args are written together, then validated against the zoom mode, and only then is one
        // change fired.
        model.evaluator.validateArgs(model, filter, model.settings.zoomMode);
        filter.fireChange(Filter.PRIORITY_0);
      }
    }
  }

  public ModelScaleOp(float scale)
  {
    super(null, true, "model_scale");
    this.scale = scale;
  }

  @Override
  public ParamBinding doubleScale()
  {
    throw null;
  }
}
