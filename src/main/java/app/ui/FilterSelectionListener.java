/*
 * Consumer that takes a Filter from a Bookmark's state result or from a NamedFilter and merges it
 * into the owning editor's area of effect at areaOfEffectIndex. Other objects and null filters are
 * dropped. The owner is cast to EditorFragment, so any other GlitchFragment throws.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.render2.Consumer;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;

public final class FilterSelectionListener implements Consumer {
   public final GlitchFragment owner;

   public FilterSelectionListener(GlitchFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void accept(Object selection) {
      Filter filter;
      if(selection instanceof Bookmarks.Bookmark) {
         Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)selection;
         filter = bookmark.state != null ? bookmark.state.result : null;
      } else if(selection instanceof NamedFilter) {
         filter = ((NamedFilter)selection).getFilter();
      } else {
         filter = null;
      }

      if(filter == null) {
         return;
      }

      EditorFragment editor = (EditorFragment)this.owner;
      editor.model.combineAreaOfEffect(filter, editor.areaOfEffectIndex);
   }
}
