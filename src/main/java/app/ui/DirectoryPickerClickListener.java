/*
 * Opens a directory browser when its view is clicked and writes the chosen directory back into a
 * shared one-element array and a path label. Both branches build the same FileBrowserDialog in DIR
 * mode and start it at selectedDir[0]. Each attaches a FileChooserCallback that does the
 * write-back. Mode 0 uses callback kind 0 and every other mode kind 2, and those two kinds behave
 * the same.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.widget.FileBrowserDialog;

import java.io.File;

public final class DirectoryPickerClickListener implements View.OnClickListener {
   public final int mode;
   public final PapActivity activity;
   /**
    * One-element array shared with the caller, so the callback's write-back at index 0 is visible
    * to whoever holds the array; index 0 is also read as the start directory.
    */
   public final File[] selectedDir;
   public final TextView pathView;

   public DirectoryPickerClickListener(PapActivity activity, File[] selectedDir, TextView pathView, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.selectedDir = selectedDir;
      this.pathView = pathView;
   }

   @Override
   public final void onClick(View v) {
      PapActivity owner;
      switch(this.mode) {
         case 0:
              owner = this.activity;
              FileBrowserDialog browser = new FileBrowserDialog(owner);
              String title = owner.getString(2131886914);
              browser.builder.setTitle(title);
              browser.mode = "DIR";
              if ("DIR" != "FILE") {
                  browser.showSelectButton = true;
              }

              // The listing is refreshed before navigating to the start directory, and the
              // selection listener is attached before the dialog is shown.
              browser.refresh();
              File startDir = this.selectedDir[0];
              browser.navigateTo(startDir);
              browser.selectionListener = new FileChooserCallback(0, this);
              browser.show();
              break;
          default:
              owner = this.activity;
              FileBrowserDialog otherBrowser = new FileBrowserDialog(owner);
              String otherTitle = owner.getString(2131886914);
              otherBrowser.builder.setTitle(otherTitle);
              otherBrowser.mode = "DIR";
              if ("DIR" != "FILE") {
                  otherBrowser.showSelectButton = true;
              }

              otherBrowser.refresh();
              File otherStartDir = this.selectedDir[0];
              otherBrowser.navigateTo(otherStartDir);
              otherBrowser.selectionListener = new FileChooserCallback(2, this);
              otherBrowser.show();
              break;
      }
   }
}
