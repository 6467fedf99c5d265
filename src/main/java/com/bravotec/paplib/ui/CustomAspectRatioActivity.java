package com.bravotec.paplib.ui;

import A0.c_2;

import E0.h_2;

import G0.s_2;

import I5.k_2;

import app.ui.AspectRatioComposables;
import app.ui.AspectRatioContent;
import app.AspectRatioFormContent;
import app.ui.AspectRatioLambda;
import app.ui.AspectRatioSaver;
import app.ui.ComposableBlock;
import app.ui.CustomAspectRatioContent;
import app.ui.DialogContentLambda;
import app.ui.DialogStateSetter;
import app.ui.LivePreviewAction2;
import app.ui.Preset;
import app.ui.RatioEditLambda;
import app.ui.StateUpdateAction;

import android.os.Bundle;

import c.m_2;

import com.bravotec.paplib.model.CustomAspectRatio;

import java.util.List;
import java.util.regex.Pattern;

import n5.l_2;

import t0.M_2;
import t0.Q0_2;
import t0.X0_2;

import w0.O_2;
import w0.U;
import w0.d_2;
import w0.h0_2;
import w0.o_2;

import z5.a_2;

/**
 * Lets the user manage custom aspect ratios. Ratios are stored as width divided by height.
 */
public final class CustomAspectRatioActivity extends m_2 {
    public final List presets;
    public final s_2 ratioState;

    public CustomAspectRatioActivity() {
        // Built-in ratios mix portrait values below 1 (A4 0.7071, Letter 8.5/11, Legal 8.5/14,
        // 5:7) with landscape values above 1 (Phi, Cinema, Ultra-wide).
        this.presets = l_2.Z(new Preset[]{
                new Preset("A4", 0.7071f),
                new Preset("Letter", 0.7727f),
                new Preset("Legal", 0.6071f),
                new Preset("Phi", 1.618f),
                new Preset("Cinema", 2.39f),
                new Preset("Ultra-wide", 2.3333f),
                new Preset("5:7", 0.7143f),
        });
        this.ratioState = new s_2();
    }

