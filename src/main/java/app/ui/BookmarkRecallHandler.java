/*
 * Handles a value picked from the bookmark list by bringing the editor back to that bookmark. eval
 * ignores anything but a Bookmark, logs both results and stops when the current result already
 * equals the bookmark's apart from ids. With an area-of-effect mask and a result that is not
 * variable, it asks the user through a confirm dialog whose two choices carry a BookmarkRecallTask
 * and a BookmarkApplyTask. Otherwise it calls recall at once.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.render2.Consumer;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.FilterSlot;
import logging.Logger2;

public final class BookmarkRecallHandler implements Consumer {
   public final GlitchFragment host;

   public BookmarkRecallHandler(GlitchFragment host) {
      this.host = host;
   }

   /**
    * Restores the whole saved FilterState, then pushes history, counts the access and saves the
    * bookmark extras. Both eval and BookmarkRecallTask end here.
    */
   public final void recall(Bookmarks.Bookmark bookmark) {
      FilterState state = bookmark.state;
      EditorFragment fragment = this.host;
      fragment.model.restoreState(state);
      fragment.model.pushHistory();
      ++bookmark.accessCount;
      fragment.model.bookmarks.saveExtraToSharedPreferences(fragment.activity);
   }

   @Override
   public final void eval(Object value) {
      if (value instanceof Bookmarks.Bookmark) {
         Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)value;
         Filter result = bookmark.state.result;
         String tag = EditorFragment.TAG;
         Logger2.log(tag, "######################## BOOKMARK RECALL");
         GlitchFragment fragment = this.host;
         Logger2.log(tag, "############# current:  " + fragment.model.resultFilter.outShort());
         Logger2.log(tag, "############# bookmark: " + result.outShort());
         // An equal bookmark changes nothing: no history entry, no count, no save.
         if (!fragment.model.resultFilter.equalsIgnoringId(result)) {
            EditorModel model = fragment.model;
            FilterSlot areaOfEffect = model.areaOfEffect;
            // A masked area of effect needs the user to choose how the bookmark is applied
            if (areaOfEffect != null && areaOfEffect.filter != null && !model.resultFilter.isVariable()) {
               PapActivity activity = fragment.activity;
               String title = fragment.m(2131886172);
               String message = fragment.m(2131886171);
               String recallLabel = fragment.m(2131886905);
               String applyLabel = fragment.m(2131886904);
               BookmarkRecallTask recallTask = new BookmarkRecallTask(this, bookmark);
               BookmarkApplyTask applyTask = new BookmarkApplyTask(this, bookmark);
               activity.getClass();
               // The recall label is paired with BookmarkRecallTask and the apply label with
               // BookmarkApplyTask. Returning afterwards keeps eval from also recalling directly.
               activity.runOnUiThread(new ConfirmDialogRunnable(activity, title, message, recallLabel, recallTask, applyLabel, applyTask));
               return;
            }

            this.recall(bookmark);
         }
      }

   }
}
