/*
 * Contract for filters that build a state once with start and then fold later changes into it with
 * applyProgress, as PixelSortedImage2 does with strokes.
 */
package com.bravotec.paplib.filter.progressive;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public interface Progressive {

    ProgressiveState start(HashMap<String, Value> ptable, EvalContext evalContext) throws PropagateException;

    void applyProgress(ProgressiveState config, Object newValue, EvalContext evalContext);
}
