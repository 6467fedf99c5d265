/*
 * Mutable holder for a mask filter, an inversion flag and a blend mode that starts as NORMAL; copy
 * puts the same three values into a new instance.
 */
package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Filter;

/**
 * Where effects apply: the mask filter (area), whether it is inverted, and how effects are
 * blended through it.
 */
public final class AreaOfEffect {
	public Filter area;
	public boolean negative;
	public Model.BlendMode blendMode = Model.BlendMode.NORMAL;

	/**
	 * The fields are copied, so later changes to this area do not alter the copy; the mask filter
	 * object itself is shared.
	 */
	public AreaOfEffect copy() {
		AreaOfEffect copy = new AreaOfEffect();
		copy.area = area;
		copy.negative = negative;
		copy.blendMode = blendMode;
		return copy;
	}
}
