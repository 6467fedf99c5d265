/*
 * Writes a chosen list item into one argument of a filter. bindItem unwraps TipEntry items, which
 * also set the fragment's tip text and reset its active effect. It then passes the value as a
 * Constant to the referenced filter's setArgAsync, under the argument named by the binding's
 * subtitle.
 */
package app.ui;

import app.brush.ItemSourceBase;
import app.brush.TipEntry;
import app.config.BaseEffect;
import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.FilterRef;

import java.util.ArrayList;
import java.util.HashMap;

public final class FilterArgBinder extends ItemSourceBase {
   public final ObjectLayerHandle owner;
   public final FilterRef filterRef;
   public final PreviewItem binding;

   public FilterArgBinder(ObjectLayerHandle owner, FilterRef filterRef, PreviewItem binding, ArrayList items) {
      super(items);
      this.owner = owner;
      this.filterRef = filterRef;
      this.binding = binding;
   }

   @Override
   public final void bindItem(GeneratorFilterModel model, Object value, int index) {
      A5.k_2.e(model, "model");
      // A null item leaves the filter unchanged.
      if (value == null) {
         return;
      }

      if (value instanceof TipEntry) {
         TipEntry tipEntry = (TipEntry)value;
         EditorFragment fragment = (EditorFragment)this.owner.fragment;
         A5.k_2.e(fragment, "fragment");
         fragment.tipText = tipEntry.tip;
         BaseEffect effect = fragment.activeEffect;
         if (effect != null) {
            effect.reset();
         }

         // From here on the entry's key, not the entry itself, becomes the argument value.
         value = tipEntry.key;
      }

      String argName = this.binding.subtitle;
      Constant constant = new Constant(value);
      HashMap defaults;
      // Index 0 uses the primary defaults map and every other index the secondary one.
      if (index == 0) {
         defaults = EditorFragment.selectorDefaultsPrimary;
      } else {
         defaults = EditorFragment.selectorDefaultsSecondary;
      }

      this.filterRef.setArgAsync(argName, constant, defaults);
   }
}
