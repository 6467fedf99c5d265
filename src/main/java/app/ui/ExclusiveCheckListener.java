/*
 * Keeps checkable buttons exclusive in one of two ways, chosen by mode. Modes 0 and 1 apply the
 * same rule to a pair of checkboxes. Mode 2 is set only by the ViewVisibilityManager constructor
 * and treats that manager's sharedGroups as named sets: checking one button unchecks every other
 * member of each set that holds it. The manager's restoring flag marks a running cascade, so
 * nested callbacks only forward to toggle actions.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;
import app.widget.ToggleActionButton;
import app.widget.ToggleListener;
import app.widget.ViewVisibilityManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class ExclusiveCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    /**
     * Any value other than 0 or 1 takes the group path, which needs group to be a
     * ViewVisibilityManager and button to be a ToggleButton.
     */
    public final int mode;
    public final Object group;
    public final CompoundButton button;

    public ExclusiveCheckListener(CheckBox thisCheck, CheckBox otherCheck, int mode) {
        this.mode = mode;
        this.button = thisCheck;
        this.group = otherCheck;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                // When the changed box is now off and thisCheck is off too, otherCheck is turned
                // on, so this change cannot leave both unchecked; mode 1 repeats this exact rule.
                if (!isChecked && !button.isChecked()) {
                    ((CheckBox) group).setChecked(true);
                }
                break;
            }
            case 1: {
                if (!isChecked && !button.isChecked()) {
                    ((CheckBox)group).setChecked(true);
                }
                break;
            }
            default: {
                // Java monitors are reentrant, so the setChecked(false) calls below re-enter this
                // block on the same thread and land in the restoring branch.
                synchronized (group) {
                    // A change made during a cascade only reaches the button's own toggle action
                    // and clears no further peers, which stops the recursion.
                    if (((ViewVisibilityManager) group).restoring) {
                        if (((ToggleButton) button) instanceof ToggleActionButton) {
                            ToggleListener toggleAction = ((ToggleActionButton) (ToggleButton) button).getToggleAction();
                            if (toggleAction != null) {
                                toggleAction.onToggle((ToggleButton) button, isChecked);
                            }
                        }
                    } else {
                        ((ViewVisibilityManager) group).restoring = true;
                        Iterator<String> groupNames;
                        if (isChecked) {
                            // Collect every group that contains this button, then uncheck the other members.
                            HashSet<String> oldShared = new HashSet<String>();
                            Iterator entries = ((ViewVisibilityManager) group).sharedGroups.entrySet().iterator();

                            while (entries.hasNext()) {
                                Map.Entry<String, HashSet<View>> entry = (Map.Entry) entries.next();
                                if (entry.getValue().contains(buttonView)) {
                                    oldShared.add(entry.getKey());
                                }
                            }

                            groupNames = oldShared.iterator();

                            while (groupNames.hasNext()) {
                                String groupName = groupNames.next();
                                Iterator<View> members = ((HashSet<View>) ((ViewVisibilityManager) this.group).sharedGroups.get(groupName)).iterator();

                                while (members.hasNext()) {
                                    View other = members.next();
                                    if (other != buttonView) {
                                        // Each peer is set off and, if it has a toggle action, is
                                        // also told directly with false; views that are not
                                        // ToggleButtons skip setChecked.
                                        if (other instanceof ToggleButton) {
                                            ((ToggleButton) other).setChecked(false);
                                        }

                                        if (other instanceof ToggleActionButton) {
                                            ToggleListener toggle = ((ToggleActionButton) other).getToggleAction();
                                            if (toggle != null) {
                                                toggle.onToggle(other, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The changed button dispatches its own change only after its peers are
                        // cleared, and restoring is reset last so the next user change cascades
                        // again.
                        if (((ToggleButton) button) instanceof ToggleActionButton) {
                            ((ToggleActionButton) (ToggleButton) button).dispatchCheckedChanged((ToggleButton) button, isChecked);
                        }

                        ((ViewVisibilityManager) group).restoring = false;
                    }
                }
            }

        }
    }

    public ExclusiveCheckListener(ViewVisibilityManager group, ToggleButton button) {
        this.mode = 2;
        this.group = group;
        this.button = button;
    }
}
