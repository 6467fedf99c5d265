/*
 * Keeps the fragment's bookmark views in step with model events. A BOOKMARKS event refreshes the
 * recent panel, and a BOOKMARK event updates that one entry in the bookmark list's model. Nothing
 * happens while the fragment's ignoreModelUpdates flag is set.
 */
package app.ui;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.model.ModelEvent;

import java.util.Observable;
import java.util.Observer;

import app.glitch.ui.GlitchFragment;
import app.brush.ChartController;
import app.widget.ItemScale;

public final class BookmarkObserver implements Observer {
    public final ChartController $recentPanel;
    public final GlitchFragment this$0;

    public BookmarkObserver(GlitchFragment fragment, ChartController chartController) {
        this.this$0 = fragment;
        this.$recentPanel = chartController;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        if (!this.this$0.ignoreModelUpdates) {
            // The payload must be a ModelEvent; any other object throws ClassCastException.
            ModelEvent event = (ModelEvent) obj;
            if (event.name == "BOOKMARKS") {
                this.$recentPanel.refreshItems();
            } else if (event.name == "BOOKMARK" && event.args.length == 1) {
                Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) event.args[0];
                ((ItemScale) this.this$0.bookmarkList.getModel()).items.update(bookmark);
            }
        }
    }
}
