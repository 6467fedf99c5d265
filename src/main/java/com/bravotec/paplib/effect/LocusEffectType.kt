/*
 * Builds a dynamic effect whose filter is steered by on-screen locus manipulators, all drawn on
 * the fragment's objectLayerView2. The constructor creates seven manipulators. It registers one
 * action that starts them all and a cancel action that stops them. A further action maps the
 * filter's constant "locus_mode" argument onto the fragment's locusDelegationMode and then calls
 * update. update hides every manipulator and shows at most one, chosen by that locus mode, and
 * only while the fragment's delegationMode is ScaleAndPanLocus.
 */
package com.bravotec.paplib.effect

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.util.BoxManipulator
import com.bravotec.paplib.ui.util.CircularManipulator
import com.bravotec.paplib.ui.util.ColorChangeSelectionManipulator
import com.bravotec.paplib.ui.util.HueSelectionManipulator
import com.bravotec.paplib.ui.util.ScanlinesManipulator
import com.bravotec.paplib.ui.util.ValueManipulator
import com.bravotec.util.Collections
import com.bravotec.util.Generator

/**
 * Base class for effects with on-screen locus manipulators, selected by the "locus_mode" argument.
 */
abstract class LocusEffectType(model: Model, fragment: FragmentMain, name: String,
                               filterFactory: Generator<Filter>, vararg functionalViewGroups: String?)
    : DynamicEffectType(name, filterFactory, Collections.arrayList(functionalViewGroups)) {

    /**
     * Kept so the registered actions and update can read and write the fragment's delegation modes
     * after construction; it is assigned in init.
     */
    var fragment: FragmentMain

    /**
     * Each manipulator edits the locusN_x, locusN_y and locusN_scale arguments of the "this"
     * reference; there is no locus 5 manipulator, so the numbering skips from 4 to 6.
     */
    protected val manipulatorLocus1: BoxManipulator
    protected val manipulatorLocus2: CircularManipulator
    protected val manipulatorLocus3: CircularManipulator
    protected val manipulatorLocus4: HueSelectionManipulator
    protected val manipulatorLocus6: ColorChangeSelectionManipulator
    protected val manipulatorLocus7: ValueManipulator
    protected val manipulatorLocus8: ScanlinesManipulator

    init {
        this.fragment = fragment

        // All seven are drawn on the same layer view and receive this effect, so they differ only
        // in their class and in the argument names they edit.
        this.manipulatorLocus1 = BoxManipulator(fragment.objectLayerView2, this, "this", "locus1_x", "locus1_y", "locus1_scale")
        this.manipulatorLocus2 = CircularManipulator(fragment.objectLayerView2, this, "this", "locus2_x", "locus2_y", "locus2_scale")
        this.manipulatorLocus3 = CircularManipulator(fragment.objectLayerView2, this, "this", "locus3_x", "locus3_y", "locus3_scale")
        this.manipulatorLocus4 = HueSelectionManipulator(fragment.objectLayerView2, this, "this", "locus4_x", "locus4_y", "locus4_scale")
        this.manipulatorLocus6 = ColorChangeSelectionManipulator(fragment.objectLayerView2, this, "this", "locus6_x", "locus6_y", "locus6_scale")
        this.manipulatorLocus7 = ValueManipulator(fragment.objectLayerView2, this, "this", "locus7_x", "locus7_y", "locus7_scale")
        this.manipulatorLocus8 = ScanlinesManipulator(fragment.objectLayerView2, this, "this", "locus8_x", "locus8_y", "locus8_scale")

        // Starting and stopping are paired: each manipulator started in this block is stopped in
        // the cancelAction block below, in the same order, so a manipulator added here needs a
        // stop call there too.
        applyAction {
            this.manipulatorLocus1.start()
            this.manipulatorLocus2.start()
            this.manipulatorLocus3.start()
            this.manipulatorLocus4.start()
            this.manipulatorLocus6.start()
            this.manipulatorLocus7.start()
            this.manipulatorLocus8.start()
        }
        cancelAction {
            this.manipulatorLocus1.stop()
            this.manipulatorLocus2.stop()
            this.manipulatorLocus3.stop()
            this.manipulatorLocus4.stop()
            this.manipulatorLocus6.stop()
            this.manipulatorLocus7.stop()
            this.manipulatorLocus8.stop()
        }

        setPictureReferential(PictureReferential.HEIGHT2)
        // Binds the "locus" parameter to the "this" reference, in the same way the subclasses bind
        // their own parameters.
        applySetRefAction(model, "locus", "this")
        // Maps locus_mode to a delegation mode: a constant 3, for example, sets ScaleAndPanLocus3,
        // and any constant outside 1 to 8, such as 0 or 9, sets None.
        applyAction {
            val arg = this.filter.getArg("locus_mode")
            // If the argument is not a Constant, the previous locusDelegationMode is kept, but
            // update below still runs.
            if (arg is Constant) {
                val value = arg.value.getValue()
                if (value == 1) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus1
                } else if (value == 2) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus2
                } else if (value == 3) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus3
                } else if (value == 4) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus4
                } else if (value == 5) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus5
                } else if (value == 6) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus6
                } else if (value == 7) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus7
                } else if (value == 8) {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.ScaleAndPanLocus8
                } else {
                    this.fragment.locusDelegationMode = FragmentMain.DelegationMode.None
                }
            }
            // update runs last so that visibility follows the mode just chosen.
            this.update()
        }

        addLocusHandling()
    }

    /**
     * Hides everything first, so that afterwards at most one manipulator is visible, whatever was
     * visible before.
     */
    override fun update() {
        this.manipulatorLocus2.setVisible(false)
        this.manipulatorLocus3.setVisible(false)
        this.manipulatorLocus4.setVisible(false)
        this.manipulatorLocus6.setVisible(false)
        this.manipulatorLocus1.setVisible(false)
        this.manipulatorLocus7.setVisible(false)
        this.manipulatorLocus8.setVisible(false)
        // Outside ScaleAndPanLocus delegation every manipulator stays hidden. Inside it, modes
        // with no manipulator here, such as None or ScaleAndPanLocus5, also leave all of them
        // hidden. Example: locus_mode 6 with delegationMode ScaleAndPanLocus shows only
        // manipulatorLocus6.
        if (fragment.delegationMode == FragmentMain.DelegationMode.ScaleAndPanLocus) {
            when (fragment.locusDelegationMode) {
                FragmentMain.DelegationMode.ScaleAndPanLocus1 -> this.manipulatorLocus1.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus2 -> this.manipulatorLocus2.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus3 -> this.manipulatorLocus3.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus4 -> this.manipulatorLocus4.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus6 -> this.manipulatorLocus6.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus7 -> this.manipulatorLocus7.setVisible(true)
                FragmentMain.DelegationMode.ScaleAndPanLocus8 -> this.manipulatorLocus8.setVisible(true)
                else -> {
                }
            }
        }
    }
}
