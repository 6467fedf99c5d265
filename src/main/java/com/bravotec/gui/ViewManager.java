package com.bravotec.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.widget.ViewAnimationRecord;
import app.widget.ViewColorUtils;
import app.widget.VisibilityAnimationListener;
import app.widget.VisibilityState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * Tracks registered views by id, shows and hides them with optional animations, and keeps a stack
 * of State snapshots for later restoring.
 */
public final class ViewManager {

    /**
     * Animation used when a registered view is shown or hidden.
     */
    public enum FadeInOut {
        NONE,
        TOP,
        BOTTOM
    }

    /**
     * Snapshot pushed on the history stack. backToTag pops entries until one with the given tag is
     * applied; each popped entry runs its confirm or cancel actions, then its actions.
     */
    public static final class State {
        public final String tag;
        public final ArrayList<String> actions = new ArrayList<>();
        public final ArrayList<String> confirmActions = new ArrayList<>();
        public final ArrayList<String> cancelActions = new ArrayList<>();
        public final HashMap<View, Boolean> checkedChanges = new HashMap<>();
        public HashMap<Integer, VisibilityState> viewStates;
        public HashSet<View> page;

        private State(String tag) {
            this.tag = tag;
        }

        public static State create(String tag) {
            return new State(tag);
        }

        /**
         * The view's checked state is saved as the given value instead of its current one.
         */
        public State modifyChecked(View view, boolean checked) {
            checkedChanges.put(view, checked);
            return this;
        }

        public State actions(String... names) {
            Collections.addAll(actions, names);
            return this;
        }

        public State confirmActions(String... names) {
            Collections.addAll(confirmActions, names);
            return this;
        }

        public State cancelActions(String... names) {
            Collections.addAll(cancelActions, names);
            return this;
        }
    }

    public final Activity activity;
    public final ViewGroup root;
    public final HashMap<Integer, Integer> idCounters = new HashMap<>();
    /** Groups of toggle buttons of which at most one is checked. */
    public final HashMap<String, HashSet<View>> checkedExclusives = new HashMap<>();
    /** Groups of views of which at most one is shown. */
    public final HashMap<String, HashSet<View>> visibilityExclusives = new HashMap<>();
    public final LinkedList<State> history = new LinkedList<>();
    /** Views shown in the current page; they move into the next pushed state. */
    public final HashSet<View> page = new HashSet<>();
    /** Cleared while back is disabled; back is then ignored. */
    public boolean active = true;
    public boolean restoring;
    public final HashMap<String, Runnable> actions = new HashMap<>();
    public final HashMap<Integer, ViewAnimationRecord> viewRecords = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewManager(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
    }

    public void add(View view, FadeInOut fadeInOut, String name) {
        add(view, fadeInOut, name, true);
    }

