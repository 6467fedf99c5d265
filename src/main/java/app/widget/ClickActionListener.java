/*
 * Handles clicks in one of three ways chosen by mode. Mode 0 switches a color picker's tabs and
 * panels. Mode 1 hands the target button to a file-chooser callback. Any other mode opens the
 * payload path as an image in an external viewer. Target and payload are cast according to mode,
 * so each construction must pair a mode with matching object types.
 */
package app.widget;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import app.logging.Logger2;
import app.ui.FileChooserCallback;
import app.ui.PapActivity;
import app.util.LogSettings;

import java.io.File;

public final class ClickActionListener implements View.OnClickListener {
   public final int mode;
   public final KeyEvent.Callback target;
   public final Object payload;

   /**
    * The caller picks the mode; target and payload must match the types onClick casts them to for
    * that mode.
    */
   public ClickActionListener(final KeyEvent.Callback target, final Object payload, int mode) {
      this.mode = mode;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Fixes mode 1, so every click passes this button to the callback's eval.
    */
   public ClickActionListener(final FileChooserCallback callback, final LabeledImageButton button) {
      this.mode = 1;
      this.payload = callback;
      this.target = button;
   }

   @Override
   public void onClick(final View view) {
      //noinspection SwitchIntDef
      switch(this.mode) {
         // Mode 0 compares by identity. Only the tab that was clicked stays checked, and only the
         // panel held as payload is made visible (0), while the others are set gone (8).
         case 0:
            final ColorPickerView colorPickerView = (ColorPickerView)this.target;
            colorPickerView.tab1Button.setChecked(view == colorPickerView.tab1Button);
            colorPickerView.tab2Button.setChecked(view == colorPickerView.tab2Button);
            colorPickerView.tab3Button.setChecked(view == colorPickerView.tab3Button);
            colorPickerView.colorGrid.setVisibility(this.payload == colorPickerView.colorGrid ? 0 : 8);
            colorPickerView.panel1.setVisibility(this.payload == colorPickerView.panel1 ? 0 : 8);
            colorPickerView.panel2.setVisibility(this.payload == colorPickerView.panel2 ? 0 : 8);
            break;
         case 1:
            ((FileChooserCallback)this.payload).eval((LabeledImageButton)this.target);
            break;
         default:
            // Any other mode treats payload as a file path. A content URI for it is built through
            // FileProvider and opened with a VIEW intent for any image type.
            final PapActivity activity = (PapActivity)this.target;

            try {
               final File file = new File((String)this.payload);
               activity.environment.getClass();
               final Uri uriToFile = FileProvider.getUriForFile(activity, "com.bravotec.glitch.provider", file);
               final Intent intent = new Intent("android.intent.action.VIEW");
               intent.setDataAndType(uriToFile, "image/*");
               // Flag 1 grants the receiving viewer read access to the content URI.
               intent.addFlags(1);
               activity.startActivity(intent);
            } catch (Exception e) {
               String TAG = PapActivity.TAG;
               if (LogSettings.levelOf(Logger2.level) <= 3) {
                  Log.e(TAG, "Could not open image", e);
               }
            }
      }

   }
}
