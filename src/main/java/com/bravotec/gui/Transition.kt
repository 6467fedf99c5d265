/*
 * Immutable value pairing a start and end time with a target float.
 */
package com.bravotec.gui

data class Transition(
    val startTime: Long,
    val endTime: Long,
    val targetValue: Float
)
