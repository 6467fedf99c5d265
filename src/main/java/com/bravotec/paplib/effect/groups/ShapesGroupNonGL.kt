/*
 * Builds the shapes group from twenty shape effects, each created with a shape identifier string
 * and a display label. Unlike the other groups, it titles itself with a localized string instead
 * of a literal.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.Shape
import com.bravotec.paplib.effect.color.ShapeNoAngle
import com.bravotec.paplib.effect.color.SpikeShape
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Three effect classes are used. Shape covers most entries, ShapeNoAngle covers the two circle
 * variants, and SpikeShape also takes a count: 5 for the star and 6 for the other five spiked
 * shapes. Eight entries pass an extra trailing true, while the rest omit it.
 */
class ShapesGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup(
        fragment.getString(R.string.group_shapes),
        R.drawable.ic_triangle, fragment.resources.getString(R.string.tip_shapes_group),
        arrayOf<EffectType>(Shape(model, "TRIANGLE", "Equilateral triangle 1"),
                Shape(model, "TRIANGLE_BORDER", "Equilateral triangle 2"),
                Shape(model, "BORDERED_TRIANGLE", "Equilateral triangle 3"),
                Shape(model, "QUAD_TRIANGLES", "Equilateral triangle 4", true),
                Shape(model, "THIN_RECT_BORDER", "Border 1"),
                ShapeNoAngle(model, "CIRCLE", "Circle"),
                Shape(model, "TRIPLE_CIRCLE", "3 circles", true),
                ShapeNoAngle(model, "BORDERED_CIRCLE", "Bordered circle"),
                Shape(model, "THIN_RECT_BOSQUARERDER", "Square"),
                SpikeShape(model, "STAR", 5, "Star"),
                SpikeShape(model, "POLYGON", 6, "Polygon"),
                SpikeShape(model, "SMOOTH_STAR", 6, "Smooth star", true),
                SpikeShape(model, "LOTUS", 6, "Lotus", true),
                SpikeShape(model, "FLOWER", 6, "Flower"),
                SpikeShape(model, "GEAR", 6, "Gear", true),
                Shape(model, "DISCRETE_GRADIENT", "Gradient stripes"),
                Shape(model, "DISCRETE_GRADIENT2", "Gradient stripes 2", true),
                Shape(model, "DISCRETE_GRADIENT3", "Gradient checkerboard"),
                Shape(model, "BOTTOM_LEFT_TRIANGLE", "Triangle 1", true),
                Shape(model, "UPPER_LEFT_TRIANGLE", "Triangle 2", true)
        ))
