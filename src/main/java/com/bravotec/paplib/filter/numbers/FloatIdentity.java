/*
 * Passes a single numeric argument through, substituting 0f when there is not exactly one
 * parameter or the value is not a Number; eval applies this rule to Values and preEval to
 * PreValues.
 */
package com.bravotec.paplib.filter.numbers;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public class FloatIdentity extends Filter
{
  /**
   * The input is stored under the caller's argName, but eval ignores the name and reads the single
   * entry.
   */
  public static FloatIdentity create(String argName, Filter possible)
  {
    FloatIdentity i = new FloatIdentity();
    i.setArg(argName, possible);
    return i;
  }

  @Override
  public Filter copy()
  {
    FloatIdentity f = new FloatIdentity();
    copyChildren(f);
    return f;
  }

  @Override
  public String getName()
  {
    return "float_identity";
  }

  @Override
  public Value eval(Task pr, HashMap<String, Value> params, String baseKey, EvalContext context)
  {
    String sig = getSignatureFromValues(params);
    if (params.size() != 1)
      return Value.createWithSig(0f, sig);

    Value v = params.values().iterator().next();
    if (v.getValue() instanceof Number)
    {
      // The value object is handed on without any float conversion.
      return Value.createWithSig(v.getValue(), sig);
    }
    return Value.createWithSig(0f, sig);
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    if (params.size() != 1)
      return new PreValue(0f, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);

    PreValue v = params.values().iterator().next();
    if (v.getValue() instanceof Number)
    {
      // The incoming PreValue itself is returned, so its own type and fields are kept rather than
      // replaced with Float.
      return v;
    }
    return new PreValue(0f, null, com.bravotec.paplib.filter.type.Float.INSTANCE, 0);
  }
}
