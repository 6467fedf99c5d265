/*
 * Builds and registers the fragment's filter-parameter controls: angle, float, colour, hue, item
 * and bookmark selectors, plus the move-and-scale and trace buttons. Each make function follows
 * the same path. It creates a hidden selector view and hands it to the placer. It creates a
 * toolbar toggle button bound to that view and links the selector to one named argument of a
 * Filter. It then records both views in the fragment's ViewManager under "AS<name>Button" and
 * "AS<name>Selector", and stores them as a FunctionalViewGroup under the selector name. Each
 * declare function only stores a Runnable in fragment.declaredViewGroups that runs the matching
 * make function later, so the views are not built until that Runnable is run.
 */
package com.bravotec.paplib.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.bravotec.gui.FluidSelector
import com.bravotec.gui.HueSelector
import com.bravotec.gui.MultiModeColorSelector
import com.bravotec.gui.SelectableColor
import com.bravotec.gui.Toolbar
import com.bravotec.gui.ToolbarToggleButton
import com.bravotec.gui.ToolbarToggleColorButton
import com.bravotec.gui.ViewManager
import com.bravotec.paplib.filter.Bookmarks
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.NamedFilter
import com.bravotec.paplib.filter.type.Type
import com.bravotec.paplib.model.Message
import com.bravotec.paplib.ui.util.FunctionalViewGroup
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.util.HSLColor
import com.bravotec.util.Pair
import com.bravotec.util.TypedFunction0
import com.bravotec.util.TypedFunction1
import com.bravotec.util.TypedThunk1

import java.util.ArrayList
import java.util.Locale

/**
 * Has no members of its own; every function lives in the companion object below, so callers use
 * Selectors.makeX or Selectors.declareX without an instance.
 */
class Selectors {

