/*
 * Supplies a new one-item list on each eval holding a self NamedFilter with the model's filter as
 * it is at call time.
 */
package app.ui;

import com.bravotec.paplib.filter.NamedFilter;

import app.helpers.GeneratorFilterModel;
import app.render2.Supplier;

import java.util.ArrayList;

public final class SelfFilterSupplier implements Supplier {
   public final GeneratorFilterModel model;

   public SelfFilterSupplier(GeneratorFilterModel model) {
      this.model = model;
   }

   @Override
   public final Object eval() {
      ArrayList list = new ArrayList<>();
      list.add(new NamedFilter("self", this.model.filter));
      return list;
   }
}
