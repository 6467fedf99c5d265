/*
 * Observer that keeps an EditorFragment in step with model notifications, dispatching on the key
 * of the FormattedMessage passed as data. Nothing happens once the fragment is detached. SOURCE,
 * PARAMETERS and SETTINGS are handled first. Then RESULT or SOURCE posts a picture update to the
 * UI thread, RESULT schedules DeferredTask kind 0 two seconds later, and a last chain handles
 * FILTER_HISTORY, BOOKMARKS, BOOKMARK and AREA_OF_EFFECT.
 */
package app.ui;

import android.view.View;

import app.descriptor.DescriptorSet;
import app.config.BaseEffect;
import app.log.Logger2;
import app.tasks.DispatchRunnable;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.FilterSlot;
import com.bravotec.paplib.model.FormattedMessage;
import com.bravotec.paplib.model.UsageStats;

import java.util.Observable;
import java.util.Observer;

public final class FilterModelObserver implements Observer {
   public final EditorFragment fragment;

   public FilterModelObserver(EditorFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void update(Observable observable, Object data) {
      EditorFragment editor = this.fragment;
      if(!editor.detached) {
         // data must be a FormattedMessage; any other type throws ClassCastException.
         FormattedMessage message = (FormattedMessage)data;
         String key = message.key;
         Object[] args = message.args;
         if(key == "SOURCE") {
            editor.onAfterResume();
            String tag = EditorFragment.TAG;
            StringBuilder builder = new StringBuilder();
            builder.append("*************** SOURCE changed, fitResult=");
            builder.append(true);
            Logger2.debug(tag, builder.toString());
            // needsRender is set before ActionTask kind 2 is posted, so the posted task sees it.
            editor.needsRender = true;
            editor.activity.runOnUiThread(new ActionTask(editor, 2));
         } else if(key == "PARAMETERS") {
            args[1].toString();
            ((Integer)args[0]).getClass();
         } else if(key == "SETTINGS") {
            editor.refreshProRestrictions();
            editor.statusIndicator.refresh();
         }

         key = message.key;
         // Without a pictureView the UI-thread update is skipped, but the branches below still
         // run.
         if((key == "RESULT" || key == "SOURCE") && editor.pictureView != null) {
            editor.activity.runOnUiThread(new DispatchRunnable(27, this, message, false));
         }

         if(key == "RESULT") {
            UsageStats stats = editor.activity.model.usageStats;
            View contentView = editor.contentView;
            if(contentView != null) {
               // DeferredTask kind 0 rechecks visibility, usage counts and the result itself after
               // 2000 ms, so posting it does not guarantee a notification.
               contentView.postDelayed(new DeferredTask(0, this), 2000L);
            }
         }

         if(key == "FILTER_HISTORY") {
            editor.refreshPicture();
         } else if(key == "BOOKMARKS") {
            editor.model.bookmarks.saveToSharedPreferences(editor.activity);
         } else if(key == "BOOKMARK") {
            // Only a BOOKMARK message with exactly one argument saves the bookmark extras.
            if(args.length == 1) {
               Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)args[0];
               editor.model.bookmarks.saveExtraToSharedPreferences(editor.activity);
            }
         } else if(key != "FILTER_CHANGE" && key == "AREA_OF_EFFECT") {
            BaseEffect effect = editor.effect;
            if(effect != null) {
               effect.apply(editor.model);
            }

            FilterSlot slot = editor.model.areaOfEffect;
            Filter areaFilter;
            if(slot != null) {
               areaFilter = slot.filter;
            } else {
               areaFilter = null;
            }

            // setNegative gets slot.enabled whenever a slot exists, even when its filter is null.
            if(slot != null) {
               editor.bitmapSelectionView.setNegative(slot.enabled);
            }

            // With no area filter the selection map is cleared and no preview render starts.
            if(areaFilter == null) {
               editor.bitmapSelectionView.setSelectionMap(null);
               return;
            }

            PapActivity activity = editor.activity;
            DescriptorSet callback = new DescriptorSet(25, this);
            // The area filter is rendered at the current preview level, with DescriptorSet kind 25
            // wrapping this observer as the callback.
            activity.renderPreview(areaFilter, activity.model.settings.previewLevel, callback, null);
         }
      }
   }
}