    companion object Utils {

        /**
         * Paints the 'none' vignette inside the cell at (tx, ty) of the given size, inset by 18%
         * of the shorter side. For example, width 100 and height 60 give a pad of 10.8, so the
         * square spans tx+10.8..tx+89.2 horizontally and ty+10.8..ty+49.2 vertically.
         */
        internal fun drawNoneVignette(canvas: Canvas, tx: Float, ty: Float, width: Float, height: Float, paint: Paint) {
            // draw a square crossed by one diagonal to represent 'none'
            val pad = Math.min(width, height) * 0.18f

            val left = tx + pad
            val top = ty + pad
            val right = tx + width - pad
            val bottom = ty + height - pad

            // The caller's Paint is reset and reused, so any colour, style or stroke the caller
            // had set is lost, and the paint is left in the grey stroke state after return.
            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            // Alpha 90 of 255 gives a translucent dark fill, so the content beneath stays faintly
            // visible.
            paint.color = Color.argb(90, 0, 0, 0)
            canvas.drawRect(left, top, right, bottom, paint)

            paint.style = Paint.Style.STROKE
            // The stroke is 5% of the shorter side but never thinner than 1px: a 60px cell gives
            // 3px, while a 10px cell would give 0.5 and is raised to 1.
            paint.strokeWidth = Math.max(1f, Math.min(width, height) * 0.05f)
            paint.color = Color.argb(200, 200, 200, 200)

            // Square outline
            canvas.drawRect(left, top, right, bottom, paint)
            // Diagonal line
            canvas.drawLine(left, bottom, right, top, paint)
        }

        /**
         * For example, "Hue" gives "ASHueButton"; the make functions use this key when they add
         * the toggle button to the ViewManager.
         */
        fun getButtonName(selectorName: String): String {
            return "AS" + selectorName + "Button"
        }

        /**
         * For example, "Hue" gives "ASHueSelector", the ViewManager key of the selector view
         * paired with the button named by getButtonName.
         */
        fun getSelectorName(selectorName: String): String {
            return "AS" + selectorName + "Selector"
        }

        /**
         * Pulls the filter's current argument value into the hue selector's colour model. It does
         * nothing while the selector is not VISIBLE, when the argument is absent, when it is not a
         * Constant, or when the wrapped value is not a Number.
         */
        private fun syncHueSelectorToFilter(filter: Filter, argName: String, selector: HueSelector) {
            if (selector.getVisibility() == View.VISIBLE) {
                val arg = filter.getArg(argName)
                if (arg != null) {
                    if (arg is Constant) {
                        val value = arg.value.value
                        // Any Number is accepted and turned into a float, so an Int 120 and a
                        // Double 120.0 both set hue 120f.
                        if (value is Number) {
                            selector.colorModel.setHue(value.toFloat())
                        }
                    }
                }
            }
        }

        /**
         * Unlike the hue version, this pull has no visibility test, so it updates the colour model
         * even while the selector is hidden.
         */
        private fun syncMultiModeColorSelectorToFilter(filter: Filter, argName: String, selector: MultiModeColorSelector) {
            val arg = filter.getArg(argName)
            if (arg != null) {
                if (arg is Constant) {
                    val value = arg.value.value
                    // An Int is taken as a packed colour int as is. A SelectableColor is unwrapped
                    // through its color field. Any other value leaves the model unchanged.
                    if (value is Int) {
                        selector.colorModel.setColor(value)
                    } else if (value is SelectableColor) {
                        selector.colorModel.setColor(value.color)
                    }
                }
            }
        }

        /**
         * Builds a float selector whose value is an angle in degrees, clamped by the selector to
         * minAngle..maxAngle. It returns the toggle button and the built selector so the caller
         * can keep references to both.
         */
        fun makeAngleInDegreesSelector(selectorName: String,
                                       fragment: FragmentMain,
                                       toolbar: Toolbar,
                                       placer: TypedThunk1<View>,
                                       minAngle: Float,
                                       maxAngle: Float,
                                       name: String,
                                       shortName: String?,
                                       filter: Filter,
                                       argName: String,
                                       resId: Int,
                                       proMode: Boolean = false,
                                       scaleInDp: Float = 1000f
        ): Pair<ToolbarToggleButton, FluidSelector> {
            // scaleInDp defaults to 1000 and is passed straight to the selector together with the
            // range, label and the filter argument it edits.
            val fs = AngleInDegreesFloatSelector(scaleInDp, minAngle, maxAngle, name, filter, argName)
            fs.setTicks(1f, SelectorBuilder.ANGLE_TICK_STEPS_IN_DEGREES, "\u00B0")
            // hide() makes the built selector start hidden, so it appears only when its toggle
            // button shows it.
            val s = SelectorBuilder.newFloatBuilder(fs).create(fragment.papActivity).hide().build()
            // Each plus or minus press steps by 1, that is one degree for this selector.
            s.addPlusMinusFloatButtons(1f)
            // The placer decides where in the layout the selector view goes; it must run before
            // the toolbar button is bound to the view.
            placer.eval(s as View)
            val b = toolbar.newToggleSelector(resId, s as View)
            // shortName wins when present, otherwise name is used; either way it is upper-cased
            // with the default locale, so "angle" becomes "ANGLE" (and in a Turkish locale "i"
            // becomes a dotted capital I).
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            // The button is added but kept GONE, so the toolbar shows it only once other code
            // makes it visible.
            b.setVisibility(View.GONE)

            // Subscribes the selector only after it is fully built and placed, so the subscription
            // sees the final view.
            FragmentMain.subscribeSelectorToFilter(filter, argName, s)

            // setShowProRestriction is only called when the settings do not report the full
            // version; with the full version the button keeps whatever restriction state it
            // already had.
            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            // The button joins the checked-exclusive group "parameter buttons" and the selector
            // joins the visibility-exclusive group "selectors", so checking one parameter button
            // or showing one selector is kept exclusive with the others in those groups.
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            // The button is also kept in the fragment's filterParameterButtons2 list, next to the
            // other parameter buttons built here.
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(s as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", s)

            // The button and selector are stored as one FunctionalViewGroup under selectorName,
            // the same key the declare functions use for declaredViewGroups.
            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, s as View))

            return Pair(b, s)
        }

