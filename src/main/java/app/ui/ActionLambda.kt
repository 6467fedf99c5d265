/*
 * Runs one of four deferred UI actions chosen by kind, casting the three constructor values to the
 * types that case needs; a value of the wrong type for the chosen kind fails with
 * ClassCastException when invoked. Cases 1 and 2 return the chart they build, and the other two
 * return Unit.
 */
package app.ui

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.FilterRef
import com.bravotec.paplib.model.CustomAspectRatio
import com.bravotec.paplib.ui.CustomAspectRatioActivity
import app.brush.ChartController
import app.widget.ColorPickerView
import app.widget.ScaleModel
import w0.U

/**
 * Deferred action whose behaviour is chosen by [kind]: delete an aspect ratio (0),
 * build a scale selector (1), build a list selector (2) or sync a color picker from
 * its filter argument (any other value).
 */
class ActionLambda(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when(kind) {
            0 -> {
                val activity = first as CustomAspectRatioActivity
                val ratio = second as CustomAspectRatio
                val deleteTarget = third as U
                val ratioState = activity.ratioState
                // The ratio is removed before saving, so the saved list no longer holds it;
                // deleteTarget is cleared only after the save.
                ratioState.remove(ratio)
                CustomAspectRatio.save(activity, ratioState.g().c)
                deleteTarget.setValue(null)
                return Unit
            }

            1 -> {
                val spec = first as ToolSpec
                val source = second as ParameterPanel
                val fragment = source.editor as EditorFragment
                // The title string of spec becomes the unit given to the axis.
                val unit = fragment.activity.getString(spec.titleRes)
                val filterRef = third as FilterRef
                val axis = ValueAxisImpl(filterRef, spec, spec.durationMs, spec.minValue, spec.maxValue, unit)
                val controller = ChartController.create(axis)
                controller.attach(fragment.activity)
                controller.hide()
                val chart = controller.buildChart()
                chart.addButtons(1.0f)
                // Tap-to-reset to 0 is added only when the range strictly spans zero: -1..1 gets
                // it, while 0..1 and -1..0 do not.
                if(spec.minValue < 0.0f && spec.maxValue > 0.0f) {
                    chart.setResetOnTap(0.0f)
                }
                if(spec.animated) {
                    (chart.model as ScaleModel).scaleType = 1
                }

                // The filter listener is added first, and then the chart's selection is synced
                // with the argument's current value.
                source.addFilterListener(filterRef, FilterChangeListener2(spec, 1, chart))
                EditorFragment.syncSelectionWithArg(filterRef, spec.description, chart)
                return chart
            }

            2 -> {
                val previewItem = first as PreviewItem
                val task = second as ParameterPanel
                val editor = task.editor as EditorFragment
                // The items come from running previewItem's action against the editor; the cast
                // requires that result to be an ArrayList.
                val list = previewItem.action(editor) as ArrayList<Any>
                val filterRef = third as FilterRef
                val binder = FilterArgBinder(task, filterRef, previewItem, list)
                val controller = ChartController()
                // One FilterArgBinder serves as both sourceBase and source, set before attach and
                // buildChart, as addListSelector does with its ArgUpdateTask.
                controller.sourceBase = binder
                controller.source = binder
                controller.attach(editor.activity)
                controller.hide()
                val recycler = controller.buildChart()

                task.addFilterListener(filterRef, FilterChangeListener2(previewItem, 2, recycler))
                EditorFragment.syncSelectionWithArg(filterRef, previewItem.description, recycler)
                return recycler
            }

            else -> {
                val argBinding = second as ArgBinding
                val picker = third as ColorPickerView
                val name = argBinding.argName
                val arg = (first as FilterRef).getArg(name)
                // Only a Constant argument holding an Int updates the picker; any other argument
                // leaves it unchanged, and Unit is returned either way.
                if(arg is Constant) {
                    val value = arg.value.value
                    if(value is Int) {
                        picker.colorModel.update(value)
                    }
                }
                return Unit
            }
        }
    }
}