    /**
     * Add-ratio dialog. Its form state lives in five slots that are built only when the slot holds
     * the empty marker, so typed input survives recomposition.
     */
    public final void AspectRatioContent(final c_2 state, final a_2 onDismiss, final AspectRatioSaver onSave, o_2 composer, final int changed) {
        composer.R(2058439745);
        composer.Q(506189036);
        Object labelSlot = composer.G();
        O_2 empty = w0.l_2.a;
        O_2 mutableStateOf$default = O_2.Y;
        String label = "";
        if (labelSlot == empty) {
            labelSlot = d_2.G("", mutableStateOf$default);
            composer.Z(labelSlot);
        }
        U labelState = (U) labelSlot;
        composer.p(false);
        composer.Q(506190860);
        Object valueSlot = composer.G();
        if (valueSlot == empty) {
            valueSlot = d_2.G("", mutableStateOf$default);
            composer.Z(valueSlot);
        }
        U valueState = (U) valueSlot;
        composer.p(false);
        composer.Q(506192814);
        Object enabledSlot = composer.G();
        if (enabledSlot == empty) {
            // The enabled flag starts true, the expanded flag starts false, and the selection
            // starts null.
            enabledSlot = d_2.G(Boolean.TRUE, mutableStateOf$default);
            composer.Z(enabledSlot);
        }
        U enabledState = (U) enabledSlot;
        composer.p(false);
        composer.Q(506194703);
        Object expandedSlot = composer.G();
        if (expandedSlot == empty) {
            expandedSlot = d_2.G(Boolean.FALSE, mutableStateOf$default);
            composer.Z(expandedSlot);
        }
        U expandedState = (U) expandedSlot;
        composer.p(false);
        composer.Q(506196663);
        Object selectionSlot = composer.G();
        if (selectionSlot == empty) {
            selectionSlot = d_2.G(null, mutableStateOf$default);
            composer.Z(selectionSlot);
        }
        U selectionState = (U) selectionSlot;
        composer.p(false);
        // value is null when the typed text does not give a number.
        Float value = k_2.p0((String) valueState.getValue());
        // The inverse exists only for positive values, which avoids dividing by zero. For example,
        // "0.75" gives 1.3333, while "0", "-2" or "abc" give null.
        Float inverseValue = value != null && value.floatValue() > 0.0f ? Float.valueOf(1.0f / value.floatValue()) : null;
        // When this check on the label fails, label stays "".
        if (!k_2.g0((String) labelState.getValue())) {
            String labelText = (String) labelState.getValue();
            Pattern pattern = Pattern.compile("\\d+:\\d+");
            // matches() needs the whole label to be digits, a colon, then digits, so "16:9 wide"
            // takes the else branch. The pattern guarantees exactly two parts around the colon.
            if (pattern.matcher(labelText).matches()) {
                // show the ratio the other way round
                List ratioParts = k_2.m0((String) labelState.getValue(), ":");
                StringBuilder sb = new StringBuilder();
                // The parts are swapped, so "16:9" becomes "9:16".
                sb.append((String) ratioParts.get(1));
                sb.append(':');
                sb.append((String) ratioParts.get(0));
                label = sb.toString();
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append((String) labelState.getValue());
                final CharSequence subtitle;
                // Values above 1 get " (P)". Everything else gets " (L)", including values of 1 or
                // below and a null value.
                if (value != null && value.floatValue() > 1.0f) {
                    subtitle = " (P)";
                } else {
                    subtitle = " (L)";
                }
                sb2.append(subtitle);
                label = sb2.toString();
            }
        }
        // Two content blocks are built for the dialog. One gets state and onSave for the form; the
        // other gets the derived inverseValue and label.
        Q0_2.a(onDismiss, h_2.c(1834565257, new AspectRatioFormContent(this, state, onSave, labelState, valueState, expandedState, selectionState, enabledState, 0), composer), null, h_2.c(-2115573877, new ComposableBlock(0, onDismiss), composer), h_2.c(-1770745715, new AspectRatioComposables(this, 0), composer), h_2.c(-1598331634, new AspectRatioFormContent(this, inverseValue, label, labelState, valueState, expandedState, selectionState, enabledState, 1), composer), null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598);
        h0_2 scope = composer.r();
        if (scope != null) {
            scope.d = new DialogContentLambda(this, state, onDismiss, onSave, changed, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved ratios are added to ratioState before the content is set, so the first composition
        // already lists them.
        List<CustomAspectRatio> ratios = CustomAspectRatio.load(this);
        this.ratioState.addAll(ratios);
        AspectRatioComposables content = new AspectRatioComposables(this, 9);
        d.a_2.a(this, new E0.c_2(-841206372, content, true));
    }

    public final void RatioPreview(final CustomAspectRatio ratio, final StateUpdateAction action, o_2 composer, final int changed) {
        composer.R(-1499726932);
        Q0_2.c(androidx.compose.foundation.layout.c_2.c(I0.m_2.a, 1.0f), null, Q0_2.i((t0.K_2) composer.k(M_2.a)), null, h_2.c(1910463994, new AspectRatioContent(action, 1, ratio), composer), composer, 196614, 26);
        h0_2 scope = composer.r();
        if (scope != null) {
            scope.d = new RatioEditLambda(this, ratio, action, changed);
        }
    }

    /**
     * Two state slots drive the screen: a flag for the add dialog and the ratio being edited,
     * which is null when nothing is being edited.
     */
    public final void Screen(final int changed, o_2 composer) {
        composer.R(512511546);
        composer.Q(943700501);
        Object dialogSlot = composer.G();
        O_2 empty = w0.l_2.a;
        O_2 mutableStateOf$default = O_2.Y;
        if (dialogSlot == empty) {
            dialogSlot = d_2.G(Boolean.FALSE, mutableStateOf$default);
            composer.Z(dialogSlot);
        }
        U showDialogState = (U) dialogSlot;
        composer.p(false);
        composer.Q(943702536);
        Object editSlot = composer.G();
        if (editSlot == empty) {
            editSlot = d_2.G(null, mutableStateOf$default);
            composer.Z(editSlot);
        }
        U editedRatioState = (U) editSlot;
        composer.p(false);
        X0_2.a(null, h_2.c(238454270, new AspectRatioComposables(this, 5), composer), null, null, h_2.c(1851616833, new AspectRatioLambda(showDialogState, 0, this), composer), 0, 0L, 0L, null, h_2.c(282532105, new AspectRatioContent(this, 0, editedRatioState), composer), composer, 805330992, 493);
        composer.Q(943764395);
        // The add dialog is composed only while the flag is true. Its dismiss handler is built
        // once and reused from its slot.
        if ((Boolean) showDialogState.getValue()) {
            c_2 ratios = this.ratioState.g().c;
            composer.Q(943767884);
            Object dismissSlot = composer.G();
            if (dismissSlot == empty) {
                dismissSlot = new DialogStateSetter(showDialogState, 0);
                composer.Z(dismissSlot);
            }
            a_2 onDismiss = (a_2) dismissSlot;
            composer.p(false);
            AspectRatioContent(ratios, onDismiss, new AspectRatioSaver(this, showDialogState), composer, 4152);
        }
        composer.p(false);
        CustomAspectRatio editedRatio = (CustomAspectRatio) editedRatioState.getValue();
        // A non-null edited ratio opens the edit dialog. Its close handler is stored in a slot the
        // same way.
        if (editedRatio != null) {
            composer.Q(1880016489);
            Object closeSlot = composer.G();
            if (closeSlot == empty) {
                closeSlot = new DialogStateSetter(editedRatioState, 1);
                composer.Z(closeSlot);
            }
            a_2 onClose = (a_2) closeSlot;
            composer.p(false);
            Q0_2.a(onClose, h_2.c(1736698415, new CustomAspectRatioContent(this, editedRatio, editedRatioState), composer), null, h_2.c(882158957, new ComposableBlock(2, editedRatioState), composer), h_2.c(27619499, new AspectRatioComposables(this, 7), composer), h_2.c(-399650230, new AspectRatioLambda(this, editedRatio), composer), null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598);
        }
        h0_2 scope = composer.r();
        if (scope != null) {
            scope.d = new LivePreviewAction2(this, changed, 2);
        }
    }
}
