package com.bravotec.paplib.filter.structural

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import java.util.LinkedList
import java.util.Random
import kotlin.math.max
import com.bravotec.util.Log
import com.bravotec.util.Bitmaps

class SubdividingTriangulate : ImageTransform() {

    override fun copy(): Filter {
        val triangulate = SubdividingTriangulate()
        copyChildren(triangulate)
        return triangulate
    }

    override fun eval(
        task: Task,
        source: Bitmap,
        scaleX: Float,
        scaleY: Float,
        args: HashMap<String, Value>,
        sha1sig: String,
        evalContext: EvalContext
    ): Bitmap {
        val iterations = Filter.getInt("iterations", args, 10)
        val algo: Algo = AlgoSmoothEdgeMap(source, null, evalContext)
        algo.run(iterations)
        algo.draw()
        return algo.result
    }

    override fun getName(): String {
        return "subdividing_triangulate"
    }

    /**
     * Edge of the mesh, shared by one triangle on the image border or two inside. Vertices are
     * compared by identity (===) everywhere, so triangles that share a corner must hold the same
     * PointF instance, not an equal copy.
     */
    class Segment
    /**
     * ctor.
     */
    (
        /**
     * first point.
     */

        internal var a: PointF,
        /**
     * second point.
     */

        internal var b: PointF
    ) {
        /**
     * center, cached.
     */

        internal var center: PointF? = null
        /**
     * linear distance, cached.
     */

        internal var norm: Float? = null
        /**
     * array of 1 or 2 parent triangles.
     */

        internal var triangles: Array<Triangle>? = null
        /**
     * growth force of segment.
     */

        internal var measure: Float? = null

        // Cached and never cleared by invalidate. The returned instance becomes the shared
        // midpoint vertex when this segment is split.
        fun getCenter(): PointF {
            if (center == null) {
                center = PointF((a.x + b.x) / 2, (a.y + b.y) / 2)
            }
            return center as PointF
        }

        fun getNorm(): Float {
            if (norm == null) {
                val dx = a.x - b.x
                val dy = a.y - b.y
                norm = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            }
            return norm!!
        }

        override fun toString(): String {
            return "(" + a.x + ", " + a.y + ")-(" + b.x + ", " + b.y + ")"
        }

        fun intercepts(other: Segment): Boolean {
            val intTriUV = getLineIntersection(this, other)
            return intTriUV != null && segmentContains(this, intTriUV) && segmentContains(other, intTriUV)
        }

        fun inTriangle(triangle: Triangle): Boolean {
            for (tri in triangles!!) {
                if (tri === triangle) return true
            }
            return false
        }

        // Clears the values that depend on vertex positions, because positionCenter moves vertices
        // in place.
        fun invalidate() {
            norm = null
            measure = null
        }

        companion object {
            /**
             * returns point M(r) such as M(0)=a, M(1)=b, and M(r) = (1-r) * a + r * b
             * @param a
             * * @param b
             * * @param r
             * * @return
             */
            operator fun get(a: PointF, b: PointF, r: Float): PointF {
                val x = a.x * (1 - r) + b.x * r
                val y = a.y * (1 - r) + b.y * r
                return PointF(x, y)
            }
        }
    }

    /**
     * a and b come from u. c is the end of v that is not a or b, so v must share exactly one
     * endpoint with u.
     */
    class Triangle(u: Segment, v: Segment, w: Segment) {
        /**
     * first point.
     */

        var a: PointF
        /**
     * second point.
     */

        var b: PointF
        /**
     * third point.
     */

        var c: PointF
        /**
     * optionally cache for area.
     */

        var area: Float? = null
        /**
     * first edge.
     */

        var u: Segment
        /**
     * second edge.
     */

        var v: Segment
        /**
     * third edge.
     */

        var w: Segment

        init {
            this.u = u
            this.v = v
            this.w = w
            a = u.a
            b = u.b
            c = if (v.a !== a && v.a !== b) v.a else v.b
        }

        fun computedArea(): Float {
            if (area == null) {
                area = getTriangleArea(a, b, c)
            }
            return area!!
        }

        /**
         * return some random point within triangle bounds.
         * @return the PointF within triangle.
         */
        val randomPointInside: PointF
            get() {
                // Interpolates on edge bc first, then towards a. The samples are denser near
                // vertex a than a uniform sample of the area would be.
                val r = rnd.nextFloat()
                val s = rnd.nextFloat()
                val x = r * b.x + (1 - r) * c.x
                val y = r * b.y + (1 - r) * c.y
                return PointF(s * a.x + (1 - s) * x, s * a.y + (1 - s) * y)
            }

        /**
         * return the vertex opposite to the given side.
         * @param s the side
         * * @return the PointF
         */
        fun getOpposite(s: Segment): PointF {
            if (a === s.a || a === s.b) {
                if (b === s.a || b === s.b) {
                    return c
                }
                return b
            }
            return a
        }

        /**
         * return the side that does not touch the given vertex.
         * @param p the vertex
         * * @return the Segment
         */
        fun getOpposite(p: PointF): Segment {
            if (u.a !== p && u.b !== p) return u
            if (v.a !== p && v.b !== p) return v
            return w
        }

        /**
         * Falls back to w without checking, so the pair must be a side of this triangle.
         */
        fun getSegment(a: PointF, b: PointF): Segment {
            if (u.a === a && u.b === b) return u
            if (u.b === a && u.a === b) return u
            if (v.a === a && v.b === b) return v
            if (v.b === a && v.a === b) return v
            return w
        }

        fun hasSegment(segment: Segment): Boolean {
            return u === segment || v === segment || w === segment
        }

        fun hasVertex(p: PointF): Boolean {
            return a === p || b === p || c === p
        }

        /**
         * Moving a vertex changes the length and measure of every edge touching it, so the edges
         * are cleared too.
         */
        fun invalidate() {
            u.invalidate()
            v.invalidate()
            w.invalidate()
            area = null
        }

        /**
         * sign test of a point against the triangle's vertices.
         * @param d the point.
         * * @return true if the test is negative.
         */
        fun isDelaunay(d: PointF): Boolean {
            val dx2 = d.x * d.x
            val dy2 = d.y * d.y
            val adx = a.x - d.x
            val bd = b.x * b.x - dx2 + b.y * b.y - dy2
            val cd = c.x * c.x - dx2 + c.y * c.y - dy2
            return (cd * (b.y - d.y) - (c.y - d.y) * bd) * adx < 0
        }

