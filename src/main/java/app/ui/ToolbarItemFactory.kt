/*
 * Builds parameter controls for a GlitchFragment's editing toolbar, each tied to one argument of a
 * filter. The direct builders make a selector view, either a ChartController chart or a colour
 * picker, and a button in the toolbar's left row that opens it. They bind the selector to the
 * argument, apply the pro restriction, and register both views with fragment.tagManager under tags
 * derived from the id. They also record the pair in a PresenterAnchor. Every button they create
 * starts GONE. The remaining builders build no views here and only store a task object in
 * fragment.toolbarItems under the id.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.brush.ChartController
import app.brush.PresenterAnchor
import app.color.ColorMath
import app.glitch.ui.ActionRunnable
import app.glitch.ui.GlitchFragment
import app.glitch.ui.PresetFilterFactory
import app.render2.Pair
import app.render2.Supplier
import app.render2.Transform
import app.widget.ColorChannel
import app.widget.ColorPickerLayout
import app.widget.ColorPickerView
import app.widget.ColorSwatchButton
import app.widget.ConsumingTouchListener
import app.widget.ObservableValue
import app.widget.ScaleModel
import app.widget.SliderView
import app.widget.ToggleActionButton
import app.widget.ToolbarContainer
import app.widget.UiValueCallback
import com.bravotec.gui.ColorComponentSelector
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.FilterRef
import java.util.Locale

/**
 * Keeps no state of its own; each builder writes only into the fragment, toolbar, preset factory
 * and filter it receives.
 */
object ToolbarItemFactory {

