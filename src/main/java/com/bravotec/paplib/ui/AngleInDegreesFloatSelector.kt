package com.bravotec.paplib.ui

import com.bravotec.paplib.filter.Filter

/**
 * Float selector over an angle in degrees.
 */
class AngleInDegreesFloatSelector(scaleInDp: Float, minAngle: Float, maxAngle: Float, name: String, filter: Filter, argName: String)
    : FloatPhaseSelector(scaleInDp, minAngle, maxAngle, name, filter, argName)
