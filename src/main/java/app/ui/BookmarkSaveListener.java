/*
 * Writes a bookmark dialog's typed name and checkbox state to the host's model under the
 * bookmark's key when the dialog button this listener is attached to is pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.paplib.filter.Bookmarks;

public final class BookmarkSaveListener implements android.content.DialogInterface.OnClickListener {
    public final FragmentGlitch host;
    public final CheckBox checkBox;
    public final EditText nameField;
    public final Bookmarks.Bookmark bookmark;

    public BookmarkSaveListener(FragmentGlitch host, EditText nameField, CheckBox checkBox, Bookmarks.Bookmark bookmark) {
        this.host = host;
        this.nameField = nameField;
        this.checkBox = checkBox;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString();
        // Checked maps to priority 1 and unchecked to 0; the name is passed as typed, even when
        // empty, and the which argument is ignored.
        int setFav = checkBox.isChecked() ? 1 : 0;
        host.model.setBookmarkNameAndPriority(bookmark.key, name, setFav);
    }
}
