package com.bravotec.paplib.filter.distort

import android.graphics.PointF

/**
 * 20 x 20 hexagonal grid centered on the origin.
 */
class Hex : Distribution() {

    override fun getCount(): Int = 20 * 20

    override fun getPos(particle: Int): PointF {
        val p = PointF()
        // hex grid
        val s = Math.round(Math.sqrt(count.toDouble())).toInt()
        // location in the ranging from lower left to higher right
        p.x = (particle % s - 0.5 * s + if (particle / s % 2 == 0) -0.25 else 0.25).toFloat()
        // Row spacing is sqrt(3)/2 ≈ 0.866. Particle 21 lands at (-8.75, -7.79).
        p.y = ((particle / s - 0.5 * s) * Math.sqrt(3.0) / 2.0).toFloat()
        return p
    }
}
