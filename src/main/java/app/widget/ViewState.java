/*
 * Collects view ids by role for a state snapshot: shown, hidden and transition ids as strings,
 * plus ids captured from views. createRoot builds an instance with those four lists ready and the
 * name ROOT; the add methods append to them, so calling one on a ViewState made with the plain
 * constructor throws NullPointerException.
 */
package app.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ViewState {
    public ArrayList hiddenIds;
    public HashSet expandedIds;
    public String rootName;
    public ArrayList shownIds;
    public ArrayList transitionIds;
    public HashMap viewStates;
    public ArrayList viewIds;

    /**
     * expandedIds and viewStates are left null here.
     */
    public static ViewState createRoot() {
        ViewState viewState = new ViewState();
        viewState.shownIds = new ArrayList();
        viewState.hiddenIds = new ArrayList();
        viewState.transitionIds = new ArrayList();
        viewState.viewIds = new ArrayList();
        viewState.rootName = "ROOT";
        return viewState;
    }

    /**
     * Appends in argument order; duplicates are kept, as in the other add methods.
     */
    public final void addTransitionIds(String... strArr) {
        for (String add : strArr) {
            this.transitionIds.add(add);
        }
    }

    public final void addShownIds(String... strArr) {
        for (String add : strArr) {
            this.shownIds.add(add);
        }
    }

    public final void addHiddenIds(String... strArr) {
        for (String add : strArr) {
            this.hiddenIds.add(add);
        }
    }

    public final void addViewId(View view) {
        ArrayList arrayList = this.viewIds;
        ViewIdEntry viewIdEntry = new ViewIdEntry();
        viewIdEntry.viewId = 0;
        // Captures the id at call time, so a later id change on the view is not reflected.
        viewIdEntry.viewId = view.getId();
        arrayList.add(viewIdEntry);
    }
}