        /**
         * check ACW circle arrangement ; swap a / b if needed.
         */
        fun sortCounterClockwise() {
            val a0x = a.x
            val a0y = a.y
            val a1x = b.x
            val a1y = b.y
            if ((a0x - a1x) * (c.y - a1y) - (a0y - a1y) * (c.x - a1x) < 0) {
                val tmp = a
                a = b
                b = tmp
            }
        }

        override fun toString(): String {
            return "Triangle((" + a.x + ", " + a.y + ") - (" + b.x + ", " + b.y + ") - (" + c.x + ", " + c.y + "))"
        }

        /**
         * With the strict u + v < 1, points on edge bc count as outside, while points on the two
         * edges through a count as inside.
         */
        fun contains(p: PointF): Boolean {
            val v0 = sub(c, a)
            val v1 = sub(b, a)
            val v2 = sub(p, a)

            // Compute dot products
            val dot00 = dot(v0, v0)
            val dot01 = dot(v0, v1)
            val dot02 = dot(v0, v2)
            val dot11 = dot(v1, v1)
            val dot12 = dot(v1, v2)

            // Compute barycentric coordinates
            val invDenom = (1 / (dot00 * dot11 - dot01 * dot01))
            val u = (dot11 * dot02 - dot01 * dot12) * invDenom
            val v = (dot00 * dot12 - dot01 * dot02) * invDenom

            // Check if point is in triangle
            return u >= 0 && v >= 0 && u + v < 1
        }

