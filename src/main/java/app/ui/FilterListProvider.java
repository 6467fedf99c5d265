/*
 * Builds a fresh list of two NamedFilter choices on each eval: first an entry labelled from a
 * string resource with no filter, then a self entry holding the model's filter as it is at call
 * time.
 */
package app.ui;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;

import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.render2.Supplier;

import java.util.ArrayList;

public final class FilterListProvider implements Supplier {
   public final GlitchFragment host;
   public final GeneratorFilterModel model;

   public FilterListProvider(GlitchFragment host, GeneratorFilterModel model) {
      this.host = host;
      this.model = model;
   }

   @Override
   public final Object eval() {
      ArrayList list = new ArrayList<>();
      PapActivity activity = ((EditorFragment)this.host).activity;
      String noneLabel = activity.getString(2131886358);
      // The null filter gives the list a no-filter choice at index 0, ahead of self.
      NamedFilter noneFilter = new NamedFilter(noneLabel, (Filter) null);
      list.add(noneFilter);
      GeneratorFilterModel source = this.model;
      Filter filter = source.filter;
      NamedFilter selfFilter = new NamedFilter("self", filter);
      list.add(selfFilter);
      return list;
   }
}