    /**
     * Shows the argument on a chart in degrees without conversion: valueMultiplier 1 means a
     * stored 45 is shown as 45°, unlike addAngleSlider, which stores radians. The chart is built
     * only after the controller is attached to the activity and hidden, and the preset factory
     * receives the chart before the toggle button wraps it.
     */
    fun addDegreeSelector(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean
    ): Pair<ToggleActionButton, SliderView> {

        val axis = ValueAxisImpl(notation, filterRef, argName)
        axis.scalePower = ChartController.scalePowers
        axis.valueMultiplier = 1.0f
        axis.unit = "°"
        val controller = ChartController.create(axis)
        controller.attach(fragment.activity)
        controller.hide()
        val chart = controller.buildChart()
        chart.addButtons(1.0f)
        presetFilterFactory.eval2(chart)

        val button = toolbar.createTextToggle(chart, drawableId)
        // The label is the notation upper-cased in the default locale, so "angle" shows as
        // "ANGLE".
        button.setLabel(notation.uppercase(Locale.getDefault()))
        toolbar.addToLeftRow(button)
        // Starts GONE, taking no space in the row.
        button.visibility = View.GONE

        EditorFragment.bindFilterArg(filterRef, argName, chart)

        // Only non-pro users get the flag set, to the value of pro; for pro users the button keeps
        // whatever value it already has, whereas addScaleSelector always assigns the flag.
        if(!fragment.activity.proModel.state.isPro()) {
            button.showProRestriction = pro
        }

        // Both tags come from assignedId, e.g. "blur" gives "ASblurButton" and "ASblurSelector";
        // the button also joins the "parameter buttons" group and the fragment's parameterButtons
        // list.
        fragment.tagManager.register(button, 1, buttonTag(assignedId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(chart, 1, selectorTag(assignedId), true)
        fragment.tagManager.addSelector("selectors", chart)

        // The anchor pairs the button with the selector it opens, under the same id.
        fragment.registerAnchor(assignedId, PresenterAnchor(button, chart))

        return Pair(button, chart)
    }

    /**
     * Button tag is "AS" + id + "Button", e.g. "zoom" becomes "ASzoomButton".
     */
    fun buttonTag(assignedId: String) = "AS${assignedId}Button"
    /**
     * Same pattern with "Selector", e.g. "zoom" becomes "ASzoomSelector".
     */
    fun selectorTag(assignedId: String) = "AS${assignedId}Selector"

    /**
     * Fixed light-source angle control. The assigned id and the argument are both
     * "light_source_angle", and the range is 0 to 6.2831855 radians, one full turn shown as 0° to
     * 360°. filterName becomes the button label, the control is never pro-restricted, and the
     * returned button and chart are dropped.
     */
    fun addLightSourceAngle(
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filterName: String,
        filterRef: FilterRef
    ) {
        addAngleSlider(
            assignedId = "light_source_angle",
            fragment = fragment,
            toolbar = toolbar,
            presetFilterFactory = presetFilterFactory,
            minValue = 0.0f,
            maxValue = 6.2831855f,
            notation = notation,
            unit = filterName,
            filterRef = filterRef,
            argName = "light_source_angle",
            drawableId = R.drawable.ic_angle_light_source,
            pro = false,
            animationLengthMs = 1000.0f,
            sliderRatio = 0.0f
        )
    }

    /**
     * Angle slider whose argument is stored in radians but shown in degrees. The ValueAxisImpl
     * gets the animation length, range and argument, and then the slider ratio, scale powers and
     * degree display factor, before the controller is created from it. Apart from that conversion,
     * the button, tags and anchor are set up as in addDegreeSelector.
     */
    fun addAngleSlider(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        notation: String,
        unit: String?,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean,
        animationLengthMs: Float,
        sliderRatio: Float
    ): Pair<ToggleActionButton, SliderView> {
        val axis = ValueAxisImpl(
            animationLengthMs,
            minValue,
            maxValue,
            notation,
            filterRef,
            argName,
            1
        )
        axis.sliderRatio = sliderRatio
        axis.scalePower = ChartController.scalePowers
        // degrees per radian
        axis.valueMultiplier = 57.29578f
        // With the multiplier above, a stored 1.5707964 radians is shown as 90°.
        axis.unit = "°"
        val controller = ChartController.create(axis)
        controller.attach(fragment.activity)
        controller.hide()
        // The factor then passed to addButtons, 0.017453292, is 1/57.29578, the radian size of one
        // displayed degree; addDegreeSelector and addScaleSelector pass 1.0 because they show
        // values unconverted.
        val chart = controller.buildChart()
        // radians per degree
        chart.addButtons(0.017453292f)
        presetFilterFactory.eval2(chart)
        val button = toolbar.createTextToggle(chart, drawableId)
        // A non-null unit wins over the notation for the label, upper-cased in the default locale,
        // e.g. unit "Tilt" shows "TILT" whatever the notation.
        button.setLabel(
            if (unit == null)
                notation.uppercase(Locale.getDefault())
            else
                unit.uppercase(Locale.getDefault())
        )
        toolbar.addToLeftRow(button)
        button.visibility = View.GONE
        EditorFragment.bindFilterArg(filterRef, argName, chart)
        if (!fragment.activity.proModel.state.isPro()) {
            button.showProRestriction = pro
        }

        // Tags, groups and anchor are registered exactly as in addDegreeSelector.
        fragment.tagManager.register(button, 1, buttonTag(assignedId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(chart, 1, selectorTag(assignedId), true)
        fragment.tagManager.addSelector("selectors", chart)

        fragment.registerAnchor(assignedId, PresenterAnchor(button, chart))
        return Pair(button, chart)
    }

    /**
     * Linear slider for a numeric argument. The ValueAxisImpl gets the animation length, range and
     * argument. After the chart is built, the optional step and scale settings go onto its model,
     * and the casts there require that model to be a ScaleModel.
     */
    fun addScaleSelector(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        animationLengthMs: Float,
        minValue: Float,
        maxValue: Float,
        notation: String,
        unit: String?,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        alternateScale: Boolean,
        integerStepScale: Boolean,
        pro: Boolean
    ): Pair<ToggleActionButton, SliderView> {
        val axis = ValueAxisImpl(
            animationLengthMs,
            minValue,
            maxValue,
            notation,
            filterRef,
            argName,
            2
        )
        val controller = ChartController.create(axis)
        controller.attach(fragment.activity)
        controller.hide()
        val chart = controller.buildChart()
        chart.addButtons(1.0f)
        // Tap-to-reset to 0 is added only when the range strictly spans zero: -100..100 gets it,
        // while 0..100 does not.
        if (minValue < 0.0f && maxValue > 0.0f) {
            chart.setResetOnTap(0.0f)
        }
        if (integerStepScale) {
            (chart.model as ScaleModel).stepSize = 1.0f
        }
        if (alternateScale) {
            (chart.model as ScaleModel).scaleType = 1
        }
        presetFilterFactory.eval2(chart)
        val button: ToggleActionButton = toolbar.createTextToggle(chart, drawableId)
        button.setLabel(if (unit == null) notation.uppercase(Locale.getDefault()) else unit.uppercase(
            Locale.getDefault()))
        toolbar.addToLeftRow(button)
        button.visibility = View.GONE
        EditorFragment.bindFilterArg(filterRef, argName, chart)
        // Unlike the sibling builders, this reads pro state from fragment.model and always assigns
        // the flag. It is true only for a non-pro user with a pro control, and false in every
        // other case, including for all pro users.
        button.showProRestriction = !fragment.model.state.isPro() && pro

        fragment.tagManager.register(button, 1, buttonTag(assignedId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(chart, 1, selectorTag(assignedId), true)
        fragment.tagManager.addSelector("selectors", chart)

        fragment.registerAnchor(assignedId, PresenterAnchor(button, chart))
        return Pair(button, chart)
    }

    /**
     * Adds a scale selector with the default animation length and no extra options.
     */
    fun addDefaultScaleSelector(
        autoId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        notation: String,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int
    ) {
        // Defaults are a 500 ms animation, no unit (so the label falls back to the notation), the
        // normal scale type, no integer steps and no pro restriction; the returned pair is
        // dropped.
        addScaleSelector(
            autoId,
            fragment,
            toolbar,
            presetFilterFactory,
            500.0f,
            minValue,
            maxValue,
            notation,
            null,
            filterRef,
            argName,
            drawableId,
            false,
            false,
            false
        )
    }

    /**
     * Selector over a fixed item list instead of a numeric range. An ArgUpdateTask built from the
     * list, fragment, filter argument and optional mapper serves as both the controller's
     * sourceBase and source. So no ValueAxisImpl, step buttons or tap-to-reset are set up. The
     * button, tags and anchor follow addDegreeSelector, including its pro check.
     */
    fun addListSelector(
        autoId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        unit: String?,
        itemList: ArrayList<Any>,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean,
        mapper: Transform?
    ): Pair<ToggleActionButton, SliderView> {
        val source = ArgUpdateTask(itemList, fragment, filterRef, argName, mapper)
        val controller = ChartController();
        controller.sourceBase = source
        controller.source = source
        controller.attach(fragment.activity)
        controller.hide()
        val chart = controller.buildChart()
        presetFilterFactory.eval2(chart)
        val button: ToggleActionButton = toolbar.createTextToggle(chart, drawableId)
        button.setLabel(if (unit == null) notation.uppercase(Locale.getDefault()) else unit.uppercase(
            Locale.getDefault()))
        toolbar.addToLeftRow(button)
        button.visibility = View.GONE
        EditorFragment.bindFilterArg(filterRef, argName, chart)
        if (!fragment.activity.proModel.state.isPro()) {
            button.showProRestriction = pro
        }

        fragment.tagManager.register(button, 1, buttonTag(autoId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(chart, 1, selectorTag(autoId), true)
        fragment.tagManager.addSelector("selectors", chart)

        fragment.registerAnchor(autoId, PresenterAnchor(button, chart))
        return Pair(button, chart)
    }

    fun addDefaultListSelector(
        autoId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        unit: String,
        itemList: ArrayList<Any>,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        @StringRes postModHint: Int
    ) {
        // Forwards with pro false and no mapper; the non-null unit is passed as the nullable
        // parameter, so the label is always the upper-cased unit rather than the notation.
        addListSelector(
            autoId,
            fragment,
            toolbar,
            presetFilterFactory,
            notation,
            unit as String?,
            itemList,
            filterRef,
            argName,
            drawableId,
            false,
            null
        )
    }

    /**
     * Builds a button for the pan/zoom controller rather than the toolbar. The controller creates
     * it with an OverlayToggleListener that has allowGlitchingWhenActive and requireEdit true and
     * allowLivePreview false, and adds it to its own view. The button joins the "pan/zoom buttons"
     * group but not parameterButtons, and its anchor has a null selector.
     */
    fun addPanZoomButton(
        handlerTag: String,
        fragment: GlitchFragment,
        @DrawableRes drawableId: Int,
        interactionMode: InteractionMode
    ): ToggleActionButton {
        val button = fragment.panZoomController.createButton(
            drawableId,
            OverlayToggleListener(
                fragment,
                allowGlitchingWhenActive = true,
                requireEdit = true,
                allowLivePreview = false,
                interactionMode
            )
        )
        fragment.panZoomController.addView(button)
        button.visibility = View.GONE

        fragment.tagManager.register(button, 1, buttonTag(handlerTag), true)
        fragment.tagManager.addButton("pan/zoom buttons", button)

        fragment.registerAnchor(handlerTag, PresenterAnchor(button, null))
        return button
    }

    /**
     * @param fragment       the parent fragment
     * @param filterRef        the parent filter
     * @param argName        the ref arg being changed
     * @param maxValue       the max range value
     * @param notation       a notation for the channel
     */
    fun addFloatSlider(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        notation: String,
        unit: String?,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean,
        animationLengthMs: Float,
        sliderRatio: Float
    ) {
        // Builds no views here: a FilterSliderTask receives every argument and is stored in
        // fragment.toolbarItems under assignedId.
        val selector = FilterSliderTask(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            minValue,
            maxValue,
            notation,
            unit,
            filterRef,
            argName,
            drawableId,
            pro,
            animationLengthMs,
            sliderRatio
        )
        fragment.toolbarItems[assignedId] = selector
    }

    /**
     * Defaults are a pro-restricted control, a 1000 ms animation and slider ratio 0; unlike the
     * other default builders, this one marks the control as pro.
     */
    fun addDefaultFloatSlider(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        notation: String,
        unit: String?,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int
    ) {
        addFloatSlider(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            minValue,
            maxValue,
            notation,
            unit,
            filterRef,
            argName,
            drawableId,
            true,
            1000.0f,
            0.0f
        )
    }

    /**
     * Hue picker bound to a numeric argument in both directions. Colour changes go to the argument
     * through FilterArgSetter2, and changes on filterRef come back through FilterChangeListener2.
     * At setup, a Number argument sets the hue once. The picker starts red and gets the
     * color_picker_header layout as its header, and its hue selector, label and model listener are
     * wired before the toolbar button is made.
     */
    fun addColorPicker(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filterRef: FilterRef,
        argName: String
    ) {
        val picker = ColorPickerLayout(fragment.requireContext())
        picker.colorModel = ObservableValue(Color.RED)

        val layoutInflater = (picker.context as Activity).layoutInflater
        val inflatedLayout = layoutInflater.inflate(R.layout.color_picker_header, picker)
        picker.header = inflatedLayout

        val component = ColorChannel.HUE
        val hueSelector = picker.header.findViewById<ColorComponentSelector>(R.id.selector)
        hueSelector.setComponent(component)
        hueSelector.setModel(picker.colorModel)
        val hueSelector2 = picker.header.findViewById<ColorComponentSelector>(R.id.selector)
        hueSelector2.setComponent(component)
        hueSelector2.setModel(picker.colorModel)
        // componentSelector is the header's R.id.selector view, set to the hue channel and sharing
        // picker.colorModel.
        picker.componentSelector = hueSelector2
        picker.label = picker.header.findViewById<TextView>(R.id.label)
        (picker.context as Activity).runOnUiThread(ActionRunnable(8, picker))


        picker.colorModel.addListener(UiValueCallback(picker, 0))
        picker.header.setOnTouchListener(ConsumingTouchListener(0))
        picker.visibility = View.GONE

        presetFilterFactory.eval2(picker)
        val button: ToggleActionButton = toolbar.createTextToggle(picker, R.drawable.ic_tone)
        button.setLabel(notation.uppercase(Locale.getDefault()))
        toolbar.addToLeftRow(button)
        button.visibility = View.GONE

        // These two listeners make the binding two-way: model changes write argName on filterRef,
        // and filterRef changes are passed to the picker.
        picker.colorModel.addListener(FilterArgSetter2(filterRef, argName))
        filterRef.addListener(FilterChangeListener2(argName, 3, picker))

        // take the hue from the filter argument, keeping saturation and value
        run {
            (filterRef.getArg(argName) as? Constant)?.let { constant ->
                when (val value = constant.value.value) {
                    is Number -> {
                        // Only a Constant holding a Number gets here. Its float becomes the hue,
                        // while the saturation and value of the current colour, the initial red,
                        // are kept; e.g. an argument of 200 gives hue 200 with red's saturation
                        // and value. Any other argument leaves the model red.
                        val colorModel = picker.colorModel
                        val hue = value.toFloat()
                        val hsv = ColorMath.toHsv(colorModel.current)
                        colorModel.update(ColorMath.fromHsv(hue, hsv[1], hsv[2]))
                    }
                    else -> null
                }
            }
        }

        // For non-pro users the flag is always cleared, so the colour picker is never
        // pro-restricted for them; for pro users it is left as is.
        if (!fragment.activity.proModel.state.isPro()) {
            button.showProRestriction = false
        }

        fragment.tagManager.register(button, 1, buttonTag(assignedId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(picker, 1, selectorTag(assignedId), true)
        fragment.tagManager.addSelector("selectors", picker)

        fragment.registerAnchor(
            assignedId,
            PresenterAnchor(button, picker as View)
        )
    }

    /**
     * Colour control made of a ColorPickerView, showing the alpha channel when alpha is true, and
     * a colour swatch button. It is bound to argName on a Filter rather than a FilterRef. Picker
     * changes go through a ColorChangeListener that holds both the button and the filter. Filter
     * changes are passed to the picker and to the button through separate listeners.
     */
    fun addIntegerSelector(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filter: Filter,
        argName: String,
        alpha: Boolean,
        pro: Boolean
    ): Pair<ColorSwatchButton, ColorPickerView> {
        val picker = ColorPickerView(fragment.requireContext())
        picker.setShowAlpha(alpha)
        picker.visibility = View.GONE

        presetFilterFactory.eval2(picker)
        val button: ColorSwatchButton = toolbar.createColorSwatch(picker)
        button.setLabel(notation.uppercase(Locale.getDefault()))
        toolbar.addToLeftRow(button)
        button.visibility = View.GONE

        picker.colorModel.addListener(
            ColorChangeListener(button, filter, argName, 1)
        )

        // Registered before the one-time seeding below, which copies the argument only when it is
        // a Constant holding an Int; a Float or any other value leaves the picker at its own
        // initial colour.
        filter.addListener(
            FilterChangeListener2(argName, 4, picker)
        )

        // update selector state from the filter argument
        (filter.getArg(argName) as? Constant)?.let { constant ->
            when (val value = constant.value.value) {
                is Int -> picker.colorModel.update(value)
                else -> null
            }
        }

        filter.addListener(
            FilterChangeListener3(argName, button, 1)
        )
        EditorFragment.applyColorArg(filter, argName, button)

        // Same pro rule as addDegreeSelector: the flag is set only for non-pro users.
        if (!fragment.activity.proModel.state.isPro()) {
            button.showProRestriction = pro
        }

        fragment.tagManager.register(button, 1, buttonTag(assignedId), true)
        fragment.tagManager.addButton("parameter buttons", button)
        fragment.parameterButtons.add(button)

        fragment.tagManager.register(picker, 1, selectorTag(assignedId), true)
        fragment.tagManager.addSelector("selectors", picker)

        fragment.registerAnchor(
            assignedId,
            PresenterAnchor(button, picker as View)
        )

        return Pair(button, picker)
    }

    /**
     * Stores a ToolbarRunnable holding every argument, including the reset value and the
     * usePreset, useDimension and delay flags, in fragment.toolbarItems under assignedId; no view
     * is built here.
     */
    fun addTripleFlagSlider(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        resetValue: Float,
        notation: String,
        filterName: String,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean,
        usePreset: Boolean,
        useDimension: Boolean,
        delay: Boolean
    ) {
        val runnable = ToolbarRunnable(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            minValue,
            maxValue,
            resetValue,
            notation,
            filterName,
            filterRef,
            argName,
            drawableId,
            pro,
            usePreset,
            useDimension,
            delay
        )

        fragment.toolbarItems[assignedId] = runnable
    }

    /**
     * Same deferral with a FilterUpdateTask; sliderRatio is a String here, not a Float as in
     * addAngleSlider, and is handed on unchanged.
     */
    fun addFlaggedSlider(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        minValue: Float,
        maxValue: Float,
        notation: String,
        sliderRatio: String,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int,
        pro: Boolean,
        useDimension: Boolean
    ) {
        val task = FilterUpdateTask(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            minValue,
            maxValue,
            notation,
            sliderRatio,
            filterRef,
            argName,
            drawableId,
            pro,
            useDimension
        )

        fragment.toolbarItems[assignedId] = task
    }

    /**
     * Stores a FilterCreateTask with the item list and filter name under assignedId; no view is
     * built here.
     */
    fun addListItemButton(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        filterName: String,
        notation: String,
        itemList: ArrayList<Any>,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int
    ) {
        val task = FilterCreateTask(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            filterName,
            notation,
            itemList,
            filterRef,
            argName,
            drawableId
        )

        fragment.toolbarItems[assignedId] = task
    }

    /**
     * Stores a ParameterButtonTask that gets its items from itemCreator, a Supplier, instead of a
     * fixed list; unlike addListItemButton, it takes no filter name.
     */
    fun addFilterSelector(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        itemCreator: Supplier,
        filterRef: FilterRef,
        argName: String,
        @DrawableRes drawableId: Int
    ) {
        val task = ParameterButtonTask(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            notation,
            itemCreator,
            filterRef,
            argName,
            drawableId
        )

        fragment.toolbarItems[assignedId] = task
    }

    /**
     * Push and toggle buttons share FrameProcessor and differ only in its last argument, 0 here
     * and 1 in addToggleButton.
     */
    fun addPushButton(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filterRef: FilterRef,
        argName: String
    ) {
        fragment.toolbarItems[assignedId] = FrameProcessor(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            notation,
            filterRef,
            argName,
            0
        )
    }

    /**
     * Same as addPushButton apart from the final FrameProcessor argument, 1.
     */
    fun addToggleButton(
        assignedId: String,
        fragment: GlitchFragment,
        toolbar: ToolbarContainer,
        presetFilterFactory: PresetFilterFactory,
        notation: String,
        filterRef: FilterRef,
        argName: String
    ) {
        fragment.toolbarItems[assignedId] = FrameProcessor(
            assignedId,
            fragment,
            toolbar,
            presetFilterFactory,
            notation,
            filterRef,
            argName,
            1
        )
    }
}
