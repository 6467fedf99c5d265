/*
 * Defines the "Triangulate" effect: a Delaunay triangulation of the model's pre-filter with one
 * count slider, binding "iteration" and "count" to "this".
 */
package com.bravotec.paplib.effect.style

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.structural.DelaunayTriangulate
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class Triangulation(model: Model) : DynamicEffectType(
    "Triangulate", {
        /**
         * 200 is only the starting count; COUNT_1_10000 is the control that later changes it.
         */
        DelaunayTriangulate.createWithCount(model.preFilter, 200)
    },
    arrayOf(
        Parameters.Utils.COUNT_1_10000,
    )
){
    init{
        applySetRefAction(model, "iteration", "this")
        applySetRefAction(model, "count", "this")
    }
}
