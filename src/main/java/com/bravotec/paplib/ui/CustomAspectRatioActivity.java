/*
 * Shows the user's custom aspect ratios as cards and lets them add or delete ratios. onCreate
 * loads the stored ratios into the snapshot list ratioState before setting content, so Screen
 * recomposes whenever that list changes. Screen opens the add dialog (AspectRatioContent) from the
 * floating button and a delete-confirm dialog from a card's delete icon. In the add dialog,
 * presets or typed text fill remembered form states; a RatioValidator and an AspectRatioSaver are
 * built from them and this activity. A confirmed delete removes the entry from ratioState and
 * writes the whole remaining list back through CustomAspectRatio.save.
 */
package com.bravotec.paplib.ui;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.SetContentKt;
import androidx.compose.foundation.FoundationKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.LayoutKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyKt;
import androidx.compose.foundation.shape.ShapesKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.material3.ButtonsKt;
import androidx.compose.material3.ContainersKt;
import androidx.compose.material3.ControlsKt;
import androidx.compose.material3.DialogsKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.ThemeKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RuntimeKt;
import androidx.compose.runtime.SnapshotStateList;
import androidx.compose.runtime.SnapshotStateListKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.GraphicsKt;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.DpKt;

import app.ui.AspectRatioSaver;
import app.ui.Preset;
import app.ui.RatioValidator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravotec.paplib.R;
import com.bravotec.paplib.model.CustomAspectRatio;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class CustomAspectRatioActivity extends ComponentActivity {
    /**
     * Used both as the add dialog's title and as the floating button icon's content description.
     */
    private static final String ADD_TITLE = "Add aspect ratio";

    /**
     * Fixed name/ratio pairs shown as tappable chips in the add dialog; a tap copies both into the
     * form fields.
     */
    public final List<Preset> presets;
    /**
     * Snapshot-backed list, so adding or removing entries recomposes Screen; it starts empty and
     * onCreate fills it.
     */
    public final SnapshotStateList<CustomAspectRatio> ratioState;

    public CustomAspectRatioActivity() {
        this.presets = CollectionsKt.listOf(new Preset[]{
                new Preset("A4", 0.7071f),
                new Preset("Letter", 0.7727f),
                new Preset("Legal", 0.6071f),
                new Preset("Phi", 1.618f),
                new Preset("Cinema", 2.39f),
                new Preset("Ultra-wide", 2.3333f),
                new Preset("5:7", 0.7143f),
        });
        this.ratioState = SnapshotStateListKt.mutableStateListOf();
    }

    /** The colour with the given alpha, as Color.copy(alpha) gives it; to Java a Color is its ARGB long. */
    private static long withAlpha(long color, float alpha) {
        // Keeps the low 24 colour bits and replaces the top byte with the rounded alpha. For
        // example, alpha 0.6 gives round(153.0) = 153, or 0x99, as the top byte.
        return GraphicsKt.Color(Math.round(alpha * 255) << 24 | ((int) color & 0xFFFFFF));
    }

    /** Lets callers write CustomAspectRatioActivity.start(context). */
    public static void start(Context context) {
        // No extras are put on the intent; onCreate reads the data itself through
        // CustomAspectRatio.load.
        context.startActivity(new Intent(context, CustomAspectRatioActivity.class));
    }

    /**
     * Add-ratio dialog. Its form state lives in five remembered states, so typed input survives
     * recomposition. A preset fills the name and the ratio.
     */
    public final void AspectRatioContent(final List<CustomAspectRatio> existing, final Function0<Unit> onDismiss,
                                         final AspectRatioSaver onSave) {
        // Stays empty while the name field is blank, so the switch text then reads "Also add "
        // plus only the reciprocal part.
        String label = "";
        MutableState<String> labelState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf(""));
        MutableState<String> valueState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf(""));
        // The enabled flag (add the reciprocal) starts true; no error is shown at first.
        MutableState<Boolean> enabledState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf(true));
        MutableState<Boolean> nameErrorState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf(false));
        MutableState<String> ratioErrorState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf((String) null));
        // toFloatOrNull gives null for empty or non-numeric text, and the > 0 check also leaves
        // inverseValue null for zero or negative input. For example, "1.5" gives 0.6667.
        Float value = StringsKt.toFloatOrNull(valueState.getValue());
        Float inverseValue = value != null && value.floatValue() > 0.0f ? Float.valueOf(1.0f / value.floatValue()) : null;
        if (!StringsKt.isBlank(labelState.getValue())) {
            String labelText = labelState.getValue();
            Pattern pattern = Pattern.compile("\\d+:\\d+");
            // Matches only whole "digits:digits" text such as 16:9; names like "A4" or "16:9.5"
            // take the else branch.
            if (pattern.matcher(labelText).matches()) {
                // show the ratio the other way round
                List<String> ratioParts = StringsKt.split(labelState.getValue(), new String[]{":"}, false, 0);
                // The pattern guarantees exactly one colon, so there are two parts: "16:9" becomes
                // "9:16".
                label = ratioParts.get(1) + ':' + ratioParts.get(0);
            } else {
                final String subtitle;
                // A null or unparsable value falls to " (L)". For example, "Phi" with 1.618
                // becomes "Phi (P)", and "A4" with 0.7071 becomes "A4 (L)".
                if (value != null && value.floatValue() > 1.0f) {
                    subtitle = " (P)";
                } else {
                    subtitle = " (L)";
                }
                label = labelState.getValue() + subtitle;
            }
        }
        // Example: name "Phi" with value 1.618 gives an inverse of 0.61805, formatted as "Also add
        // Phi (P) (0.618)". String.format uses the default locale's decimal mark.
        final String alsoAdd = "Also add " + label + (inverseValue != null ? String.format(" (%.3f)", inverseValue) : "");
        DialogsKt.AlertDialog(onDismiss, () -> {
            // RatioValidator checks the name and the ratio and hands a valid pair to onSave.
            ButtonsKt.Button(new RatioValidator(this, existing, onSave, labelState, valueState, nameErrorState,
                    ratioErrorState, enabledState), row -> {
                TextKt.Text(getString(R.string.general_create));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, Modifier.Companion, () -> {
            // Cancel calls the same onDismiss as a dismissal outside the dialog, so both close the
            // dialog without saving.
            ButtonsKt.OutlinedButton(onDismiss, Modifier.Companion, true, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getAddCancelLabel());
            return Unit.INSTANCE;
        }, () -> {
            TextKt.Text(ADD_TITLE);
            return Unit.INSTANCE;
        }, () -> {
            LayoutKt.Column(Modifier.Companion, Arrangement.INSTANCE.spacedBy(DpKt.getDp(8)), Alignment.Companion.getStart(), column -> {
                // chunked splits the seven presets into a row of four and a row of three.
                for (List<Preset> presetRow : CollectionsKt.chunked(presets, 4)) {
                    LayoutKt.Row(Modifier.Companion, Arrangement.INSTANCE.spacedBy(DpKt.getDp(6)), Alignment.Companion.getTop(), row -> {
                        for (Preset preset : presetRow) {
                            Modifier chip = FoundationKt.background(Modifier.Companion, MaterialTheme.INSTANCE.getColorScheme().getSurfaceVariant(),
                                    ShapesKt.RoundedCornerShape(DpKt.getDp(8)));
                            chip = FoundationKt.clickable(chip, true, () -> {
                                // Overwrites both fields; String.valueOf of 0.7071f gives
                                // "0.7071".
                                labelState.setValue(preset.name);
                                valueState.setValue(String.valueOf(preset.ratio));
                                ratioErrorState.setValue(null);
                                return Unit.INSTANCE;
                            });
                            chip = LayoutKt.padding(chip, DpKt.getDp(12), DpKt.getDp(6));
                            TextKt.Text(preset.name, chip, Color.Companion.getUnspecified(), DpKt.getSp(13));
                        }
                        return Unit.INSTANCE;
                    });
                }
                DialogsKt.OutlinedTextField(labelState.getValue(), typed -> {
                    labelState.setValue(typed);
                    // The name error stays visible only until the next edit of the name.
                    nameErrorState.setValue(false);
                    return Unit.INSTANCE;
                }, Modifier.Companion, () -> {
                    TextKt.Text("Name");
                    return Unit.INSTANCE;
                }, null, nameErrorState.getValue(), true);
                // Read once so that the supporting text and the error flag below agree within one
                // composition.
                String error = ratioErrorState.getValue();
                DialogsKt.OutlinedTextField(valueState.getValue(), typed -> {
                    valueState.setValue(typed);
                    ratioErrorState.setValue(null);
                    return Unit.INSTANCE;
                }, Modifier.Companion, () -> {
                    TextKt.Text("Ratio (width / height)");
                    return Unit.INSTANCE;
                }, error == null ? null : () -> {
                    TextKt.Text(error);
                    return Unit.INSTANCE;
                }, error != null, true);
                LayoutKt.Row(Modifier.Companion, Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), row -> {
                    // enabledState is the same state object handed to RatioValidator, so the
                    // validator sees the switch position when Create is pressed.
                    ControlsKt.Switch(enabledState.getValue(), checked -> {
                        enabledState.setValue(checked);
                        return Unit.INSTANCE;
                    });
                    TextKt.Text(alsoAdd, LayoutKt.padding(Modifier.Companion, DpKt.getDp(8), 0f, 0f, 0f));
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setContent, so the first composition shows the stored ratios instead of
        // the empty-list message.
        List<CustomAspectRatio> ratios = CustomAspectRatio.load(this);
        this.ratioState.addAll(ratios);
        SetContentKt.setContent(this, () -> {
            ThemeKt.MaterialTheme(MaterialTheme.INSTANCE.getColorScheme(), () -> {
                Screen();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** One saved ratio: its name, its value (italic for a reciprocal) and a delete button. */
    public final void RatioPreview(final CustomAspectRatio ratio, final Function0<Unit> onDelete) {
        ContainersKt.Card(LayoutKt.fillMaxWidth(Modifier.Companion, 1f), card -> {
            Modifier rowModifier = LayoutKt.padding(LayoutKt.fillMaxWidth(Modifier.Companion, 1f), DpKt.getDp(16), DpKt.getDp(12));
            LayoutKt.Row(rowModifier, Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), row -> {
                // weight(1f, true) gives the text column all remaining width, which pushes the
                // delete button to the right edge.
                LayoutKt.Column(row.weight(Modifier.Companion, 1f, true), Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), column -> {
                    TextKt.Text(ratio.name, Modifier.Companion, Color.Companion.getUnspecified(), DpKt.getSp(16), null, new FontWeight(500));
                    // Three decimals, so 0.7071 displays as "0.707"; a reciprocal ratio is drawn
                    // in italics.
                    TextKt.Text(String.format("%.3f", ratio.ratio), Modifier.Companion,
                            withAlpha(MaterialTheme.INSTANCE.getColorScheme().getOnSurface(), 0.6f), DpKt.getSp(13),
                            ratio.isReciprocal ? FontStyle.Companion.getItalic() : null);
                    return Unit.INSTANCE;
                });
                ButtonsKt.IconButton(onDelete, Modifier.Companion, true, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getDeleteIcon());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Two states drive the screen: a flag for the add dialog and the ratio to delete, which is
     * null when nothing is being deleted.
     */
    public final void Screen() {
        // Remembered, so the dialog flag survives recomposition but not a new activity instance.
        MutableState<Boolean> showDialogState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf(false));
        MutableState<CustomAspectRatio> deleteState = RuntimeKt.remember(() -> RuntimeKt.mutableStateOf((CustomAspectRatio) null));
        String title = getString(R.string.pref_custom_aspect_ratios_title);
        DialogsKt.Scaffold(() -> {
            ContainersKt.TopAppBar(() -> {
                TextKt.Text(title);
                return Unit.INSTANCE;
            }, () -> {
                ButtonsKt.IconButton(() -> {
                    // Nothing needs saving on close, because a confirmed delete is saved at once.
                    finish();
                    return Unit.INSTANCE;
                }, Modifier.Companion, true, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getCloseIcon());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, () -> {
            DialogsKt.FloatingActionButton(() -> {
                showDialogState.setValue(true);
                return Unit.INSTANCE;
            }, () -> {
                TextKt.Icon(AddKt.getAdd(Icons.Filled.INSTANCE), ADD_TITLE);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, padding -> {
            Modifier content = LayoutKt.padding(LayoutKt.fillMaxSize(Modifier.Companion, 1f), padding);
            if (ratioState.isEmpty()) {
                // No ratios yet: show a message inside a box.
                LayoutKt.Box(content, Alignment.Companion.getCenter(), box -> {
                    TextKt.Text(getString(R.string.custom_aspect_ratio_list_empty), Modifier.Companion,
                            withAlpha(MaterialTheme.INSTANCE.getColorScheme().getOnSurface(), 0.6f));
                    return Unit.INSTANCE;
                });
            } else {
                // Horizontal padding of 16 dp on top of the Scaffold's inner padding.
                LazyKt.LazyColumn(LayoutKt.padding(content, DpKt.getDp(16), 0f), new PaddingValues(),
                        Arrangement.INSTANCE.spacedBy(DpKt.getDp(8)), list -> {
                    // Iterates a fresh copy of ratioState taken in this composition.
                    LazyKt.items(list, new ArrayList<>(ratioState), (item, ratio) -> {
                        RatioPreview(ratio, () -> {
                            // The delete icon does not remove anything; it only sets the target,
                            // which opens the confirm dialog below.
                            deleteState.setValue(ratio);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                    // Room below the last card, so the add button does not cover it.
                    list.item(null, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getListEndSpacer());
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
        // The add dialog is composed only while the flag is true.
        if (showDialogState.getValue()) {
            // The dialog receives a copy of the list as it stood at this composition, and the
            // saver receives this activity and the dialog flag.
            AspectRatioContent(new ArrayList<>(ratioState), () -> {
                showDialogState.setValue(false);
                return Unit.INSTANCE;
            }, new AspectRatioSaver(this, showDialogState));
        }
        CustomAspectRatio target = deleteState.getValue();
        // A non-null delete target opens the delete dialog.
        if (target != null) {
            DialogsKt.AlertDialog(() -> {
                // Dismissing outside the buttons clears the target without deleting.
                deleteState.setValue(null);
                return Unit.INSTANCE;
            }, () -> {
                ButtonsKt.Button(() -> {
                    // Removed from state first, so the list saved next no longer contains it;
                    // clearing the target afterwards closes the dialog.
                    ratioState.remove(target);
                    CustomAspectRatio.save(this, new ArrayList<>(ratioState));
                    deleteState.setValue(null);
                    return Unit.INSTANCE;
                }, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getDeleteLabel());
                return Unit.INSTANCE;
            }, Modifier.Companion, () -> {
                ButtonsKt.OutlinedButton(() -> {
                    deleteState.setValue(null);
                    return Unit.INSTANCE;
                }, Modifier.Companion, true, ComposableSingletonsCustomAspectRatioActivity.INSTANCE.getDeleteCancelLabel());
                return Unit.INSTANCE;
            }, () -> {
                TextKt.Text(title);
                return Unit.INSTANCE;
            }, () -> {
                // The target's name is passed as the format argument of the confirm message.
                TextKt.Text(getString(R.string.custom_aspect_ratio_name, target.name));
                return Unit.INSTANCE;
            });
        }
    }
}
