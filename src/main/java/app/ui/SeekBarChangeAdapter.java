/*
 * Seek bar listener shared by two uses, selected by kind: kind 0 stores the progress on a
 * VideoExportDialog, and any other kind keeps a SeekBarPreference in step with its bar.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

public final class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
   public final int kind;
   public final Object target;

   public SeekBarChangeAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   private final void onSeekBarCommit(SeekBar bar) {
   }

   private final void onSeekBarUpdate(SeekBar bar) {
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      switch(this.kind) {
      case 0:
         ((VideoExportDialog)this.target).bitrateProgress = progress;
         return;
      default:
         SeekBarPreference preference = (SeekBarPreference)this.target;
         // User moves are saved at once when updates are continuous or no touch is in progress.
         // During a drag only the value label changes; for example, min 10 and progress 5 show 15.
         if (fromUser && (preference.mUpdatesContinuously || !preference.mTrackingTouch)) {
            preference.syncValueInternal(bar);
         } else {
            int value = progress + preference.mMin;
            TextView valueView = preference.mSeekBarValueTextView;
            if (valueView != null) {
               valueView.setText(String.valueOf(value));
            }
         }
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
      switch(this.kind) {
      case 0:
         break;
      default:
         ((SeekBarPreference)this.target).mTrackingTouch = true;
      }

   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      switch(this.kind) {
      case 0:
         break;
      default:
         SeekBarPreference preference = (SeekBarPreference)this.target;
         preference.mTrackingTouch = false;
         // On release, the preference is synced only if the bar's value plus mMin differs from the
         // stored value, so a drag that ends where it began saves nothing.
         if (bar.getProgress() + preference.mMin != preference.mSeekBarValue) {
            preference.syncValueInternal(bar);
         }
      }

   }
}
