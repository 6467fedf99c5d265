/*
 * Registers the Ripples distortion. It builds a seven-argument filter from model.preFilter, binds
 * count, intensity and dampening, and adds window translation and scaling without the extra scale
 * key used in some sibling effects.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class RipplesGL (model: Model) : DynamicEffectType("Ripples", {
     com.bravotec.paplib.filter.distort.RipplesGL.create(model.preFilter, 0f, 0f, 0.75f, 20f, 20f, 50f)
}, Utils.INTENSITY_RELATIVE, Utils.DAMPENING_RELATIVE, Utils.COUNT_1_10000, "moveAndScale") {
  init {
      // Count is bound and pairs with the Utils.COUNT_1_10000 entry in the constructor list.
      applySetRefAction(model, "count", "this");
      applySetRefAction(model, "intensity", "this");
      applySetRefAction(model, "dampening", "this");
      add2xTranslation(DelegationMode.Window, "model_x", "model_y");
      addScaling(DelegationMode.Window, arrayOf("model_scale"));
      addChecked("moveAndScale");
  }
}
