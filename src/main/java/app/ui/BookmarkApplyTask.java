/*
 * Applies a bookmarked filter result on top of the current edit instead of restoring the whole
 * saved state. run takes the host fragment's model and routes the bookmark's result into the
 * model's result filter. When an area-of-effect mask exists, the result is first wrapped in a
 * MaskBlend. run then copies the result filter as the new source, pushes history, counts the
 * access and saves the bookmark extras. BookmarkRecallHandler builds it for its confirm dialog.
 */
package app.ui;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.MaskBlend;
import com.bravotec.paplib.model.EditorModel;

public final class BookmarkApplyTask implements Runnable {
   public final BookmarkRecallHandler recaller;
   public final Bookmarks.Bookmark bookmark;

   public BookmarkApplyTask(BookmarkRecallHandler recaller, Bookmarks.Bookmark bookmark) {
      this.recaller = recaller;
      this.bookmark = bookmark;
   }

   @Override
   public final void run() {
      BookmarkRecallHandler handler = this.recaller;
      // getClass throws NullPointerException when the handler is null, so a missing handler fails
      // here before any model change.
      handler.getClass();
      Bookmarks.Bookmark target = this.bookmark;
      Filter result = target.state.result;
      EditorFragment fragment = handler.host;
      EditorModel model = fragment.model;
      Filter resultFilter = model.resultFilter;
      Identity sourceFilter = model.sourceFilter;
      Filter applied = result;
      // Keep the area of effect by blending the bookmark with the unfiltered source through its mask
      if (model.areaOfEffect.filter != null) {
         Filter maskBlend = new MaskBlend();
         maskBlend.setArg("source", result);
         maskBlend.setArg("source2", sourceFilter);
         maskBlend.setArg("source mask", model.areaOfEffect.filter);
         Constant blendType = new Constant("NORMAL");
         maskBlend.setArg("blend_type", blendType);
         // invert_area is the negation of areaOfEffect.enabled, so a disabled area passes true.
         Constant invertArea = new Constant(Boolean.valueOf(!model.areaOfEffect.enabled));
         maskBlend.setArg("invert_area", invertArea);
         applied = maskBlend;
      }

      // The result filter's source is replaced before applySourceCopy, which receives that same,
      // already rewired filter.
      resultFilter.setArg("source", applied);
      EditorModel current = fragment.model;
      current.applySourceCopy(current.resultFilter);
      fragment.model.pushHistory();
      // The count goes up before saveExtraToSharedPreferences is called, so that call sees the new
      // count.
      ++target.accessCount;
      fragment.model.bookmarks.saveExtraToSharedPreferences(fragment.activity);
   }
}