        companion object {
            /**
             * get triangle area using geometry.
             * @return the area.
             */
            fun getTriangleArea(a: PointF, b: PointF, c: PointF): Float {
                // For (0,0), (4,0), (0,3): |4*3 - 0*0| / 2 = 6.
                return Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) / 2
            }
        }
    }

    /**
     * algorithm.
     */
    open inner class Algo(source: Bitmap, gradientMap: Bitmap?, evalContext: EvalContext) {
        /**
     * polygons list.
     */
        internal var triangles: HashSet<Triangle>

        /**
     * segments list.
     */
        internal var segments: LinkedList<Segment>

        /**
     * original image.
     */
        internal var source: Bitmap

        /**
     * opt. gradient map - or null.
     */
        internal var gradientMap: Bitmap? = null

        /**
     * rendered result.
     */
        internal var result: Bitmap

        /**
     * canvas to use to render result.
     */
        internal var canvas: Canvas

        /**
     * path to render polygons.
     */
        internal var path: Path

        /**
     * short hand for image width.
     */
        internal var width: Int = 0

        /**
     * short hand for image height.
     */
        internal var height: Int = 0

        /**
     * pixels (argb) for image.
     */
        internal var pixels: IntArray

        /**
     * segments created during current iteration.
     */
        internal var newSegments = ArrayList<Segment>()

        /**
     * paint to use.
     */
        internal var paint: Paint

        /**
     * eval context.
     */
        internal var evalContext: EvalContext

        init {
            this.path = Path()
            this.source = source
            this.gradientMap = gradientMap
            this.evalContext = evalContext
            width = Math.round(source.width.toFloat())
            height = Math.round(source.height.toFloat())
            pixels = IntArray(width * height)
            // Row-major pixels, indexed as y * width + x.
            source.getPixels(pixels, 0, width, 0, 0, width, height)
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(result)
            paint = Paint()
            triangles = HashSet<Triangle>()

            // Corners sit at width-1 and height-1 so every vertex maps to a valid pixel.
            val ul = PointF(0f, 0f)
            val ur = PointF((width - 1).toFloat(), 0f)
            val lr = PointF((width - 1).toFloat(), (height - 1).toFloat())
            val ll = PointF(0f, (height - 1).toFloat())
            val topSeg = Segment(ul, ur)
            val diagSeg = Segment(ur, ll)
            val leftSeg = Segment(ll, ul)
            val bottomSeg = Segment(ll, lr)
            val rightSeg = Segment(lr, ur)

            // upper has vertices ul, ur, ll. Because diagSeg comes first in lower, lower's a = ur,
            // b = ll and c = lr.
            val upper = Triangle(topSeg, diagSeg, leftSeg)
            val lower = Triangle(diagSeg, bottomSeg, rightSeg)
            // The length of each triangles array (1 on the border, 2 inside) is what the splitting
            // and measure code branch on.
            topSeg.triangles = arrayOf(upper)
            diagSeg.triangles = arrayOf(upper, lower)
            leftSeg.triangles = arrayOf(upper)
            bottomSeg.triangles = arrayOf(lower)
            rightSeg.triangles = arrayOf(lower)

            triangles.add(upper)
            triangles.add(lower)

            segments = LinkedList<Segment>()

            // rnd is one generator shared by every instance. Reseeding makes the sampled colors
            // and positions repeat for the same image and iteration count.
            rnd.setSeed(0)

            // The queue starts unsorted and no measure is computed here. The first split always
            // takes diagSeg, whatever its measure.
            segments.add(diagSeg)
            segments.add(topSeg)
            segments.add(leftSeg)
            segments.add(bottomSeg)
            segments.add(rightSeg)
        }

        /**
         * measure importance of given segment, the higher the more likely to be subdivided.
         * @return the measure.
         */
        open fun measure(segment: Segment): Float {
            return segment.getNorm()
        }

        /**
         * add a segment in the growth queue at relevant location.
         * @param t the segment.
         */
        private fun addSegment(t: Segment) {
            // find the first segment with a smaller measure;
            // by default assume t is the smallest segment in list so need to be added last
            val target = measure(t)

            // insert it at correct place in list!
            val iter = segments.listIterator()
            while (iter.hasNext()) {
                val ti = measure(iter.next())
                if (target > ti) {
                    // Steps back over the smaller element so add places t before it.
                    iter.previous()
                    iter.add(t)
                    return
                }
            }
            segments.addLast(t)
        }

        /**
         * add the triangles of the given segment to the triangle set.
         * @param segment
         */
        fun addTriangles(segment: Segment) {
            for (tri in segment.triangles!!) {
                // triangles are parts of a set : adding twice does not hurt.
                triangles.add(tri)
            }
        }

        /**
         * remove the segment from the queue and its triangles from the triangle set.
         * @param segment
         */
        fun removeTriangles(segment: Segment) {
            // LinkedList.remove scans the list; Segment does not override equals, so it matches by
            // identity.
            segments.remove(segment)
            for (tri in segment.triangles!!) {
                triangles.remove(tri)
            }
        }


        /**
         * test.
         */
        fun debugSegmentOrder() {
            for (i in 0..segments.size - 2) {
                val f = segments[i]
                val fs = measure(f!!)
                val s = segments[i + 1]
                val ss = measure(s!!)
                if (fs < ss) {
                    Log.d(Filter.TAG, "************* PROBLEM! " + f + "(" + fs + ") < " + s + "(" + ss + ")")
                }
            }
        }


        /**
         * check that model is valid, by checking top down all relationships.
         */
        fun debugValidateModel() {
            var errorCount = 0
            /* segments correctly located in triangles */
            for (tri in triangles) {
                if (!tri.u.inTriangle(tri)) {
                    errorCount++
                    Log.d(Filter.TAG, "Segment " + tri.u + " not in parent triangle " + tri)
                }
                if (!tri.v.inTriangle(tri)) {
                    errorCount++
                    Log.d(Filter.TAG, "Segment " + tri.v + " not in parent triangle " + tri)
                }
                if (!tri.w.inTriangle(tri)) {
                    errorCount++
                    Log.d(Filter.TAG, "Segment " + tri.w + " not in parent triangle " + tri)
                }

                // all triangle's segment's point must be in triangle's point list.
                val tmpHashSet = HashSet<PointF>()
                tmpHashSet.add(tri.a)
                tmpHashSet.add(tri.b)
                tmpHashSet.add(tri.c)
                if (!tmpHashSet.contains(tri.u.a)) {
                    errorCount++
                }
                if (!tmpHashSet.contains(tri.u.b)) {
                    errorCount++
                }
                if (!tmpHashSet.contains(tri.v.a)) {
                    errorCount++
                }
                if (!tmpHashSet.contains(tri.v.b)) {
                    errorCount++
                }
                if (!tmpHashSet.contains(tri.w.a)) {
                    errorCount++
                }
                if (!tmpHashSet.contains(tri.w.b)) {
                    errorCount++
                }
            }

            /* all segments used in tris, and their vertices, are in relevant triangles */
            for (seg in segments) {
                for (tri in seg.triangles!!) {
                    if (!tri.hasSegment(seg)) {
                        errorCount++
                        Log.d(Filter.TAG, "Triangle " + tri + " does not contain child segment " + seg)
                    }
                    if (!tri.hasVertex(seg.a)) {
                        errorCount++
                        Log.d(Filter.TAG, "Triangle " + tri + " does not contain vertex " + seg.a)
                    }
                    if (!tri.hasVertex(seg.b)) {
                        errorCount++
                        Log.d(Filter.TAG, "Triangle " + tri + " does not contain vertex " + seg.b)
                    }
                }
            }


            if (errorCount == 0) {
                Log.d(Filter.TAG, ">>>>>>>>>>>>> model VALIDATED!")
            } else {
                Log.d(Filter.TAG, ">>>>>>>>>>>>> model BROKEN! " + errorCount + " + error!")
            }
        }

        /**
         * draw tris.
         */
        fun draw() {
            paint.style = Paint.Style.FILL
            for (t in triangles) {
                drawPolygon(t)
            }
            paint.style = Paint.Style.STROKE
            paint.color = Color.RED
            // With 100 segments the line width is 100 / 10 = 10; from 10000 segments on it stays
            // 1.
            paint.strokeWidth = max(1.0, 100 / Math.sqrt(segments.size.toDouble())).toFloat()
            for (t in segments) {
                if (t.a.x == 1467f && t.a.y == 0f && t.b.x == 1100.25f && t.b.y == 297.75f || t.b.x == 1467f && t.b.y == 0f && t.a.x == 1100.25f && t.a.y == 297.75f) {
                    Log.d(Filter.TAG, "corner segment:" + t)
                }

                if (measure(t) < -8000f) {
                    paint.color = Color.RED
                    canvas.drawLine(t.a.x, t.a.y, t.b.x, t.b.y, paint)
                }
            }
        }

        /**
         * draw polygon - a 'raw' triangle
         * @param polygon the triangle
         */
        fun drawPolygon(polygon: Triangle) {
            // contour
            paint.isAntiAlias = true
            // The path is reused for every triangle, so it must be cleared first.
            path.reset()
            path.moveTo(polygon.a.x, polygon.a.y)
            path.lineTo(polygon.b.x, polygon.b.y)
            path.lineTo(polygon.c.x, polygon.c.y)
            path.close()

            val faceColor = getFlatColor(polygon)
            paint.color = faceColor
            canvas.drawPath(path, paint)

            // show a bit of contour
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = max(1.0, 100 / Math.sqrt(segments.size.toDouble())).toFloat()
            paint.color = Color.BLACK
            canvas.drawPath(path, paint)

            // reset paint style
            paint.style = Paint.Style.FILL
        }


        fun getColorAt(p: PointF): Int {
            // toInt truncates towards zero before clamping, so -0.7 reads pixel 0.
            val _x = max(0, Math.min(width - 1, p.x.toInt()))
            val _y = max(0, Math.min(height - 1, p.y.toInt()))
            return pixels[_y * width + _x]
        }

        /**
         * The largest pairwise color difference over 3 corner colors for a border edge, or 4 quad
         * corners for an inner edge. Any other parent count gives 0.
         */
        fun getColorDiffOfTriangleVertices(s: Segment): Float {
            val tris = s.triangles!!
            if (tris.size == 1) {
                // use nested external triangle
                val a = getColorAt(s.a)
                val b = getColorAt(s.b)
                val c = getColorAt(tris[0].getOpposite(s))
                return max(Bitmaps.colorDistance(a, b), max(Bitmaps.colorDistance(c, b), Bitmaps.colorDistance(a, c)))
            } else if (tris.size == 2) {
                // use enclosing quadrilateral
                val a = getColorAt(s.a)
                val b = getColorAt(s.b)
                val c1 = getColorAt(tris[0].getOpposite(s))
                val c2 = getColorAt(tris[1].getOpposite(s))

                return max(
                    max(Bitmaps.colorDistance(a, b), max(Bitmaps.colorDistance(c1, b), Bitmaps.colorDistance(a, c1))),
                    max(Bitmaps.colorDistance(c1, c2), max(Bitmaps.colorDistance(c2, b), Bitmaps.colorDistance(a, c2)))
                )
            } else {
                return 0f
            }
        }

        fun getFlatColor(triangle: Triangle): Int {
            return getSampleAverageColor(triangle, 50)
        }


        /**
         * A numSamples of 0 makes the averages NaN, which Math.round turns into 0.
         */
        fun getSampleAverageColor(p: Triangle, numSamples: Int): Int {
            var avgR = 0f
            var avgG = 0f
            var avgB = 0f
            var sample: Int
            for (i in 0..numSamples - 1) {
                sample = getColorAt(p.randomPointInside)
                avgR += Color.red(sample)
                avgG += Color.green(sample)
                avgB += Color.blue(sample)
            }
            avgR /= numSamples
            avgG /= numSamples
            avgB /= numSamples

            val avgColor = Color.rgb(java.lang.Math.round(avgR), java.lang.Math.round(avgG), java.lang.Math.round(avgB))
            return avgColor
        }

        fun getSampledAvgColorDiffOfTriangles(s: Segment, numSamples: Int): Float {
            val tris = s.triangles!!
            var diff = 0f
            var tri: Triangle
            var avgColor: Int
            if (tris.size >= 1) {
                // use nested external triangle
                tri = tris[0]
                // The fraction of the image covered, so large triangles weigh more. A triangle of
                // area 5000 in a 100x100 image gives 0.5.
                val arearatio = tri.computedArea() / (width * height)
                avgColor = getSampleAverageColor(tri, numSamples)
                for (i in 0..numSamples - 1) {
                    val px = getColorAt(tri.randomPointInside)
                    val pxdiff = Bitmaps.colorDistance(px, avgColor)
                    // Adds the mean sample difference scaled by area. The average color comes from
                    // a separate sample set, so each triangle costs 2 * numSamples reads.
                    diff += pxdiff / numSamples * arearatio
                }
            }

            if (tris.size == 2) {
                tri = tris[1]
                val arearatio = tri.computedArea() / (width * height)
                avgColor = getSampleAverageColor(tri, numSamples)
                for (i in 0..numSamples - 1) {
                    val px = getColorAt(tri.randomPointInside)
                    val pxdiff = Bitmaps.colorDistance(px, avgColor)
                    diff += pxdiff / numSamples * arearatio
                }
            }

            return diff
        }

        /**
         * The same sampling, but it keeps the largest single difference instead of an
         * area-weighted mean.
         */
        fun getSampledColorDiffOfTriangles(s: Segment, numSamples: Int): Float {
            val tris = s.triangles!!
            var max = 0f
            var tri: Triangle
            var avgColor: Int
            if (tris.size >= 1) {
                tri = tris[0]
                avgColor = getSampleAverageColor(tri, numSamples)
                for (i in 0..numSamples - 1) {
                    val px = getColorAt(tri.randomPointInside)
                    val pxdiff = Bitmaps.colorDistance(px, avgColor)
                    max = Math.max(pxdiff, max)
                }
            }

            if (tris.size == 2) {
                tri = tris[1]
                avgColor = getSampleAverageColor(tri, numSamples)
                for (i in 0..numSamples - 1) {
                    val px = getColorAt(tri.randomPointInside)
                    val pxdiff = Bitmaps.colorDistance(px, avgColor)
                    max = Math.max(pxdiff, max)
                }
            }

            return max
        }


        /**
         * get next segment to subdivide.
         * @return the segment.
         */
        val splitCandidate: Segment
            get() {
                // first in list has the highest measure.
                val top = segments[0]
                return top
            }

        /**
         * Split a triangle along half of a particular segment.
         *
         * @param triangle - triangle to cut
         * @param original - side of triangle on which segment lies
         * @param s1 - first new side
         * @param s2 - second new side
         * @return two new triangles
         */
        fun split(triangle: Triangle, original: Segment, s1: Segment, s2: Segment): Array<Triangle> {
            val u = triangle.getOpposite(original)
            val v = s1.b

            val ut = Segment(v, u)
            newSegments.add(ut)

            val rightS = triangle.getSegment(u, s2.b)
            val leftS = triangle.getSegment(u, s1.a)

            val triLeft = Triangle(ut, leftS, s1)
            val triRight = Triangle(ut, rightS, s2)

            // replace original segments' triangle references by new.
            if (leftS.triangles!![0] === triangle) {
                leftS.triangles!![0] = triLeft
            } else {
                leftS.triangles!![1] = triLeft
            }
            if (rightS.triangles!![0] === triangle) {
                rightS.triangles!![0] = triRight
            } else {
                rightS.triangles!![1] = triRight
            }
            ut.triangles = arrayOf(triLeft, triRight)
            return ut.triangles!!
        }

        /**
         * split given triangle along a side segment.
         * @param segment segment to split.
         * * @return the two halves of the segment.
         */
        fun splitTriangles(segment: Segment): Array<Segment> {
            // split segment into 2
            val midPoint = segment.getCenter()
            val left = Segment(segment.a, midPoint)
            val right = Segment(midPoint, segment.b)

            val triangles = segment.triangles!!

            // recompute new positions relative to mid seg
            if (triangles.size == 1) {
                val tri1 = split(triangles[0], segment, left, right)

                // update segment parent triangles
                left.triangles = arrayOf(tri1[0])
                right.triangles = arrayOf(tri1[1])
            }
            if (triangles.size == 2) {
                // Both neighbours are split with the same left and right halves, so each half ends
                // up with two parents, one from each side. Index 0 of each split result is the
                // half touching s1.
                val tri1 = split(triangles[0], segment, left, right)
                val tri2 = split(triangles[1], segment, left, right)

                // update segment parent triangles
                left.triangles = arrayOf(tri1[0], tri2[0])
                right.triangles = arrayOf(tri1[1], tri2[1])
            }

            newSegments.add(left)
            newSegments.add(right)

            return arrayOf<Segment>(left, right)
        }


        /**
         * reposition a point that is common to 2 new triangles
         * @param b - the point to reposition
         * @param newTriangles - the new triangles surrounding point
         * @param originalSegment - the original segment before split
         */
        open fun positionCenter(b: PointF, newTriangles: ArrayList<Triangle>, originalSegment: Segment) {}


        /**
         * trigger algorithm.
         * @param cycles number of sub-divisions
         */
        fun run(cycles: Int) {
            var t: Segment
            var newSegs: Array<Segment>
            // Each cycle splits one segment. A border edge adds 1 triangle and 2 segments; an
            // inner edge adds 2 triangles and 3 segments. Zero or fewer cycles leaves the two
            // starting triangles.
            for (i in 0..cycles - 1) {
                newSegments.clear()

                // candidate to sub-div
                t = splitCandidate

                // split segment in 2
                newSegs = splitTriangles(t)

                // drop the split segment and its former triangles
                removeTriangles(t)

                // find all new triangles
                val newTriangles = ArrayList<Triangle>()
                // Each new triangle touches exactly one half, so newTriangles gets no duplicates.
                for (ti in newSegs) {
                    // add new triangles - set so ignore duplicates
                    addTriangles(ti)
                    for (tri in ti.triangles!!) {
                        newTriangles.add(tri)
                    }
                }

                // reposition the new middle point
                positionCenter(newSegs[0].b, newTriangles, t)

                for (ti in newSegments) {
                    addSegment(ti)
                }
                newSegments.clear()

                val task = evalContext.task
                if (task != null) {
                    // Progress runs from 0 up to (cycles - 1) / cycles and never reports 1.
                    task.reportProgress(this@SubdividingTriangulate.hashCode().toString(), i.toFloat() / cycles)
                }
            }
        }
    }


    /**
     * algorithm using a contour map.
     */
    open inner class AlgoGaussianDiff(source: Bitmap, gradientMap: Bitmap?, evalContext: EvalContext) : Algo(source, gradientMap, evalContext) {
        /**
     * fixed contours map.
     */
        var contourMap: Bitmap? = null

        /**
         * Base Algo init has already run, so the pixels and mesh exist here.
         */
        init {
            computeGaussianDiff()
        }

        /**
         * contour map computation; no map is computed here.
         */
        fun computeGaussianDiff() {}

        /**
         * override for a gaussian diff.
         */
        override fun measure(segment: Segment): Float {
            // Cached until the segment is invalidated. Fattening weighs 50 times more than the
            // vertex color spread.
            if (segment.measure == null) {

                segment.getNorm()
                // fattening
                val cd = getFattening(segment)
                val color = getColorDiffOfTriangleVertices(segment)

                val v = cd * 0.005f + color * 0.0001f

                segment.measure = v
            }
            return segment.measure!!
        }


        /**
         * sample several positions on segment and go for the one where success criterion is the best
         * @param p - the point to reposition
         * @param originalSegment
         */
        override fun positionCenter(p: PointF, newTriangles: ArrayList<Triangle>, originalSegment: Segment) {

            // best position sought
            var bestPosition = p

            // Integer division. With 10 triangles this gives 500 samples; with 50 or more it gives
            // 100.
            val gradSampleSize = max(100, 5000 / triangles.size)

            val segDirX = originalSegment.b.x - originalSegment.a.x
            val segDirY = originalSegment.b.y - originalSegment.a.y

            // can only use polygon edges as split trajectories
            // therefore <p> can be anywhere on the subdivided segment,
            // or within the quad joined convex set of this segment, if
            // 2 triangles around the segment to subdivide.
            var areas = originalSegment.triangles!!
            if (originalSegment.triangles!!.size == 2) {
                areas = getConvexJoinedTriangles(originalSegment, originalSegment.triangles!![0], originalSegment.triangles!![1])
            }

            // best irregularity score
            var bestIrreg = java.lang.Float.MAX_VALUE

            var newIrreg: Float
            var point1: PointF
            var point2: PointF
            for (i in 0..gradSampleSize - 1) {

                // if 1 area, sample along the segment
                // if 2 areas, sample across them
                if (originalSegment.triangles!!.size == 2) {
                    // Each area is picked with equal chance regardless of its size.
                    point2 = areas[rnd.nextInt(2)].randomPointInside
                } else {
                    // rv stays strictly between 0 and 1, so samples never land on an endpoint.
                    // With 100 samples rv runs from 1/101 to 100/101.
                    val rv = (i + 1.0f) / (gradSampleSize + 1)

                    // linear trajectory
                    point2 = PointF(segDirX * rv + originalSegment.a.x, rv * segDirY + originalSegment.a.y)
                }

                // point1 is the same object as p, the shared midpoint vertex, so these writes move
                // that vertex in every new triangle and segment at once; the scores below are
                // computed with the candidate already in place.
                point1 = p
                point1.x = point2.x
                point1.y = point2.y

                // invalidate cache
                for (t1 in newTriangles) {
                    t1.invalidate()
                }

                // compute irreg
                val px = max(0, Math.min(width - 1, Math.round(p.x)))
                val py = max(0, Math.min(height - 1, Math.round(p.y)))

                // contourMap stays null here, so the contour term is the constant 0.05 * 255 =
                // 12.75 and only angular irregularity ranks candidates.
                newIrreg = getTrianglesIrregularity2(newTriangles) + 0.05f * (255 - Color.red(if (contourMap != null) contourMap!!.getPixel(px, py) else 0))

                // A triangle with a zero side or zero angle scores MAX_VALUE or an infinite sum,
                // so it is never preferred over a finite score.
                if (newIrreg < bestIrreg) {
                    bestIrreg = newIrreg
                    bestPosition = point2
                }
            }

            // Only logs when the chosen point makes a spoke cross the far sides; the position is
            // not changed.
            if (originalSegment.triangles!!.size == 2) {
                // debug : positioning outside of original quad ; check it
                val tmpA = Segment(bestPosition, originalSegment.a)
                val tmpB = Segment(bestPosition, originalSegment.b)
                val t0a = originalSegment.triangles!![0].getOpposite(originalSegment.a)
                val t0b = originalSegment.triangles!![1].getOpposite(originalSegment.a)
                val t1a = originalSegment.triangles!![0].getOpposite(originalSegment.b)
                val t1b = originalSegment.triangles!![1].getOpposite(originalSegment.b)
                if (tmpA.intercepts(t0a) || tmpA.intercepts(t0b) || tmpB.intercepts(t1a) || tmpB.intercepts(t1b)) {
                    Log.d(Filter.TAG, "=========================================== PROBLEM!")
                    Log.d(Filter.TAG, "original triangles: " + originalSegment.triangles)
                    Log.d(Filter.TAG, "joined convex:" + areas)
                    Log.d(Filter.TAG, "best point:" + bestPosition)
                    if (tmpA.intercepts(t0a)) {
                        Log.d(Filter.TAG, tmpA.toString() + " intercepts " + t0a + " at " + getLineIntersection(tmpA, t0a))
                    }
                    if (tmpA.intercepts(t0b)) {
                        Log.d(Filter.TAG, tmpA.toString() + " intercepts " + t0b + " at " + getLineIntersection(tmpA, t0b))
                    }
                    if (tmpB.intercepts(t1a)) {
                        Log.d(Filter.TAG, tmpB.toString() + " intercepts " + t1a + " at " + getLineIntersection(tmpB, t1a))
                    }
                    if (tmpB.intercepts(t1b)) {
                        Log.d(Filter.TAG, tmpB.toString() + " intercepts " + t1b + " at " + getLineIntersection(tmpB, t1b))
                    }
                }
            }

            // set to best
            p.x = bestPosition.x
            p.y = bestPosition.y

            // invalidate cache
            for (t1 in newTriangles) {
                t1.invalidate()
            }
        }

    }

    /**
     * algorithm variant using a smooth edge map.
     */
    inner class AlgoSmoothEdgeMap(source: Bitmap, gradientMap: Bitmap?, evalContext: EvalContext) : AlgoGaussianDiff(source, gradientMap, evalContext) {
        /**
     * blurred edges map for gradient computation.
     */
        internal var smoothEdgeMap: Bitmap? = null

        init {

            computeBlurredEdgeMap()
        }

        /**
         * Clamped to the image. A null edge map reads as 0.
         */
        fun getVal(x: Int, y: Int): Float {
            val _x = Math.min(width - 1, Math.max(0, x))
            val _y = Math.min(height - 1, Math.max(0, y))
            return Color.red(if (smoothEdgeMap != null) smoothEdgeMap!!.getPixel(_x, _y) else 0).toFloat()
        }

        /**
         * edge map computation; no map is computed here.
         */
        fun computeBlurredEdgeMap() {}

        /**
         * @return the gradient of smooth edges at given position.
         */
        fun computeGradient(p: PointF): PointF {
            // Central difference. Neighbour values 200 and 100 give 50. With no edge map the
            // gradient is always (0,0).
            val mx = Math.round(p.x)
            val my = Math.round(p.y)

            val sampleDiffX = getVal(mx + 1, my) - getVal(mx - 1, my)
            val sampleDiffY = getVal(mx, my + 1) - getVal(mx, my - 1)

            val grad = PointF(sampleDiffX / 2, sampleDiffY / 2)

            return grad
        }

        fun getFitness(p: PointF, newTriangles: ArrayList<Triangle>): Float {
            val px = max(0, Math.min(width - 1, Math.round(p.x)))
            val py = max(0, Math.min(height - 1, Math.round(p.y)))
            return (255 - Color.red(if (smoothEdgeMap != null) smoothEdgeMap!!.getPixel(px, py) else 0)) * 0.5f
        }

        fun getNormalizedGradient(p: PointF): PointF {
            computeGradient(p)
            val gx = p.x
            val gy = p.y
            val norm = Math.sqrt((gx * gx + gy * gy).toDouble()).toFloat()
            if (norm == 0f) return p

            p.x /= norm
            p.y /= norm

            return p
        }


        /**
         * For an inner segment, the new point is rejected when its link to either end would cross
         * a far side of the quad. For a border segment, only its projection must fall between the
         * ends.
         */
        fun isAcceptablePosition(p: PointF, originalSegment: Segment): Boolean {
            val areas = originalSegment.triangles!!
            if (areas.size == 2) {
                val tmpA = Segment(p, originalSegment.a)
                val tmpB = Segment(p, originalSegment.b)
                val t0a = originalSegment.triangles!![0].getOpposite(originalSegment.a)
                val t0b = originalSegment.triangles!![1].getOpposite(originalSegment.a)
                val t1a = originalSegment.triangles!![0].getOpposite(originalSegment.b)
                val t1b = originalSegment.triangles!![1].getOpposite(originalSegment.b)
                return !(tmpA.intercepts(t0a) || tmpA.intercepts(t0b) || tmpB.intercepts(t1a) || tmpB.intercepts(t1b))
            }
            return segmentContains(originalSegment, p)
        }

        /**
         * measure from fattening, relative length and sampled color differences.
         */
        override fun measure(segment: Segment): Float {
            // Fattening (zero or negative) plus a size term plus area-weighted color spread. For a
            // segment of length 100 in a 600x400 image, sizeRatio = 0.1, which adds 10.
            if (segment.measure == null) {
                val norm = segment.getNorm()
                val sizeRatio = norm / (height + width)
                segment.measure = getFattening(segment) * 1 + (sizeRatio * 100 + getSampledAvgColorDiffOfTriangles(segment, 50))
            }
            return segment.measure!!
        }

        /**
         * alternative measure: sampled color differences, pushed down for very fat segments.
         */
        fun measure2(segment: Segment): Float {
            if (segment.measure == null) {
                segment.getNorm()
                val fattening = getFattening(segment)
                val colorDiff = getSampledAvgColorDiffOfTriangles(segment, 50)
                // For a single parent, -40 means a cosine above 0.975, an opposite angle under
                // about 12.8 degrees. Such segments sink below every normal measure.
                if (fattening < -40f) {
                    segment.measure = -100000 + colorDiff
                } else {
                    segment.measure = colorDiff
                }
            }
            return segment.measure!!
        }

        /**
         * reposition a point that is common to 2 new triangles
         * @param p - the point to reposition
         * @param newTriangles - the new triangles surrounding point
         * @param originalSegment - the original segment before split
         */
        override fun positionCenter(p: PointF, newTriangles: ArrayList<Triangle>, originalSegment: Segment) {

            var bestFitness = 0f
            var candidate: PointF

            // current fitness
            var totalArea = 0f
            for (tri in newTriangles) {
                totalArea += tri.computedArea()
            }
            // For 10000 total area of the new triangles, the step is sqrt(10000) / 10 = 10. It
            // never drops below 1.
            val minStep = Math.max(1.0, Math.sqrt(totalArea.toDouble()) / 10).toFloat()
            var step = minStep

            // current config
            bestFitness = getFitness(p, newTriangles)

            // best point yet
            var bestPosition = PointF(p.x, p.y)

            // gradient based
            val grad = computeGradient(p)

            val i: Int
            if (grad.x == 0f && grad.y == 0f) {
                // i is only reported in the log below: 50 for a zero gradient, 51 when a step was
                // tried.
                i = 50
            } else {
                // p is moved in place to the candidate. The block below writes bestPosition back
                // into it.
                candidate = vecadd(p, step, grad)

                p.x = candidate.x
                p.y = candidate.y
                isAcceptablePosition(p, originalSegment)
                // The step is kept only if fitness is strictly lower than at the start. With no
                // edge map fitness is always 127.5, so the start position is kept.
                if (getFitness(p, newTriangles) < bestFitness) {
                    // keep best
                    bestPosition = PointF(p.x, p.y)
                }
                step = Math.max(1f, step * 0.8f)
                i = 51
            }
            p.x = bestPosition.x
            p.y = bestPosition.y
            Log.d(Filter.TAG, ">>>> Gradient iterations : " + i + " step :  " + step)

            // invalidate cache
            for (t1 in newTriangles) {
                t1.invalidate()
            }
        }
    }

    companion object {
        /**
         * random generator used in triangle sampling.
         */
        var rnd = Random()

        /**
         * create a filter node.
         * @return the node
         */
        fun create(source: Filter, cycles: Int): SubdividingTriangulate {
            val f = SubdividingTriangulate()
            f.setArg("source", source)
            f.setArg("iterations", Constant(cycles))
            return f
        }

        /**
         * test
         */
        fun test() {
            testConvexJoin()
        }

        /**
         * Lines x + y = 4 and y = x cross at (2,2), which intOut holds for comparison.
         */
        fun testConvexJoin() {
            val O = PointF(0f, 0f)
            val U = PointF(3f, 1f)
            val V = PointF(3f, 3f)
            val W = PointF(4f, 0f)
            val intOut = PointF(2f, 2f)

            val t = Segment(O, U)
            val u = Segment(O, V)
            val v = Segment(V, U)
            val w = Segment(W, U)
            val x = Segment(V, W)

            val intSV = getLineIntersection(w, u)
            System.err.println("======== intSV = $intSV vs $intOut")

            // joined
            val areas = getConvexJoinedTriangles(v, Triangle(t, u, v), Triangle(v, x, w))
            System.err.println("======== joined convex = " + areas[0] + " and " + areas[1])
        }


        /**
         * test whether the projection of a point on the segment's line
         * falls between the segment's ends.
         *
         * @param s - segment
         * @param p - point to test
         * @return the test
         */
        fun segmentContains(s: Segment, p: PointF): Boolean {
            val norm = s.getNorm()
            val sx = s.b.x - s.a.x
            val sy = s.b.y - s.a.y
            val px = p.x - s.a.x
            val py = p.y - s.a.y
            val t = (sy * py + sx * px)
            val r = t / (norm * norm)
            return r >= 0 && r <= 1
        }

        /**
         * find intersection point between the support lines of two segments.
         * @param s - a segment
         * @param t - the other segment
         * @return intersection if any or null if segments are parallel
         */
        fun getLineIntersection(s: Segment, t: Segment): PointF? {
            val sdx = s.b.x - s.a.x
            val sdy = s.b.y - s.a.y
            val tdx = t.b.x - t.a.x
            val tdy = t.b.y - t.a.y
            val z = sdy * tdx - sdx * tdy

            if (z == 0f) {
                // segments are parallel
                return null
            }
            val u1 = ((t.a.y - s.a.y) * sdx + (s.a.x - t.a.x) * sdy) / z
            return PointF(tdx * u1 + t.a.x, u1 * tdy + t.a.y)
        }

        /**
         * compute the irregularity of a triangle, based on side lengths.
         * 0 for an equilateral, bigger the more irregular.
         * @param triangle
         * * @return the measure.
         */
        fun getTriangleIrregularity(triangle: Triangle): Float {
            val s0 = triangle.u.getNorm()
            val s1 = triangle.v.getNorm()
            val s2 = triangle.w.getNorm()

            val min = Math.min(s0, Math.min(s1, s2))
            val max = Math.max(s0, Math.max(s1, s2))

            if (min == 0f) {
                return java.lang.Float.MAX_VALUE
            }

            return max / min - 1
        }

        /**
         * compute the sum of irregularity of a set of triangles.
         * @param triangles
         * * @return the measure.
         */
        fun getTrianglesIrregularity(vararg triangles: Triangle): Float {
            var irreg = 0f
            for (t in triangles) {
                irreg += getTriangleIrregularity(t)
            }
            return irreg
        }

        /**
         * compute the sum of irregularity of a list of triangles.
         * @param triangles
         * * @return the measure.
         */
        fun getTrianglesIrregularity(triangles: ArrayList<Triangle>): Float {
            var irreg = 0f
            for (t in triangles) {
                irreg += getTriangleIrregularity(t)
            }
            return irreg
        }

        /**
         * use angular non equality as balance criterion.
         * more distorted => bigger.
         * @param triangle
         * * @return the irregularity.
         */
        fun getTriangleIrregularity2(triangle: Triangle): Float {
            val abx = triangle.b.x - triangle.a.x
            val aby = triangle.b.y - triangle.a.y

            val acx = triangle.c.x - triangle.a.x
            val acy = triangle.c.y - triangle.a.y

            val bcx = triangle.c.x - triangle.b.x
            val bcy = triangle.c.y - triangle.b.y

            val ab = Math.sqrt((abx * abx + aby * aby).toDouble()).toFloat()
            val ac = Math.sqrt((acx * acx + acy * acy).toDouble()).toFloat()
            val bc = Math.sqrt((bcx * bcx + bcy * bcy).toDouble()).toFloat()

            if (ab == 0f || ac == 0f || bc == 0f) {
                return java.lang.Float.MAX_VALUE
            }
            var irreg = 0f

            var r = (abx * acx + aby * acy) / (ab * ac)
            if (r >= 1) {
                return java.lang.Float.MAX_VALUE
            }
            irreg += 1 / (1 - r)
            r = ((-abx * bcx + -aby * bcy) / (ab * bc))
            if (r >= 1) {
                return java.lang.Float.MAX_VALUE
            }
            irreg += 1 / (1 - r)
            r = (bcx * acx + bcy * acy) / (bc * ac)
            if (r >= 1) {
                return java.lang.Float.MAX_VALUE
            }
            irreg += 1 / (1 - r)

            return irreg
        }

        /**
         * compute the sum of angular irregularity of a set of triangles.
         * @param triangles
         * * @return the measure.
         */
        fun getTrianglesIrregularity2(vararg triangles: Triangle): Float {
            var irreg = 0f
            for (t in triangles) {
                irreg += getTriangleIrregularity2(t)
            }
            return irreg
        }

        /**
         * @param triangles
         * * @return the sum of angular irregularity.
         */
        fun getTrianglesIrregularity2(triangles: ArrayList<Triangle>): Float {
            var irreg = 0f
            for (t in triangles) {
                irreg += getTriangleIrregularity2(t)
            }
            return irreg
        }

        /**
         * tell how fat a segment is: sum over its parent triangles of -1 / (1 - cos)
         * of the angle opposite to the segment.
         *
         * @param segment the segment
         * * @return the fatness.
         */
        fun getFattening(segment: Segment): Float {
            var r = 0f
            val triangles = segment.triangles!!
            for (t in triangles) {
                val opposite = t.getOpposite(segment)
                val saxtx = segment.a.x - opposite.x
                val saytx = segment.a.y - opposite.y
                val sbxtx = segment.b.x - opposite.x
                val sbytx = segment.b.y - opposite.y
                val lengthA = Math.sqrt((saytx * saytx + saxtx * saxtx).toDouble()).toFloat()
                val lengthB = Math.sqrt((sbytx * sbytx + sbxtx * sbxtx).toDouble()).toFloat()
                // Float.MIN_VALUE is the smallest positive float, so a degenerate parent returns a
                // value just above zero and skips any remaining parent.
                if (lengthA == 0f || lengthB == 0f) {
                    // degenerate case
                    return java.lang.Float.MIN_VALUE
                }
                val c = (saytx * sbytx + saxtx * sbxtx) / (lengthA * lengthB)
                if (c >= 1f) {
                    // degenerate case
                    return java.lang.Float.MIN_VALUE
                }
                r += -1 / (1 - c)
            }

            return r
        }

        /**
         * compute the new point position after a gradient step.
         * @param currentPoint current point
         * * @param step step size
         * * @param dir non normalized direction vector
         * * @return point after step
         */
        fun vecadd(currentPoint: PointF, step: Float, dir: PointF): PointF {
            return PointF(currentPoint.x + dir.x * step, currentPoint.y + dir.y * step)
        }


        /**
         * vector subtraction.
         * @param a
         * * @param b
         * * @return a - b
         */
        fun sub(a: PointF, b: PointF): PointF {
            return PointF(a.x - b.x, a.y - b.y)
        }

        /**
         * dot product.
         */
        fun dot(u: PointF, v: PointF): Float {
            return u.x * v.x + u.y * v.y
        }

        /**
         * ensure segment are joined in a convex manner so that they can be reconfigured
         * with no possible crossover.
         *
         */
        fun getConvexJoinedTriangles(commonSegment: Segment, t1: Triangle, t2: Triangle): Array<Triangle> {
            val t1First: Segment
            val t1Second: Segment
            if (t1.u === commonSegment) {
                t1First = t1.v
                t1Second = t1.w
            } else if (t1.v === commonSegment) {
                t1First = t1.u
                t1Second = t1.w
            } else {
                t1First = t1.u
                t1Second = t1.v
            }

            var t2First: Segment
            var t2Second: Segment
            if (t2.u === commonSegment) {
                t2First = t2.v
                t2Second = t2.w
            } else if (t2.v === commonSegment) {
                t2First = t2.u
                t2Second = t2.w
            } else {
                t2First = t2.u
                t2Second = t2.v
            }
            var swap: Segment

            // pair the first sides only if they do not share an end point
            if (t1First.a === t2First.a || t1First.b === t2First.a || t1First.a === t2First.b || t1First.b === t2First.b) {
                swap = t2First
                t2First = t2Second
                t2Second = swap
            }

            val areas = arrayOf(t1, t2)

            // find extension stabbed by the other whose apex is on the extension of the other whose base is intercepted: there is the valid edge
            val intU = getLineIntersection(t1First, t2First)//returns point on extension always

            if (intU != null) {

                if (segmentContains(t1First, intU)) {
                    // The replacement triangle's segments get no triangles array. It is only used
                    // for randomPointInside sampling and never enters the mesh.
                    areas[0] = Triangle(commonSegment, Segment(commonSegment.a, intU), Segment(commonSegment.b, intU))
                } else if (segmentContains(t2First, intU)) {
                    areas[1] = Triangle(commonSegment, Segment(commonSegment.a, intU), Segment(commonSegment.b, intU))
                }

            }

            val intW = getLineIntersection(t2Second, t1Second)//returns point on extension always

            if (intW != null) {

                if (segmentContains(t1Second, intW)) {
                    // An early return, so when the second pair replaces t1 the first pair's result
                    // for t2 is not revisited.
                    areas[0] = Triangle(commonSegment, Segment(commonSegment.a, intW), Segment(commonSegment.b, intW))
                    return areas
                } else if (segmentContains(t2Second, intW)) {
                    areas[1] = Triangle(commonSegment, Segment(commonSegment.a, intW), Segment(commonSegment.b, intW))
                }
            }

            return areas
        }
    }
}
