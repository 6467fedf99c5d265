/*
 * Evaluates a polynomial in one numeric source argument, with coefficients supplied as arguments
 * named "K" followed by the exponent. eval sorts the parameters into the source and a coefficient
 * map and hands both to compute. Any malformed set of parameters yields 0f. preEval reports only a
 * Float result with no value.
 */
package com.bravotec.paplib.filter.numbers;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;


import java.util.HashMap;
import java.util.Map;

public class Polynomial extends Filter
{
  /**
   * Element i of the varargs becomes argument "Ki", so create(n, s, 1, 2) describes 1 + 2x.
   */
  public static Polynomial create(String name, Filter source, float... coefficients)
  {
    Polynomial c = new Polynomial();
    c.setArg(name, source);
    for (int i = 0; i < coefficients.length; ++i)
      c.setArg("K" + i, coefficients[i]);
    return c;
  }

  /**
   * Sums k·x^e over the map in double precision and narrows to float once at the end. Map order
   * does not matter, and an empty map gives 0. With {0→1, 1→2} and x = 3, the result is 1 + 2·3 =
   * 7.
   */
  public float compute(float x, HashMap<Integer, Float> coefficients)
  {
    double y = 0;
    for (Map.Entry<Integer, Float> c : coefficients.entrySet())
    {
      double k = c.getValue();
      y += k * Math.pow((double) x, c.getKey());
    }
    return (float) y;
  }


  @Override
  public Filter copy()
  {
    Polynomial f = new Polynomial();
    copyChildren(f);
    return f;
  }

  @Override
  public String getName()
  {
    return "polynomial";
  }

  @Override
  public Value eval(Task pr, HashMap<String, Value> params, String baseKey, EvalContext context)
  {
    String sig = getSignatureFromValues(params);
    HashMap<Integer, Float> coefficients = new HashMap<>();
    Value source = null;

    for (String key : params.keySet())
    {
      Value v = params.get(key);
      if (key.startsWith("K"))
      {
        try
        {
          // A key such as "K2" holds the coefficient of x²; a source argument with a name of this
          // form would be read as a coefficient.
          int i = Integer.parseInt(key.substring(1));
          if (v.getValue() instanceof Number)
            coefficients.put(i, ((Number) v.getValue()).floatValue());
          else
            return Value.createWithSig(0f, sig);
          continue;
        }
        catch (NumberFormatException e)
        {
          // A "K" key whose suffix is not an integer is taken as the source instead, which is
          // accepted only if no source was found before it.
          if (source != null)
            return Value.createWithSig(0f, sig);
        }
      }
      else
      {
        // A second source candidate makes the whole evaluation return 0f.
        if (source != null)
          return Value.createWithSig(0f, sig);
      }
      source = v;
    }
    // A missing or non-numeric source also gives 0f.
    if (source != null && source.getValue() instanceof Number)
    {
      return Value.createWithSig(compute(((Number) source.getValue()).floatValue(), coefficients), sig);
    }
    return Value.createWithSig(0f, sig);
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    return new PreValue(null, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
  }
}
