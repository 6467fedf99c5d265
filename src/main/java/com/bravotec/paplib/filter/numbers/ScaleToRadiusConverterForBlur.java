/*
 * Turns a scale factor into a blur radius using 4 / (scale + 0.333), so larger scales give smaller
 * radii. create registers the scale argument with a default of 1f, under "scale" or a
 * caller-chosen name. eval reads whichever single key it finds.
 */
package com.bravotec.paplib.filter.numbers;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public class ScaleToRadiusConverterForBlur extends Filter
{
  public static ScaleToRadiusConverterForBlur create(String name)
  {
    ScaleToRadiusConverterForBlur v = new ScaleToRadiusConverterForBlur();
    v.setArg(name, 1f);
    return v;
  }


  public static ScaleToRadiusConverterForBlur create()
  {
    return create("scale");
  }

  @Override
  public Filter copy()
  {
    ScaleToRadiusConverterForBlur f = new ScaleToRadiusConverterForBlur();
    copyChildren(f);
    return f;
  }

  @Override
  public String getName()
  {
    return "ScaleToRadiusConverterForBlur";
  }

  @Override
  public Value eval(Task pr, HashMap<String, Value> params, String baseKey, EvalContext context)
      throws EvalException
  {
    // Exactly one parameter is required; any other count throws an evaluation error rather than
    // returning a fallback value.
    if (params.size() != 1)
      throw new EvalException();

    String key = params.keySet().iterator().next();
    float scale = getFloat(key, params, 1);
    // Scale 1 gives 4 / 1.333 ≈ 3.0, and scale 0 gives about 12.0, because the 0.333 offset leaves
    // a nonzero divisor.
    float blurRadius = ((float) 4 / (scale + 0.333F));

    String sig = getSignatureFromValues(params);
    return Value.createWithSig(blurRadius, sig);
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    // Only the Float type is known before evaluation.
    return new PreValue(null, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
  }
}
