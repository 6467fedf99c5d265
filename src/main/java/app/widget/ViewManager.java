package app.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.settings.LogSettings;
import app.ui.ExclusiveCheckListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Tracks registered views by id, shows and hides them with optional animations, and keeps a stack
 * of ViewState snapshots for later restoring.
 */
public final class ViewManager {
    public Activity activity;
    public HashMap idCounters;
    public HashMap sharedGroups;
    public LinkedList stateStack;
    public HashMap viewGroups;
    public HashSet pendingViews;
    public boolean ready;
    public boolean restoring;
    public HashMap actions;
    public HashMap viewRecords;

    /**
     * When str is non-null and the id lies outside 0x100000..0xFFFFFF, a new id is built from str
     * and a per-kind counter.
     */
    public final void registerView(View view, int i, String str, boolean z) {
        int value = 0;
        ViewAnimationRecord viewAnimationRecord = new ViewAnimationRecord();
        viewAnimationRecord.syncToggle = true;
        viewAnimationRecord.view = view;
        viewAnimationRecord.visible = view.getVisibility() == 0;
        viewAnimationRecord.tag = str;
        viewAnimationRecord.syncToggle = z;
        if (str != null) {
            int i2;
            int id = view.getId();
            String tag = ViewColorUtils.TAG;
            // Views whose id lies outside the generated range get a generated id
            if (id < 1048576 || id > 16777215) {
                // CompoundButtons and other views draw from separate counters, keys 8 and 12. Each
                // counter starts at 0 and rises by one per view.
                if (view instanceof CompoundButton) {
                    i2 = 8;
                } else {
                    i2 = 12;
                }
                if (this.idCounters.containsKey(Integer.valueOf(i2))) {
                    value = ((Integer) this.idCounters.get(Integer.valueOf(i2))).intValue();
                }
                this.idCounters.put(Integer.valueOf(i2), Integer.valueOf(value + 1));
                view.setId(ViewColorUtils.makeKey(i2, value, str));
            }
        }
        // Records are keyed by the id after any reassignment. Changing the view id later breaks
        // the lookup.
        this.viewRecords.put(Integer.valueOf(view.getId()), viewAnimationRecord);
        int style = LogSettings.toStyle(i);
        Context context = this.activity;
        // Styles 1 and 2 load show and hide animations. Any other style leaves both null, so the
        // view toggles without animation.
        switch (style) {
            case 1:
                viewAnimationRecord.showAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772013);
                viewAnimationRecord.hideAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772015);
                viewAnimationRecord.hideAnimation.setAnimationListener(new VisibilityAnimationListener(viewAnimationRecord, 1));
                break;
            case 2:
                viewAnimationRecord.showAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772012);
                viewAnimationRecord.hideAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772014);
                viewAnimationRecord.hideAnimation.setAnimationListener(new VisibilityAnimationListener(viewAnimationRecord, 0));
                break;
        }
        if (view instanceof ToggleButton) {
            ToggleButton toggleButton = (ToggleButton) view;
            toggleButton.setOnCheckedChangeListener(new ExclusiveCheckListener(this, toggleButton));
        }
    }

    public final void addToViewGroup(String str, View... viewArr) {
        // Creates the named set on first use. Adding the same view twice has no effect.
        HashSet hashSet = (HashSet) this.sharedGroups.get(str);
        if (hashSet == null) {
            hashSet = new HashSet();
            this.sharedGroups.put(str, hashSet);
        }
        for (View add : viewArr) {
            hashSet.add(add);
        }
    }

    public final boolean hasPendingStates() {
        boolean z;
        // Read under the lock because startRestore clears ready from the caller's thread while a
        // worker thread runs.
        synchronized (this) {
            z = this.ready && !this.stateStack.isEmpty();
        }
        return z;
    }

    public final void addToSharedGroup(String str, View... viewArr) {
        // Sets kept here are the ones showView uses to hide the other members.
        HashSet hashSet = (HashSet) this.viewGroups.get(str);
        if (hashSet == null) {
            hashSet = new HashSet();
            this.viewGroups.put(str, hashSet);
        }
        for (View add : viewArr) {
            hashSet.add(add);
        }
    }

    public final void startRestore() {
        synchronized (this) {
            // ready is cleared before the worker starts, so hasPendingStates reports false until
            // it is set again. Priority 1 is Thread.MIN_PRIORITY.
            this.ready = false;
        }
        Thread animationThread = new AnimationThread(3, this);
        animationThread.setPriority(1);
        animationThread.start();
    }

    public final void runActions(ArrayList arrayList) {
        // Keys without a registered action are skipped. Actions run in list order.
        for (String key : (ArrayList<String>) arrayList) {
            Runnable runnable = (Runnable) this.actions.get(key);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public final void showView(View view) {
        if (view != null) {
            ViewAnimationRecord viewAnimationRecord = (ViewAnimationRecord) this.viewRecords.get(Integer.valueOf(view.getId()));
            if (viewAnimationRecord != null) {
                viewAnimationRecord.visible = true;
                view.setVisibility(0);
                if (viewAnimationRecord.showAnimation != null) {
                    view.startAnimation(viewAnimationRecord.showAnimation);
                }
            }
            // Showing a view hides the other members of its groups
            for (HashSet hashSet : (Collection<HashSet>) this.viewGroups.values()) {
                if (hashSet.contains(view)) {
                    for (View view2 : (HashSet<View>) hashSet) {
                        if (view2 != view) {
                            hideView(view2);
                        }
                    }
                }
            }
        }
    }

    public final View[] findViewsOfType(Class cls) {
        // Subclasses match too. The result order follows HashMap iteration, so it is not stable.
        ArrayList arrayList = new ArrayList();
        for (ViewAnimationRecord viewAnimationRecord : (Collection<ViewAnimationRecord>) this.viewRecords.values()) {
            if (viewAnimationRecord.view != null && cls.isAssignableFrom(viewAnimationRecord.view.getClass())) {
                arrayList.add(viewAnimationRecord.view);
            }
        }
        return (View[]) arrayList.toArray(new View[0]);
    }

    public final void applyState(ViewState viewState) {
        // Works on a copy so the snapshot is not changed. Registered views missing from it are
        // treated as hidden and unchecked.
        HashMap hashMap = new HashMap(viewState.viewStates);
        HashMap hashMap2 = this.viewRecords;
        for (Integer num : (Set<Integer>) hashMap2.keySet()) {
            if (!hashMap.containsKey(num)) {
                hashMap.put(num, new VisibilityState(false, false));
            }
        }
        for (Integer num2 : (Set<Integer>) hashMap.keySet()) {
            VisibilityState visibilityState = (VisibilityState) hashMap.get(num2);
            ViewAnimationRecord viewAnimationRecord = (ViewAnimationRecord) hashMap2.get(num2);
            if (viewAnimationRecord != null) {
                boolean isVisible = viewAnimationRecord.view.getVisibility() == 0;
                // Acts only when the actual visibility differs, so no animation replays for views
                // already in place.
                if (visibilityState.visible != isVisible) {
                    if (visibilityState.visible) {
                        showView(viewAnimationRecord.view);
                    } else {
                        hideView(viewAnimationRecord.view);
                    }
                }
                // The checked state is synced only for records registered with syncToggle set.
                if (viewAnimationRecord.syncToggle && (viewAnimationRecord.view instanceof ToggleButton)) {
                    boolean isChecked = ((ToggleButton) viewAnimationRecord.view).isChecked();
                    if (isChecked != visibilityState.checked) {
                        ((ToggleButton) viewAnimationRecord.view).setChecked(!isChecked);
                    }
                }
            }
        }
        HashSet hashSet = this.pendingViews;
        // pendingViews is replaced by the snapshot's expandedIds.
        hashSet.clear();
        hashSet.addAll(viewState.expandedIds);
    }

    public final void markPending(View view) {
        this.pendingViews.add(view);
        showView(view);
    }

    /**
     * Pops snapshots until one with rootName "ROOT" is applied. For each popped entry, z picks
     * shownIds or hiddenIds actions, and transitionIds actions always run. Only the ROOT entry's
     * view states are applied.
     */
    public final void restoreStates(boolean z) {
        while (hasPendingStates()) {
            ViewState viewState = (ViewState) this.stateStack.pop();
            if (z) {
                runActions(viewState.shownIds);
            } else {
                runActions(viewState.hiddenIds);
            }
            runActions(viewState.transitionIds);
            if (TextUtils.equals(viewState.rootName, "ROOT")) {
                applyState(viewState);
                return;
            }
        }
    }

    public final void registerAction(String str, Runnable runnable) {
        this.actions.put(str, runnable);
    }

    /**
     * Captures each record's visible flag, not the view's current visibility, so a view whose hide
     * animation is still running is saved as hidden.
     */
    public final void saveState(ViewState viewState) {
        viewState.viewStates = new HashMap();
        for (ViewAnimationRecord viewAnimationRecord : (Collection<ViewAnimationRecord>) this.viewRecords.values()) {
            boolean isChecked;
            if (!(viewAnimationRecord.view instanceof ToggleButton)) {
                isChecked = false;
            } else {
                isChecked = ((ToggleButton) viewAnimationRecord.view).isChecked();
            }
            viewState.viewStates.put(Integer.valueOf(viewAnimationRecord.view.getId()), new VisibilityState(viewAnimationRecord.visible, isChecked));
        }
        for (ViewIdEntry viewIdEntry : (ArrayList<ViewIdEntry>) viewState.viewIds) {
            VisibilityState visibilityState = (VisibilityState) viewState.viewStates.get(Integer.valueOf(viewIdEntry.viewId));
            if (visibilityState != null) {
                // Boolean.FALSE unboxes to false.
                visibilityState.checked = Boolean.FALSE;
            }
        }
        // Pending views move into the snapshot and are cleared here.
        viewState.expandedIds = new HashSet(this.pendingViews);
        this.stateStack.push(viewState);
        this.pendingViews.clear();
    }

    public final void hideView(View view) {
        if (view != null) {
            ViewAnimationRecord viewAnimationRecord = (ViewAnimationRecord) this.viewRecords.get(Integer.valueOf(view.getId()));
            // Views that are already GONE are skipped and keep their visible flag. With a hide
            // animation, the view becomes GONE only when that animation ends.
            if (viewAnimationRecord != null && view.getVisibility() != 8) {
                viewAnimationRecord.visible = false;
                if (viewAnimationRecord.hideAnimation != null) {
                    view.startAnimation(viewAnimationRecord.hideAnimation);
                } else {
                    view.setVisibility(8);
                }
            }
        }
    }

    static {
        ViewManager.class.toString();
    }
}
