/*
 * One Converter class serves several callbacks, with kind choosing what eval does with its
 * argument. Kinds 0 and 2 take a directory chosen in a DirectoryPickerClickListener's browser and
 * store it in that listener's array and label. Kind 1 opens the activity menu anchored at the
 * given view. Any other kind does the same directory write-back for a VideoExportDialog reached
 * through a ClickDispatcher. Every branch returns null.
 */
package app.ui;

import android.view.View;

import app.render2.Converter;
import app.widget.ClickDispatcher;

import java.io.File;
import java.io.IOException;

public final class FileChooserCallback implements Converter {
   public final int kind;
   /**
    * Its type depends on kind: DirectoryPickerClickListener for 0 and 2, EditorFragment for 1,
    * ClickDispatcher otherwise; a mismatch fails the cast.
    */
   public final Object target;

   public FileChooserCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object eval(Object value) {
      File file;
      DirectoryPickerClickListener listener;
      switch(this.kind) {
         case 0:
            // Values that are not files, and files that are not directories, are ignored.
            if(value instanceof File) {
                file = (File)value;
                if(file.isDirectory()) {
                    listener = (DirectoryPickerClickListener) this.target;
                    listener.selectedDir[0] = file;
                    // The array is updated before the label, so when getCanonicalPath throws, the
                    // new directory is kept while the label keeps its old text.
                    try {
                        listener.pathView.setText(file.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
         case 1:
            EditorFragment fragment = (EditorFragment)this.target;
            PapActivity activity = fragment.activity;
            // value must be a View here or the cast fails.
            activity.showMenu((View)value);
            break;
         case 2:
              if(value instanceof File) {
                file = (File)value;
                if(file.isDirectory()) {
                    listener = (DirectoryPickerClickListener) this.target;
                    listener.selectedDir[0] = file;
                    try {
                        listener.pathView.setText(file.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
          default:
              if(value instanceof File) {
                file = (File)value;
                if(file.isDirectory()) {
                    // The dialog is the ClickDispatcher's target; as above, its directory is
                    // stored even if the canonical path cannot be read.
                    VideoExportDialog dialog = (VideoExportDialog)((ClickDispatcher) this.target).target;
                    dialog.directories[0] = file;
                    try {
                        dialog.pathView.setText(file.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
      }
      return null;
   }
}