    /**
     * When name is non-null and the id lies outside 0x100000..0xFFFFFF, a new id is built from name
     * and a per-kind counter. syncToggle says whether a restored state also restores the checked
     * state of a toggle button.
     */
    public void add(View view, FadeInOut fadeInOut, String name, boolean syncToggle) {
        int value = 0;
        ViewAnimationRecord viewAnimationRecord = new ViewAnimationRecord();
        viewAnimationRecord.view = view;
        viewAnimationRecord.visible = view.getVisibility() == View.VISIBLE;
        viewAnimationRecord.tag = name;
        viewAnimationRecord.syncToggle = syncToggle;
        if (name != null) {
            int id = view.getId();
            // Views whose id lies outside the generated range get a generated id
            if (id < 1048576 || id > 16777215) {
                // CompoundButtons and other views draw from separate counters, keys 8 and 12.
                int kind = view instanceof CompoundButton ? 8 : 12;
                if (idCounters.containsKey(kind)) {
                    value = idCounters.get(kind);
                }
                idCounters.put(kind, value + 1);
                view.setId(ViewColorUtils.makeKey(kind, value, name));
            }
        }
        // Records are keyed by the id after any reassignment.
        viewRecords.put(view.getId(), viewAnimationRecord);
        Context context = activity;
        switch (fadeInOut) {
            case TOP:
                viewAnimationRecord.showAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772013);
                viewAnimationRecord.hideAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772015);
                viewAnimationRecord.hideAnimation.setAnimationListener(new VisibilityAnimationListener(viewAnimationRecord, 1));
                break;
            case BOTTOM:
                viewAnimationRecord.showAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772012);
                viewAnimationRecord.hideAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772014);
                viewAnimationRecord.hideAnimation.setAnimationListener(new VisibilityAnimationListener(viewAnimationRecord, 0));
                break;
            default:
                break;
        }
        if (view instanceof ToggleButton) {
            final ToggleButton toggleButton = (ToggleButton) view;
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    exclusiveCheckedChanged(toggleButton, isChecked);
                }
            });
        }
    }

    /**
     * Checking a button unchecks the other members of its checked-exclusive groups, which are told
     * of it first; then the button's own actions run.
     */
    private synchronized void exclusiveCheckedChanged(ToggleButton button, boolean isChecked) {
        if (restoring) {
            if (button instanceof ToolbarToggleButton) {
                ToggleAction toggleAction = ((ToolbarToggleButton) button).getToggleAction();
                if (toggleAction != null) {
                    toggleAction.run(button, isChecked);
                }
            }
            return;
        }
        restoring = true;
        if (isChecked) {
            for (HashSet<View> group : checkedExclusives.values()) {
                if (!group.contains(button)) continue;
                for (View other : group) {
                    if (other != button && other instanceof ToggleButton) {
                        ((ToggleButton) other).setChecked(false);
                    }
                }
            }
        }
        if (button instanceof ToolbarToggleButton) {
            ((ToolbarToggleButton) button).dispatchCheckedChanged(button, isChecked);
        }
        restoring = false;
    }

    public void addCheckedExclusives(String name, View... views) {
        // Creates the named set on first use. Adding the same view twice has no effect.
        HashSet<View> group = checkedExclusives.get(name);
        if (group == null) {
            group = new HashSet<>();
            checkedExclusives.put(name, group);
        }
        Collections.addAll(group, views);
    }

    public void addVisibilityExclusives(String name, View... views) {
        // Sets kept here are the ones show uses to hide the other members.
        HashSet<View> group = visibilityExclusives.get(name);
        if (group == null) {
            group = new HashSet<>();
            visibilityExclusives.put(name, group);
        }
        Collections.addAll(group, views);
    }

    public void addAction(String name, Runnable runnable) {
        actions.put(name, runnable);
    }

    private void runActions(ArrayList<String> names) {
        // Names without a registered action are skipped. Actions run in list order.
        for (String key : names) {
            Runnable runnable = actions.get(key);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void show(View view) {
        if (view == null) return;
        ViewAnimationRecord viewAnimationRecord = viewRecords.get(view.getId());
        if (viewAnimationRecord != null) {
            viewAnimationRecord.visible = true;
            view.setVisibility(View.VISIBLE);
            if (viewAnimationRecord.showAnimation != null) {
                view.startAnimation(viewAnimationRecord.showAnimation);
            }
        }
        // Showing a view hides the other members of its groups
        for (HashSet<View> group : visibilityExclusives.values()) {
            if (group.contains(view)) {
                for (View other : group) {
                    if (other != view) {
                        hide(other);
                    }
                }
            }
        }
    }

    public void hide(View view) {
        if (view == null) return;
        ViewAnimationRecord viewAnimationRecord = viewRecords.get(view.getId());
        // Views that are already GONE are skipped. With a hide animation, the view becomes GONE
        // only when that animation ends.
        if (viewAnimationRecord != null && view.getVisibility() != View.GONE) {
            viewAnimationRecord.visible = false;
            if (viewAnimationRecord.hideAnimation != null) {
                view.startAnimation(viewAnimationRecord.hideAnimation);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the view as part of the current page; the next pushed state takes the page along.
     */
    public void showInPage(View view) {
        page.add(view);
        show(view);
    }

    public View[] getAllViews(Class<?> cls) {
        // Subclasses match too.
        ArrayList<View> views = new ArrayList<>();
        for (ViewAnimationRecord viewAnimationRecord : viewRecords.values()) {
            if (viewAnimationRecord.view != null && cls.isAssignableFrom(viewAnimationRecord.view.getClass())) {
                views.add(viewAnimationRecord.view);
            }
        }
        return views.toArray(new View[0]);
    }

    /**
     * Captures each record's visible flag, not the view's current visibility, so a view whose hide
     * animation is still running is saved as hidden.
     */
    public void pushCurrentState(State state) {
        state.viewStates = new HashMap<>();
        for (ViewAnimationRecord viewAnimationRecord : viewRecords.values()) {
            boolean isChecked = viewAnimationRecord.view instanceof ToggleButton && ((ToggleButton) viewAnimationRecord.view).isChecked();
            state.viewStates.put(viewAnimationRecord.view.getId(), new VisibilityState(viewAnimationRecord.visible, isChecked));
        }
        for (Map.Entry<View, Boolean> change : state.checkedChanges.entrySet()) {
            VisibilityState visibilityState = state.viewStates.get(change.getKey().getId());
            if (visibilityState != null) {
                visibilityState.checked = change.getValue();
            }
        }
        // The page moves into the snapshot and a new one starts.
        state.page = new HashSet<>(page);
        history.push(state);
        page.clear();
    }

    public void pushCurrentStateAndHidePage(State state) {
        HashSet<View> shown = new HashSet<>(page);
        pushCurrentState(state);
        for (View view : shown) {
            hide(view);
        }
    }

    private void apply(State state) {
        // Registered views missing from the snapshot are treated as hidden and unchecked.
        HashMap<Integer, VisibilityState> states = new HashMap<>(state.viewStates);
        for (Integer id : viewRecords.keySet()) {
            if (!states.containsKey(id)) {
                states.put(id, new VisibilityState(false, false));
            }
        }
        for (Map.Entry<Integer, VisibilityState> entry : states.entrySet()) {
            VisibilityState visibilityState = entry.getValue();
            ViewAnimationRecord viewAnimationRecord = viewRecords.get(entry.getKey());
            if (viewAnimationRecord == null) continue;
            boolean isVisible = viewAnimationRecord.visible && viewAnimationRecord.view.getVisibility() == View.VISIBLE;
            // Acts only when the visibility, counting a running hide as hidden, differs, so no
            // animation replays for views already in place.
            if (visibilityState.visible != isVisible) {
                if (visibilityState.visible) {
                    show(viewAnimationRecord.view);
                } else {
                    hide(viewAnimationRecord.view);
                }
            }
            // The checked state is synced only for records registered with syncToggle set.
            if (viewAnimationRecord.syncToggle && viewAnimationRecord.view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) viewAnimationRecord.view;
                if (toggleButton.isChecked() != visibilityState.checked) {
                    toggleButton.setChecked(visibilityState.checked);
                }
            }
        }
        page.clear();
        page.addAll(state.page);
    }

    private void back(State state, boolean confirm) {
        runActions(confirm ? state.confirmActions : state.cancelActions);
        runActions(state.actions);
    }

    public boolean hasPreviousState() {
        return !history.isEmpty();
    }

    public void backToPreviousState(boolean confirm) {
        if (!active || history.isEmpty()) return;
        State state = history.pop();
        back(state, confirm);
        apply(state);
    }

    /**
     * Pops states until one with the tag is applied.
     */
    public void backToTag(String tag, boolean confirm) {
        while (active && !history.isEmpty()) {
            State state = history.pop();
            back(state, confirm);
            if (TextUtils.equals(state.tag, tag)) {
                apply(state);
                return;
            }
        }
    }

    /**
     * Ignores back for the given time, so the page that just opened is not closed by a late tap.
     */
    public void disableBack(long millis) {
        active = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                active = true;
            }
        }, millis);
    }

    /**
     * After the views were built again under root, they take the visibility their records hold.
     */
    public void resync(ViewGroup root) {
        for (ViewAnimationRecord viewAnimationRecord : viewRecords.values()) {
            View view = root.findViewById(viewAnimationRecord.view.getId());
            if (view != null) {
                viewAnimationRecord.view = view;
            }
            viewAnimationRecord.view.setVisibility(viewAnimationRecord.visible ? View.VISIBLE : View.GONE);
        }
    }
}
