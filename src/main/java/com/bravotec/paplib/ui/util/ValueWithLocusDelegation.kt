/*
 * Holds a locus value and its delegation mode, both immutable.
 */
package com.bravotec.paplib.ui.util

import com.bravotec.paplib.ui.FragmentMain

/**
 * A locus selector item: the locus_mode value and the delegation mode that moves that locus.
 */
class ValueWithLocusDelegation(val value: Int, val delegationMode: FragmentMain.DelegationMode) {
    /**
     * Gives only the bare number and leaves the delegation mode out of the text.
     */
    override fun toString(): String = value.toString()
}
