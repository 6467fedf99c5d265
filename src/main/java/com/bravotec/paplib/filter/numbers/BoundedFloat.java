/*
 * Clamps one numeric argument between the bounds stored under "max" and "min". The full evaluation
 * and the pre-evaluation pass use the same selection and clamping steps. create stores the input
 * filter under a caller-chosen name next to the two bounds, so a well-formed call has exactly
 * three parameters.
 */
package com.bravotec.paplib.filter.numbers;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public class BoundedFloat extends Filter
{
  public static BoundedFloat create(String argName, Filter possible, float max, float min)
  {
    BoundedFloat b = new BoundedFloat();
    b.setArg(argName, possible);
    b.setArg("max", max);
    b.setArg("min", min);
    return b;
  }

  @Override
  public Filter copy()
  {
    BoundedFloat f = new BoundedFloat();
    copyChildren(f);
    return f;
  }

  @Override
  public String getName()
  {
    return "bounded_float";
  }

  @Override
  public Value eval(Task pr, HashMap<String, Value> params, String baseKey, EvalContext context)
  {
    String sig = getSignatureFromValues(params);
    // 0 and 100 are the fallbacks handed to getFloat for the "max" and "min" bounds.
    float max = getFloat("max", params, 0);
    float min = getFloat("min", params, 100);
    // Any parameter count other than the input plus both bounds yields the "max" value instead of
    // a clamped one.
    if (params.size() != 3)
      return Value.createWithSig(max, sig);

    Value v = null;
    // With three keys, the one that is neither "max" nor "min" is the input, whatever name create
    // gave it.
    for (String k : params.keySet())
    {
      if (k.equals("max"))
        continue;
      if (k.equals("min"))
        continue;
      v = params.get(k);
    }
    if (v.getValue() instanceof Number)
    {
      float n = ((Number) v.getValue()).floatValue();
      // The value is raised to at least "max", then capped at "min". With max 0 and min 100, an
      // input of 150 gives 100 and an input of -5 gives 0.
      float r = Math.min(Math.max(max, n), min);
      return Value.createWithSig(r, sig);
    }
    // A non-numeric input also falls back to the "max" value.
    return Value.createWithSig(max, sig);
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    // Mirrors eval on PreValues, so both passes agree on the result and report it as Float.
    float max = getFloatPreValue("max", params, 0);
    float min = getFloatPreValue("min", params, 100);
    if (params.size() != 3)
      return new PreValue(max, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);

    PreValue v = null;
    for (String k : params.keySet())
    {
      if (k.equals("max"))
        continue;
      if (k.equals("min"))
        continue;
      v = params.get(k);
    }
    if (v.getValue() instanceof Number)
    {
      float n = ((Number) v.getValue()).floatValue();
      float r = Math.min(Math.max(max, n), min);
      return new PreValue(r, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
    }
    return new PreValue(max, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
  }
}