        /**
         * Same pipeline as the degree selector, but the filter argument holds radians while ticks
         * and plus/minus steps are expressed in degrees.
         */
        fun makeAngleInRadiansSelector(selectorName: String,
                                       fragment: FragmentMain,
                                       toolbar: Toolbar,
                                       placer: TypedThunk1<View>,
                                       minAngle: Float,
                                       maxAngle: Float,
                                       name: String,
                                       shortName: String?,
                                       filter: Filter,
                                       argName: String,
                                       resId: Int,
                                       proMode: Boolean = false,
                                       scaleInDp: Float = 1000f,
                                       stickyPeriod: Float = 0f
                                       ): Pair<ToolbarToggleButton, FluidSelector> {
            val fs = AngleInRadiansFloatSelector(scaleInDp, minAngle, maxAngle, name, filter, argName)
            // stickyPeriod defaults to 0f; the second argument is passed as a fixed value.
            fs.setStickyValues(stickyPeriod, 24.0f)
            // The degree version passes 1 here, and this one passes 180/π ≈ 57.2958, which
            // converts radians to degrees: a value of π/2 corresponds to 90°.
            fs.setTicks((180.0 / Math.PI).toFloat(), SelectorBuilder.ANGLE_TICK_STEPS_IN_DEGREES, "\u00B0") // always in degrees
            val s = SelectorBuilder.newFloatBuilder(fs).create(fragment.papActivity).hide().build()
            // The step is π/180 ≈ 0.017453 rad, so one press changes the angle by one degree, the
            // same as the degree selector's step of 1.
            s.addPlusMinusFloatButtons((Math.PI / 180.0).toFloat())
            placer.eval(s as View)
            val b = toolbar.newToggleSelector(resId, s as View)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            FragmentMain.subscribeSelectorToFilter(filter, argName, s)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(s as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", s)
            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, s as View))
            return Pair(b, s)
        }

        /**
         * Builds a vignette selector over bookmarks, plus the named filters returned by
         * extraFilters. It shows 70x70 cells and uses the fragment's empty-bookmark painter when
         * the set is empty.
         */
        fun makeBookmarkSelector(selectorName: String,
                                 fragment: FragmentMain,
                                 toolbar: Toolbar,
                                 placer: TypedThunk1<View>,
                                 name: String,
                                 extraFilters: TypedFunction0<ArrayList<NamedFilter>>,
                                 filter: Filter,
                                 argName: String,
                                 resId: Int,
                                 proMode: Boolean): Pair<ToolbarToggleButton, FluidSelector> {

            // s is kept as the builder rather than the built view, because updateModel is called
            // on it later to refresh the bookmark set.
            val s = SelectorBuilder.newVignetteBuilder(BookmarkDynamicVignetteSelector(fragment, filter, argName, extraFilters)).setDimensions(70.0f, 70.0f).setEmptySetPainter(
                    FragmentMain.getEmptyBookmarkPainter(fragment.activity)).create(fragment.activity).hide()
            // t is the built selector view used for placement, the toggle button and registration.
            val t = s.build()

            placer.eval(t as View)

            val b = toolbar.newToggleSelector(resId, t as View)
            b.setLabel(name.uppercase(Locale.getDefault()))

            // Refreshes the bookmark set only when the button becomes checked, so a selector
            // opened later shows current bookmarks; unchecking does nothing.
            b.setToggleAction { button, checked ->
                if (checked) {
                    s.updateModel()
                }
            }
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            // Listens to the fragment's model so bookmark changes reach this selector even while
            // it is not shown.
            fragment.model.addObserver { observable, o ->
                if (!fragment.isDetached) {
                    // The payload is cast to Message without a check, so any other payload type
                    // would throw a ClassCastException here.
                    val m = o as Message

                    if (m.type === "BOOKMARKS") {
                        s.updateModel()
                    } else if (m.type === "BOOKMARK" && m.args.size == 1) {
                        val bookmark = m.args[0] as Bookmarks.Bookmark
                        // The painter is reached through fragment.bookmarksSelector's model, cast
                        // to ObjectSetModel and NamedObjectPainter; if either cast fails a
                        // ClassCastException is thrown inside the observer.
                        val op = (fragment.bookmarksSelector.getModel() as FluidSelector.ObjectSetModel).objectPainter as FluidSelector.NamedObjectPainter
                        // Drops that bookmark's cached rendering so it is painted again on next
                        // draw.
                        op.clearFromCache(bookmark)
                    }
                }
            }

            // The subscription uses the built view t, not the builder s.
            FragmentMain.subscribeSelectorToFilter(filter, argName, t)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(t as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", t)
            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, t as View))
            return Pair(b, t)
        }

        /**
         * Builds a swatch selector over the fixed colorSet for one filter argument, with a colour
         * toggle button instead of an icon button.
         */
        fun makeColorSelector(selectorName: String,
                              fragment: FragmentMain,
                              toolbar: Toolbar,
                              placer: TypedThunk1<View>,
                              name: String,
                              shortName: String?,
                              colorSet: ArrayList<Int>,
                              filter: Filter,
                              argName: String,
                              proMode: Boolean = false
        ): Pair<ToolbarToggleButton, FluidSelector> {
            val t = SelectorBuilder.newColorBuilder(ColorSimpleSelector(colorSet, filter, argName)).create(fragment.papActivity).hide().build()

            placer.eval(t as View)

            // newToggleColorSelector takes no resource id, unlike the icon buttons of the other
            // selectors.
            val b = toolbar.newToggleColorSelector(t as View)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            FragmentMain.subscribeSelectorToFilter(filter, argName, t)
            // Both the selector and the colour button are subscribed to the same filter argument,
            // so each has its own subscription to that argument.
            FragmentMain.subscribeColorButtonToFilter(filter, argName, b)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(t as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", t)

            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, t as View))

            return Pair(b, t)
        }

        /**
         * Builds a float slider over min..max for one filter argument. Optional log scaling and
         * integer snapping are applied to its ScaleModel before the view is placed.
         */
        fun makeFloatSelector(selectorName: String,
                              fragment: FragmentMain,
                              toolbar: Toolbar,
                              placer: TypedThunk1<View>,
                              size: Float, min: Float, max: Float,
                              name: String, shortName: String?,
                              filter: Filter,
                              argName: String,
                              resId: Int,
                              intMode: Boolean = false, logMode: Boolean,
                              intModeMultiple: Int = 1, proMode: Boolean = false): Pair<ToolbarToggleButton, FluidSelector> {
            // size is passed as the selector's scale, together with the range, name and filter
            // argument.
            val fs = FloatPhaseSelector(size, min, max, name, filter, argName)
            val s = SelectorBuilder.newFloatBuilder(fs).create(fragment.papActivity).hide().build()
            s.addPlusMinusFloatButtons(1f)
            // Bounds are strict: min -1 and max 1 give a reset to 0 on tap, while min 0 and max 10
            // give no reset because 0 is not strictly inside.
            if (min < 0 && max > 0) {
                s.setResetOnTap(0f) // assume tap to reset is zero iff min<0<max
            }
            // Log mode always uses exponent 1.0f; the getModel() cast to ScaleModel throws if the
            // model is of another type.
            if (logMode) {
                (s.getModel() as FluidSelector.ScaleModel).setLogModeExponent(1.0f)
            }
            // intModeMultiple defaults to 1; it is only applied when intMode is true.
            if (intMode) {
                (s.getModel() as FluidSelector.ScaleModel).setIntModeMultiple(intModeMultiple)
            }
            placer.eval(s as View)

            val b = toolbar.newToggleSelector(resId, s as View)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            FragmentMain.subscribeSelectorToFilter(filter, argName, s)
            // Unlike the other selectors, the restriction is always set here: false with the full
            // version, otherwise proMode.
            b.setShowProRestriction(!fragment.model.settings.hasFull() && proMode)

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(s as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", s)

            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, s as View))

            return Pair(b, s)
        }

        /**
         * Builds a HueSelector view directly, without SelectorBuilder, and wires it both ways to a
         * numeric hue argument of the filter.
         */
        fun makeHueSelector(selectorName: String,
                            fragment: FragmentMain,
                            toolbar: Toolbar,
                            placer: TypedThunk1<View>,
                            name: String,
                            shortName: String?,
                            filter: Filter,
                            argName: String,
                            resId: Int,
                            proMode: Boolean = false
        ): Pair<ToolbarToggleButton, HueSelector> {
            val s = HueSelector(fragment.getActivity())
            // This first pull happens before visibility is set to GONE, because the sync helper
            // skips selectors that are not VISIBLE.
            syncHueSelectorToFilter(filter, argName, s)
            s.setVisibility(View.GONE)
            placer.eval(s)

            val b = toolbar.newToggleSelector(resId, s)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            // allows selector updates to become filter parameter changes
            s.getColorModel().addListener { rgb ->
                val hsl = HSLColor.fromRGB(rgb)
                // Component 0 of the HSL conversion is stored as the hue, so a user change becomes
                // a new Constant at PRIORITY_0 on the filter argument.
                filter.setArg(argName, Constant(hsl[0]), Filter.PRIORITY_0)
            }

            // allows filter parameter changes to become selector updates
            filter.addListener { changedFilter, _ ->
                syncHueSelectorToFilter(changedFilter, argName, s)
            }
            syncHueSelectorToFilter(filter, argName, s)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(s, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", s)

            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, s))

            return Pair(b, s)
        }

        /**
         * Builds a vignette selector over the given items for one filter argument. typer is an
         * optional mapping from a value to a Type and defaults to null.
         */
        fun makeItemSelector(selectorName: String,
                             fragment: FragmentMain,
                             toolbar: Toolbar,
                             placer: TypedThunk1<View>,
                             name: String,
                             shortName: String?,
                             itemSet: ArrayList<SelectorBuilder.Item>,
                             filter: Filter,
                             argName: String,
                             resId: Int,
                             proMode: Boolean = false,
                             typer: TypedFunction1<Any, Type>? = null): Pair<ToolbarToggleButton, FluidSelector> {
            // The vignette builder uses fragment.activity, while the float and colour builders use
            // fragment.papActivity.
            val t = SelectorBuilder.newVignetteBuilder(ItemVignetteSelector(itemSet, fragment, filter, argName, typer)).create(fragment.activity).hide().build()

            placer.eval(t as View)

            val b = toolbar.newToggleSelector(resId, t as View)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            FragmentMain.subscribeSelectorToFilter(filter, argName, t)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(t as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", t)

            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, t as View))

            return Pair(b, t)
        }

        /**
         * Wraps the fragment's move-and-scale button for the given delegation mode. Unlike the
         * selectors, it has no selector view, no toolbar or placer step and no filter link.
         */
        fun makeMoveAndScaleButton(name: String,
                                   fragment: FragmentMain,
                                   resId: Int, mode: FragmentMain.DelegationMode): ToolbarToggleButton {
            val mscb = fragment.makeMoveAndScaleButton(resId, mode)
            fragment.viewManager.add(mscb as View, ViewManager.FadeInOut.NONE, getButtonName(name))
            // Shares the checked-exclusive group "pan/zoom buttons" with the trace button,
            // separate from the "parameter buttons" group.
            fragment.viewManager.addCheckedExclusives("pan/zoom buttons", mscb)
            // The FunctionalViewGroup holds only the button, since there is no paired selector.
            fragment.addFunctionalViewGroup(name, FunctionalViewGroup(mscb as View))
            return mscb
        }

        /**
         * Same registration as makeMoveAndScaleButton, but for the fragment's trace button, which
         * shares the "pan/zoom buttons" group.
         */
        fun makeTraceButton(name: String,
                            fragment: FragmentMain,
                            resId: Int, mode: FragmentMain.DelegationMode): ToolbarToggleButton {
            val pcb = fragment.makeTraceButton(resId, mode)
            fragment.viewManager.add(pcb as View, ViewManager.FadeInOut.NONE, getButtonName(name))
            fragment.viewManager.addCheckedExclusives("pan/zoom buttons", pcb)
            fragment.addFunctionalViewGroup(name, FunctionalViewGroup(pcb as View))
            return pcb
        }

        /**
         * Builds a MultiModeColorSelector view directly and wires it both ways to a colour
         * argument of the filter; the colour button also mirrors the current colour.
         */
        fun makeMultiModeColorSelector(selectorName: String,
                                       fragment: FragmentMain,
                                       toolbar: Toolbar,
                                       placer: TypedThunk1<View>,
                                       name: String,
                                       shortName: String?,
                                       filter: Filter,
                                       argName: String,
                                       showAlpha: Boolean = true,
                                       proMode: Boolean = false): Pair<ToolbarToggleButton, MultiModeColorSelector> {
            val mmcs = MultiModeColorSelector(fragment.getActivity())
            // showAlpha defaults to true and is applied before the view is placed.
            mmcs.setShowAlpha(showAlpha)
            // Starts GONE so it behaves like the builder-made selectors that call hide().
            mmcs.setVisibility(View.GONE)
            placer.eval(mmcs as View)

            val b = toolbar.newToggleColorSelector(mmcs as View)
            val lbl = shortName?.uppercase(Locale.getDefault()) ?: name.uppercase(Locale.getDefault())
            b.setLabel(lbl)
            toolbar.add(b as View)
            b.setVisibility(View.GONE)

            // allows selector updates to become filter parameter changes
            mmcs.getColorModel().addListener { color ->
                b.setColor(color)
                // Each colour change from the selector updates the button swatch first and then
                // writes the colour int to the filter argument at PRIORITY_0.
                filter.setArg(argName, Constant(color), Filter.PRIORITY_0)
            }

            // allows filter parameter changes to become selector updates
            filter.addListener { changedFilter, _ ->
                syncMultiModeColorSelectorToFilter(changedFilter, argName, mmcs)
            }
            // Initial pull so the selector starts at the filter's current colour; values that are
            // neither Int nor SelectableColor leave it unchanged.
            syncMultiModeColorSelectorToFilter(filter, argName, mmcs)

            // The button also has its own subscription to the argument, in addition to the
            // selector listener that sets its colour.
            FragmentMain.subscribeColorButtonToFilter(filter, argName, b)

            if (!fragment.getModel().getSettings().hasFull()) {
                b.setShowProRestriction(proMode)
            }

            fragment.viewManager.add(b as View, ViewManager.FadeInOut.NONE, getButtonName(selectorName))
            fragment.viewManager.addCheckedExclusives("parameter buttons", b)
            fragment.filterParameterButtons2.add(b)
            fragment.viewManager.add(mmcs as View, ViewManager.FadeInOut.NONE, getSelectorName(selectorName))
            fragment.viewManager.addVisibilityExclusives("selectors", mmcs)

            fragment.addFunctionalViewGroup(selectorName, FunctionalViewGroup(b as View, mmcs as View))

            return Pair(b, mmcs)
        }

        /**
         * Defers makeColorSelector: all arguments are captured now, and no view is created until
         * the Runnable stored under selectorName is run.
         */
        fun declareColorSelector(selectorName: String,
                                 fragment: FragmentMain,
                                 toolbar: Toolbar,
                                 placer: TypedThunk1<View>,
                                 name: String,
                                 shortName: String?,
                                 colorSet: ArrayList<Int>,
                                 filter: Filter,
                                 argName: String,
                                 proMode: Boolean = false
        ) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeColorSelector(selectorName, fragment, toolbar, placer, name, shortName, colorSet, filter, argName, proMode)
            }))
        }

        /**
         * Deferred makeFloatSelector with every option, including logMode, captured for the stored
         * Runnable.
         */
        fun declareFloatSelector(selectorName: String,
                                 fragment: FragmentMain,
                                 toolbar: Toolbar,
                                 placer: TypedThunk1<View>,
                                 size: Float,
                                 min: Float,
                                 max: Float,
                                 name: String,
                                 shortName: String?,
                                 filter: Filter,
                                 argName: String,
                                 resId: Int,
                                 intMode: Boolean = false,
                                 logMode: Boolean = false,
                                 intModeMultiple: Int = 1,
                                 proMode: Boolean = false) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeFloatSelector(selectorName, fragment, toolbar, placer, size, min, max, name, shortName, filter, argName, resId, intMode, logMode, intModeMultiple, proMode)
            }))
        }

        /**
         * Overload without a logMode parameter; log mode is always off for selectors declared
         * through it.
         */
        fun declareFloatSelector(selectorName: String,
                                 fragment: FragmentMain,
                                 toolbar: Toolbar,
                                 placer: TypedThunk1<View>,
                                 size: Float,
                                 min: Float, max: Float,
                                 name: String, shortName: String?,
                                 filter: Filter,
                                 argName: String, resId: Int,
                                 intMode: Boolean = false,
                                 intModeMultiple: Int = 1,
                                 proMode: Boolean = false) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeFloatSelector(selectorName, fragment, toolbar, placer, size, min, max, name, shortName, filter, argName, resId, intMode, false, intModeMultiple, proMode)
            }))
        }

        fun declareHueSelector(selectorName: String,
                               fragment: FragmentMain,
                               toolbar: Toolbar,
                               placer: TypedThunk1<View>,
                               name: String,
                               shortName: String?,
                               filter: Filter,
                               argName: String,
                               resId: Int,
                               proMode: Boolean = false) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeHueSelector(selectorName, fragment, toolbar, placer, name, shortName, filter, argName, resId, proMode)
            }))
        }

        /**
         * The stored call passes no typer, so makeItemSelector uses its null default.
         */
        fun declareItemSelector(selectorName: String,
                                fragment: FragmentMain,
                                toolbar: Toolbar,
                                placer: TypedThunk1<View>,
                                name: String,
                                shortName: String?,
                                itemSet: ArrayList<SelectorBuilder.Item>,
                                filter: Filter,
                                argName: String,
                                resId: Int,
                                proMode: Boolean = false) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeItemSelector(selectorName, fragment, toolbar, placer, name, shortName, itemSet, filter, argName, resId, proMode)
            }))
        }

        /**
         * Defers makeMoveAndScaleButton; the button is not created until the Runnable stored under
         * name is run.
         */
        fun declareMoveAndScaleButton(name: String,
                                      fragment: FragmentMain,
                                      resId: Int, mode: FragmentMain.DelegationMode) {
            fragment.declaredViewGroups.put(name, Runnable({
                makeMoveAndScaleButton(name, fragment, resId, mode)
            }))
        }

        /**
         * Defers makeTraceButton under name in the same way.
         */
        fun declareTraceButton(name: String,
                               fragment: FragmentMain,
                               resId: Int, mode: FragmentMain.DelegationMode) {
            fragment.declaredViewGroups.put(name, Runnable({
                makeTraceButton(name, fragment, resId, mode)
            }))
        }

        /**
         * Deferred makeAngleInDegreesSelector; proMode and scaleInDp keep the defaults false and
         * 1000 when omitted.
         */
        fun declareAngleInDegreesSelector(selectorName: String,
                                          fragment: FragmentMain,
                                          toolbar: Toolbar,
                                          placer: TypedThunk1<View>,
                                          minAngle: Float,
                                          maxAngle: Float,
                                          name: String, shortName: String?,
                                          filter: Filter,
                                          argName: String,
                                          resId: Int,
                                          proMode: Boolean = false,
                                          scaleInDp: Float = 1000f) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeAngleInDegreesSelector(selectorName, fragment, toolbar, placer,
                        minAngle, maxAngle,
                        name, shortName, filter, argName, resId, proMode, scaleInDp)
            }))
        }


        /**
         * Deferred makeAngleInRadiansSelector; stickyPeriod defaults to 0f and is passed through
         * unchanged.
         */
        fun declareAngleInRadiansSelector(selectorName: String,
                                          fragment: FragmentMain,
                                          toolbar: Toolbar,
                                          placer: TypedThunk1<View>,
                                          minAngle: Float,
                                          maxAngle: Float,
                                          name: String,
                                          shortName: String?,
                                          filter: Filter,
                                          argName: String,
                                          resId: Int,
                                          proMode: Boolean = false,
                                          scaleInDp: Float = 1000f,
                                          stickyPeriod: Float = 0f) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeAngleInRadiansSelector(selectorName, fragment, toolbar, placer,
                    minAngle, maxAngle,
                    name, shortName, filter, argName, resId, proMode, scaleInDp, stickyPeriod)
            }))
        }

        /**
         * Deferred makeBookmarkSelector; proMode has no default here and must be given.
         */
        fun declareBookmarkSelector(selectorName: String,
                                    fragment: FragmentMain,
                                    toolbar: Toolbar,
                                    placer: TypedThunk1<View>,
                                    name: String,
                                    extraFilters: TypedFunction0<ArrayList<NamedFilter>>,
                                    filter: Filter,
                                    argName: String,
                                    resId: Int,
                                    proMode: Boolean) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                makeBookmarkSelector(selectorName, fragment, toolbar, placer, name, extraFilters, filter, argName, resId, proMode)
            }))
        }

        /**
         * Deferred makeMultiModeColorSelector stored under selectorName.
         */
        fun declareMultiModeColorSelector(selectorName: String,
                                          fragment: FragmentMain,
                                          toolbar: Toolbar,
                                          placer: TypedThunk1<View>,
                                          name: String,
                                          shortName: String?,
                                          filter: Filter,
                                          argName: String,
                                          showAlpha: Boolean = true,
                                          proMode: Boolean = false) {
            fragment.declaredViewGroups.put(selectorName, Runnable({
                // The stored call always passes true for alpha, whatever showAlpha was given to
                // this function.
                makeMultiModeColorSelector(selectorName, fragment, toolbar, placer, name, shortName, filter, argName, true /* alpha support! */, proMode)
            }))
        }
    }
}
