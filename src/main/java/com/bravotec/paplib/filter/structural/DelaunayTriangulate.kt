/*
 * Turns a bitmap into a mosaic of flat-colored triangles. eval reads its arguments, builds an
 * AlgoPointPick, reseeds the shared rnd, then calls run to insert points one by one and draw to
 * paint the result bitmap. AlgoGaussianDiff makes a contour map on the GPU from two smeared copies
 * of the source, AlgoSmoothEdgeMap reads its red channel as edge strength, and AlgoPointPick turns
 * that into candidate points sorted strongest first, with random points as the fallback when no
 * map exists. Each insertion splits the triangle holding the point into three, then flips
 * neighbour pairs that fail the circumcircle test. Point objects hold the set of live triangles
 * that use them, and that set is how neighbours are found, so a triangle is only visible as a
 * neighbour between its construction and its removeTriangle call.
 */
package com.bravotec.paplib.filter.structural

import com.bravotec.util.HSLColor
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.Log
import app.render2.BitmapUtils
import com.bravotec.util.GLFrameBufferWorker
import app.render2.TaskTimer
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import java.util.LinkedList
import java.util.Random
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Filter entry point: eval builds a fresh algorithm object each call, so the filter instance
 * itself holds no triangulation state.
 */
class DelaunayTriangulate : ImageTransform() {

    override fun isPreviewable(): Boolean = false

    override fun getName(): String = "delaunay_triangulate"

    /**
     * The copy starts with no algorithm state, because every Algo is created inside eval.
     */
    override fun copy(): Filter {
        val f = DelaunayTriangulate()
        copyChildren(f)
        return f
    }

    override fun eval(
        reporter: Task?,
        bitmap: Bitmap,
        currentWidthScale: Float,
        currentHeightScale: Float,
        args: HashMap<String, Value>,
        sha1sig: String,
        evalContext: EvalContext
    ): Bitmap {
        // "iterations" takes priority over "count", and 10 is used when neither is given; for
        // example, with only count=200 the budget is 200.
        val desiredTriangleCount = getInt("iterations", args, getInt("count", args, 10))
        val variability = getFloat("variability", args, 2.0f)
        val outlineWidth = getFloat("stroke_width", args, 0.0f)
        val brightness = getFloat("brightness", args, 1.0f)
        val threshold = getFloat("threshold", args, 0.0f)

        // No gradient bitmap is supplied; the edge map used for point picking is computed inside
        // the AlgoPointPick constructor chain.
        val algo = AlgoPointPick(bitmap, null, variability, evalContext)

        // The seed is set after the Algo is constructed, so it replaces the setSeed(0) done in
        // Algo's init. The same signature and image center pixel therefore give the same random
        // samples for colors and point jitter.
        val rseed = sha1sig.hashCode().toLong() xor bitmap.getPixel(bitmap.width/2, bitmap.height/2).toLong()
        rnd.setSeed(rseed)
        algo.run(desiredTriangleCount)
        algo.draw(outlineWidth, brightness, threshold)
        return algo.result
    }

    /**
     * Base triangulation state. triangles is declared as a Collection, but removeTriangle and
     * addTriangle here cast it to LinkedList. AlgoPointPick replaces it with a HashSet and
     * overrides both methods, so initTriangles and those two overrides must always agree on the
     * concrete type.
     */
    open inner class Algo(internal var source: Bitmap, internal var gradientMap: Bitmap?, internal var evalContext: EvalContext) {
        internal var triangles : Collection<Triangle> = LinkedList<Triangle>()
        internal var problemTriangles = HashSet<Triangle>()
        internal var problemPoints = HashSet<Point>()
        internal var width = source.width
        internal var height = source.height
        /**
         * Copy of the source pixels in row-major order, read by getColorAt at index y * width + x.
         */
        internal var pixels = IntArray(width * height)
        /**
         * Created at the size BitmapUtils.sizeForArea returns, which can differ from the source
         * size; draw scales the canvas to bridge the two.
         */
        internal var result: Bitmap
        internal var canvas: Canvas
        internal var path = Path()
        internal var paint = Paint()
        internal var iterations = 0
        /**
         * Keyed by Triangle identity, because Triangle does not override equals or hashCode. A
         * triangle's randomly sampled color is computed once, so the fill and outline passes see
         * the same value.
         */
        internal var cachedColors = HashMap<Triangle, Int>()

        init {
            source.getPixels(pixels, 0, width, 0, 0, width, height)
            // A maxBitmapSize of zero or less means "keep the source area": for a 1000x500 source,
            // sizeForArea is asked for 500000 pixels at aspect ratio 2.0.
            val maxArea = if (evalContext.maxBitmapSize <= 0)
                                source.width * source.height
                            else evalContext.maxBitmapSize
            val sizeForArea = BitmapUtils.sizeForArea(maxArea, source.width.toFloat() / source.height.toFloat())
            result = Bitmap.createBitmap(
                    sizeForArea.width,
                    sizeForArea.height,
                    Bitmap.Config.ARGB_8888)
            canvas = Canvas(result)
            // This resets the companion rnd shared by every instance; eval reseeds it right after
            // construction.
            rnd.setSeed(0)
        }

        /**
         * Besides leaving the list, delete() unlinks the triangle from its three points, so
         * adjacency lookups stop returning it.
         */
        open fun removeTriangle(triangle: Triangle) {
            (triangles as LinkedList<Triangle>).remove(triangle)
            triangle.delete()
        }

        /**
         * Draws one triangle in source-pixel coordinates, which the scale set in draw maps onto
         * result. It fills unless skipFill is set, then outlines shared edges when lineWidth > 0,
         * then strokes a marked overlay.
         */
        fun drawPolygon(triangle: Triangle, skipFill: Boolean = false, lineWidth: Float = 0f, outlineBrightness: Float = 0f, thr : Float = 0f) {
            paint.isAntiAlias = false
            path.reset()
            path.moveTo(triangle.a.x, triangle.a.y)
            path.lineTo(triangle.b.x, triangle.b.y)
            path.lineTo(triangle.c.x, triangle.c.y)
            path.close()
            // The fill color is fetched even when skipFill is true, because the outline color is
            // the average of this color and the neighbour's.
            val fillColor = getTriangleColor(triangle)
            paint.color = fillColor
            if (!skipFill)
                canvas.drawPath(path, paint)

            if (lineWidth > 0) {
                paint.style = Paint.Style.STROKE
                // The stroke width is relative to the source width: lineWidth 5 on a
                // 1000-pixel-wide source gives 1000 * 5 * 0.0002 = 1 unit before canvas scaling.
                paint.strokeWidth = width * lineWidth * 0.0002f
                paint.strokeJoin = Paint.Join.BEVEL
                paint.isAntiAlias = true
                // adjacentTriangles returns at most three neighbours, one per edge that another
                // live triangle shares. drawnSegments persists across calls, so each pair is
                // handled from one side only.
                for (other in triangle.adjacentTriangles) {
                    // Each shared edge is outlined only once
                    if (drawnSegments.contains(Pair(triangle, other)) ||
                            drawnSegments.contains(Pair(other, triangle))) {
                        continue
                    }
                    val otherColor = getTriangleColor(other)
                    // Only outline edges between triangles whose colors differ enough
                    val bcDist = BitmapUtils.colorDistance(getBarycenterColor(triangle), getBarycenterColor(other))
                    // With thr 0 any non-negative distance passes, so every shared edge is
                    // outlined; with thr 0.1 the barycenter colors must be at least 75.5 apart.
                    if (bcDist >= 755 * thr)
                    {
                        // Channel-wise average of the two fill colors: (200,100,0) and (100,50,50)
                        // give (150,75,25).
                        val cols = arrayOf(fillColor, otherColor)
                        var r = 0f
                        var g = 0f
                        var b = 0f
                        for (ic in cols) {
                            r += Color.red(ic).toFloat()
                            g += Color.green(ic).toFloat()
                            b += Color.blue(ic).toFloat()
                        }
                        r /= 2f
                        g /= 2f
                        b /= 2f
                        val hls = HSLColor.fromRGB(Color.rgb(r.toInt(), g.toInt(), b.toInt()))

                        // The third HSL component is scaled by outlineBrightness and capped at
                        // 100: with brightness 1.5, 60 becomes 90 and 80 becomes 100.
                        hls[2] = min(100f, hls[2] * outlineBrightness)

                        val outlineColor = HSLColor.toRGB(hls[0], hls[1], hls[2])
                        paint.color = outlineColor
                        // getCommonSegment returns null when the two triangles share fewer than
                        // two vertices; nothing is drawn then, but the pair is still recorded
                        // below.
                        triangle.getCommonSegment(other)?.let { s ->
                            canvas.drawLine(s.first.x, s.first.y, s.second.x, s.second.y, paint)
                        }
                    }
                    drawnSegments.add(Pair(triangle, other))
                }
                // Anti-aliasing is turned back off so later fills keep hard edges and neighbouring
                // triangles do not leave blended seams.
                paint.isAntiAlias = false
            }

            if (triangle.marked != null) {
                // The width shrinks as the triangle count grows: 900 triangles give 30/30 = 1, and
                // 100 give 3.
                paint.strokeWidth = max(1.0, (30/ sqrt(triangles.size.toDouble()))).toFloat()
                paint.color = triangle.marked!!
                canvas.drawPath(path, paint)
            }
            // Restoring FILL matters because the next drawPolygon fills with whatever style the
            // paint is left in.
            paint.style = Paint.Style.FILL
        }

        /**
         * Debug marker: a red dot of radius 3 at the point.
         */
        open fun drawPoint(p: Point) {
            paint.style = Paint.Style.FILL
            paint.color = Color.RED
            canvas.drawCircle(p.x, p.y, 3f, paint)
        }

        fun draw(outlineWidth: Float, outlineBrightness: Float, threshold: Float) {

            // Maps source-pixel coordinates, which run from 0 to width-1, onto the full result
            // canvas. For a 1000-wide source and a 500-wide result the x scale is 500/999, so
            // vertices at x = 999 land on the right edge.
            canvas.scale(canvas.width.toFloat()/(width-1), canvas.height.toFloat()/(height-1))

            paint.style = Paint.Style.FILL
            // All fills are drawn before any outline, so a later fill cannot cover an outline
            // already drawn. Triangles with a mark are skipped in both passes.
            triangles.forEach { t ->
                if (t.marked == null)
                    drawPolygon(t)
            }
            if (outlineWidth > 0) {
                triangles.forEach { t ->
                    if (t.marked == null)
                        drawPolygon(t, true, outlineWidth, outlineBrightness, threshold)
                }
            }
            paint.style = Paint.Style.STROKE
            paint.color = Color.RED
            paint.strokeWidth = max(1.0, (30/ sqrt(triangles.size.toDouble()))).toFloat()
        }

        open fun drawProblemTriangle(triangle: Triangle) {
            drawPolygon(triangle, true)
        }

        /**
         * Fresh insertion-ordered list; addTriangle keeps it sorted by area. AlgoPointPick
         * overrides this with a HashSet.
         */
        open fun initTriangles() {
            triangles = LinkedList<Triangle>()
        }

        /**
         * Base strategy: split the first triangle in the collection, which is the largest while
         * addTriangle keeps the list sorted, at a random point inside it.
         */
        open fun getSplit() : Pair<Triangle, Point?> {
            val t = getTriangleToSplit()
            val p = getNewPoint(t)
            return Pair(t, p)
        }

        /**
         * Seeds the triangulation with two triangles covering the pixel rectangle from (0,0) to
         * (width-1,height-1). Both use the same a and c Point objects, so the diagonal is found as
         * a shared edge through the points' triangle sets.
         */
        open fun prepareRun() {
            initTriangles()
            val a = Point(0f, 0f)
            val b = Point((width - 1).toFloat(), 0f)
            val c = Point((width - 1).toFloat(), (height - 1).toFloat())
            val d = Point(0f, (height - 1).toFloat())
            val t1 = Triangle(a, b, c)
            val t2 = Triangle(a, c, d)
            addTriangle(t1)
            addTriangle(t2)
        }

        open fun getNewPoint(triangle: Triangle): Point? {
            return triangle.getRandomPointInside()
        }

        /**
         * Inserts before the first triangle with a strictly smaller area, keeping the list in
         * descending area order; an equal area goes after the existing ones. For example, areas
         * [50,30,10] plus a new 30 give [50,30,30new,10].
         */
        open fun addTriangle(triangle: Triangle) {
            val tsplitability = getTriangleSplitability(triangle)
            val iterator = (triangles as LinkedList<Triangle>).listIterator()
            while (iterator.hasNext()) {
                if (tsplitability > getTriangleSplitability(iterator.next())) {
                    // next() has already moved past the smaller element; previous() steps back so
                    // add() inserts in front of it.
                    iterator.previous()
                    iterator.add(triangle)
                    return
                }
            }

            (triangles as LinkedList<Triangle>).addLast(triangle)
        }

        /**
         * Each triangle is inserted individually, so the ordering or grid rules of the active
         * addTriangle override apply to every one.
         */
        fun addTriangles(triangles: Collection<Triangle>) {
            triangles.forEach { t ->
                addTriangle(t)
            }
        }

        /**
         * Coordinates are truncated toward zero, then clamped: (-0.4, 10.7) reads pixel (0,10),
         * and anything past the right or bottom edge reads the last column or row.
         */
        fun getColorAt(p: Point) : Int {
            val safeX = max(0, min(width - 1, p.x.toInt()))
            val safeY = max(0, min(height - 1, p.y.toInt()))
            return pixels[safeY * width + safeX]
        }

        /**
         * Averages count random samples from the inner area of the triangle per channel and rounds
         * each channel; callers in this file pass 50, so count is positive.
         */
        fun getInnerSampleAverageColor(p: Triangle, count: Int): Int {
            var r = 0f
            var g = 0f
            var b = 0f
            for (i in 0 until count) {
                val c = getColorAt(p.getRandomInnerPoint())
                r += Color.red(c)
                g += Color.green(c)
                b += Color.blue(c)
            }
            return Color.rgb(Math.round(r / count), Math.round(g / count), Math.round(b / count))
        }

        /**
         * Same averaging as getInnerSampleAverageColor, but samples may fall anywhere in the
         * triangle, edges included.
         */
        fun getSampleAverageColor(p: Triangle, count: Int): Int {
            var r = 0f
            var g = 0f
            var b = 0f
            for (i in 0 until count) {
                val c = getColorAt(p.getRandomPointInside())
                r += Color.red(c)
                g += Color.green(c)
                b += Color.blue(c)
            }
            return Color.rgb(Math.round(r / count), Math.round(g / count), Math.round(b / count))
        }

        /**
         * The result depends on the rnd state, which is why getTriangleColor caches it.
         */
        fun getFlatColor(triangle: Triangle): Int {
            return getInnerSampleAverageColor(triangle, 50)
        }

        /**
         * A single pixel lookup at the triangle's centroid; drawPolygon compares these values to
         * decide whether an edge gets outlined.
         */
        fun getBarycenterColor(triangle: Triangle): Int {
            return getColorAt(triangle.getBarycenter())
        }

        /**
         * The first call for a triangle computes and stores its sampled color; later calls return
         * the stored value.
         */
        fun getTriangleColor(triangle: Triangle): Int {
            var c : Int?
            if (cachedColors.containsKey(triangle)) {
                c = cachedColors[triangle]
            } else {
                c = getFlatColor(triangle)
            }
            if (c != null) {
                cachedColors[triangle] = c
            }
            return c!!
        }

        /**
         * Linear scan over every live triangle; AlgoPointPick narrows the candidates with its grid
         * first.
         */
        open fun getInterceptedTriangles(triangle: Triangle): Collection<Triangle> {
            val intercepts = HashSet<Triangle>()
            for (other in triangles) {
                if (triangle.intercepts(other)) {
                    intercepts.add(other)
                }
            }
            return intercepts
        }

        /**
         * Returns the vertex of other that is not one of t's, compared by object identity. For two
         * triangles sharing an edge, this is the vertex opposite that edge; if other shares all
         * three vertices, its c is returned.
         */
        fun getOutsider(t: Triangle, other: Triangle): Point {
            return if (other.a != t.a && other.a != t.b && other.a != t.c)
                other.a
            else if (other.b != t.a && other.b != t.b && other.b != t.c)
                other.b
            else
                other.c
        }

        // a triangle is flipped when a point is taken out and added to its opposite triangle
        fun flip(t1: Triangle, t2: Triangle, p: Point): Collection<Triangle> {
            val a: Point
            val b: Point
            if (t2.a == p) {
                a = t2.b
                b = t2.c
            }
            else if (t2.b == p) {
                a = t2.a
                b = t2.c
            }
            else {
                a = t2.a
                b = t2.b
            }
            val c = getOutsider(t2, t1)
            val triangles = ArrayList<Triangle>()
            triangles.add(Triangle(a, p, c))
            triangles.add(Triangle(b, p, c))
            return triangles
        }

        /**
         * Budgeted variant of cascadeDelaunay. Every pop, neighbour check, flip and mark change
         * decrements the shared iterations counter. Once it reaches zero, the current triangle is
         * pushed back and the loop stops, so the returned set holds both the finished and the
         * still-pending triangles.
         */
        fun cascadeDelaunay2(triangles: Collection<Triangle>): Collection<Triangle> {
            val pendingTriangles = LinkedList<Triangle>(triangles)
            val finishedTriangles = HashSet<Triangle>()
            while (!pendingTriangles.isEmpty() && this.iterations > 0) {
                val t = pendingTriangles.pop()

                t.mark(Color.BLUE)
                this.iterations--
                if (this.iterations <= 0) {
                    pendingTriangles.push(t)
                    break
                }

                for (at in t.adjacentTriangles) {
                    t.mark(Color.BLUE)
                    at.mark(Color.BLUE)
                    this.iterations--
                    if (this.iterations <= 0) {
                        pendingTriangles.push(t)
                        break
                    }

                    val outsider = getOutsider(t, at)
                    if (! t.isDelaunay2(outsider)) {
                        this.iterations--
                        t.mark(Color.RED)
                        at.mark(Color.RED)
                        if (this.iterations <= 0) {
                            pendingTriangles.push(t)
                        } else {
                            // delaunay failed, refit points
                            finishedTriangles.remove(t) // a finished triangle may be impacted
                            pendingTriangles.remove(at)
                            val flippedTriangles = flip(t, at, outsider)
                            flippedTriangles.forEach { pendingTriangles.push(it) }
                            removeTriangle(t)
                            removeTriangle(at)
                            this.iterations--
                            flippedTriangles.forEach { flipped ->
                                flipped.mark(Color.CYAN)
                            }
                            if (this.iterations > 0) {
                                flippedTriangles.forEach { flipped ->
                                    flipped.unmark()
                                }
                                this.iterations--
                            }
                        }
                        // After a flip or a failed check, the rest of t's neighbours are skipped;
                        // when a flip happened, t no longer exists.
                        break
                    }

                    // t is counted as finished after each neighbour that passes; a later flip
                    // involving it removes it again.
                    finishedTriangles.add(t)

                    this.iterations--
                    t.mark(Color.GREEN)
                    at.mark(Color.GREEN)
                    if (this.iterations <= 0) {
                        pendingTriangles.push(t)
                        break
                    }

                    this.iterations--
                    at.unmark()
                    t.unmark()
                    if (this.iterations <= 0) {
                        pendingTriangles.push(t)
                        break
                    }
                }
                Log.d(TAG, ">>>>>>>>>>>>>>>> cascade ${pendingTriangles.size}")
            }
            finishedTriangles.addAll(pendingTriangles)
            return finishedTriangles
        }

        /**
         * Restores the circumcircle property after a split. It pops a triangle, checks each
         * neighbour's opposite vertex with isDelaunay2, and on the first failure flips the pair,
         * pushes the two new triangles and deletes both old ones. New triangles are not yet in the
         * triangles collection but are already linked to their points, so they are found as
         * neighbours. The returned set is what run adds to the collection.
         */
        fun cascadeDelaunay(triangles: Collection<Triangle>): Collection<Triangle> {
            val pendingTriangles = LinkedList<Triangle>(triangles)
            var cascadeLoop = 0
            val finishedTriangles = HashSet<Triangle>()
            var abortProcess = false
            while (!pendingTriangles.isEmpty()) {
                val t = pendingTriangles.pop()

                // A triangle is marked finished before its neighbours are checked, and is taken
                // out again if one of them forces a flip.
                finishedTriangles.add(t)
                for (at in t.adjacentTriangles) {
                    val outsider = getOutsider(t, at)
                    // Once abortProcess is set, no more flips happen: every remaining pending
                    // triangle is popped straight into finishedTriangles, so the loop ends even if
                    // the neighbourhood keeps failing the test.
                    if (!abortProcess && !t.isDelaunay2(outsider)) {
                        cascadeLoop++
                        // delaunay failed, refit points
                        finishedTriangles.remove(t) // a finished triangle may be impacted
                        finishedTriangles.remove(at)
                        pendingTriangles.remove(at)
                        val flippedTriangles = flip(t, at, outsider)
                        flippedTriangles.forEach { pendingTriangles.push(it) }
                        removeTriangle(t)
                        removeTriangle(at)

                        // The abort is set on the 21st flip of this cascade; that flip still
                        // completes before the loop drains.
                        if (cascadeLoop > 20){
                            Log.d(TAG, ">>>>>>>>>>>>>>>> cascade loop $cascadeLoop: $t $at")
                            if (cascadeLoop > 20) {
                                Log.d(TAG, ">>>>>>>>>>>>>>>> cascade loop break")
                                abortProcess = true
                            }
                        }
                        // t has just been deleted, so its remaining neighbours must not be
                        // visited.
                        break
                    }
                }
            }

            return finishedTriangles
        }

        /**
         * Fans the triangle into three around p, reusing the original Point objects so the new
         * triangles find their neighbours. p should lie strictly inside, as AlgoPointPick's
         * containsStrict check ensures; a point on an edge gives a zero-area piece. Each
         * constructor may reorder its own vertices.
         */
        fun splitTriangle(triangle: Triangle, p: Point): ArrayList<Triangle> {
            val splitTriangles = ArrayList<Triangle>()
            splitTriangles.add(Triangle(p, triangle.a, triangle.b))
            splitTriangles.add(Triangle(p, triangle.a, triangle.c))
            splitTriangles.add(Triangle(p, triangle.c, triangle.b))
            return splitTriangles
        }

        /**
         * Area is the only ranking; the base addTriangle uses it to keep larger triangles first.
         */
        fun getTriangleSplitability(triangle: Triangle) : Float {
            return triangle.cachedArea
        }

        /**
         * With the sorted LinkedList this is the largest triangle; with a HashSet the choice is
         * arbitrary, but AlgoPointPick replaces getSplit and does not call this.
         */
        open fun getTriangleToSplit(): Triangle {
            return triangles.iterator().next()
        }

        /**
         * Ordered pairs, checked in both orders by drawPolygon, so each shared edge is considered
         * once per Algo.
         */
        internal var drawnSegments = HashSet<Pair<Triangle, Triangle>>()

        /**
         * iterations is both the insertion budget and the countdown; prepareRun runs after it is
         * set, because AlgoPointPick sizes its point list from it. Any exception, including
         * AlgoPointPick's "No available points", ends the loop and keeps the triangulation built
         * so far.
         */
        fun run(desiredTriangleCount: Int) {
            val timer = TaskTimer("triangulate")
            iterations = desiredTriangleCount
            timer.start("prepare")
            prepareRun()
            while (iterations > 0) {
                timer.start("getpoint and triangle")
                try {
                    val (t, p) = getSplit()
                    if (p == null)
                        break
                    timer.start("split and remove")
                    val newTriangles = splitTriangle(t, p)
                    // The old triangle is removed after its three replacements exist, so the
                    // cascade never sees it as a neighbour of them.
                    removeTriangle(t)
                    timer.start("cascade")
                    val pendingTriangles = cascadeDelaunay(newTriangles)
                    timer.start("add triangles")
                    addTriangles(pendingTriangles)
                    timer.start("triangulate")
                    // cascadeDelaunay leaves iterations unchanged; this check matters only when
                    // the cascade consumes the same counter, as cascadeDelaunay2 does.
                    if (iterations <= 0)
                        break
                    // Progress is the fraction of the budget used: desired 100 with iterations at
                    // 75 reports 0.25.
                    evalContext.task?.reportProgress(this@DelaunayTriangulate.hashCode().toString(),
                            (desiredTriangleCount - iterations).toFloat() / desiredTriangleCount.toFloat())
                    iterations--
                } catch (e: Exception) {
                    break
                }
            }
            timer.dump(TAG)
        }
    }

    /**
     * Edge-map point placement. Its init runs after AlgoGaussianDiff's, so contourMap is already
     * set, or null when the GL step failed.
     */
    open inner class AlgoSmoothEdgeMap(source: Bitmap, gradientMap: Bitmap?, evalContext: EvalContext) : AlgoGaussianDiff(source, gradientMap, evalContext) {
        internal var smoothEdgeMap: Bitmap? = null
        init {
            computeBlurredEdgeMap()
        }

        fun computeBlurredEdgeMap() {
            smoothEdgeMap = contourMap
        }

        /**
         * Reads the red channel at clamped coordinates, and reads 0 when no map exists, so every
         * sample in the random fallback scores 0.
         */
        fun getVal(x: Int, y: Int): Float {
            val safeX = min(width - 1, max(0, x))
            val safeY = min(height - 1, max(0, y))
            return Color.red(smoothEdgeMap?.getPixel(safeX, safeY) ?: 0).toFloat()
        }

        /**
         * Central differences over the red channel: red 100 at x+1 and 60 at x-1 give dx = 20.
         */
        fun computeGradient(p: Point): Point {
            val x = Math.round(p.x)
            val y = Math.round(p.y)
            val dx = (getVal(x + 1, y) - getVal(x - 1, y))/2f
            val dy = (getVal(x, y + 1) - getVal(x, y - 1))/2f
            return Point(dx, dy)
        }

        /**
         * A zero gradient is returned unchanged; otherwise the fresh Point from computeGradient is
         * scaled in place to length 1.
         */
        fun getNormalizedGradient(p: Point): Point {
            val g = computeGradient(p)
            val len = sqrt(g.x * g.x + g.y * g.y)
            if (len == 0f) {
                return g
            }
            g.x = g.x / len
            g.y = g.y / len
            return g
        }

        /**
         * Lower is stronger: red 255 gives 0 and red 0 gives 127.5.
         */
        fun getFitness(p: Point): Float {
            val px = max(0, min(width - 1, Math.round(p.x)))
            val py = max(0, min(height - 1, Math.round(p.y)))
            val fitness = (255 - Color.red(smoothEdgeMap?.getPixel(px, py) ?: 0)).toFloat() * 0.5f
            return fitness
        }

        /**
         * Tries one step from the centroid along the raw gradient, so the step length grows with
         * the gradient's size. The step is sqrt(area)/10 with a floor of 1; an area of 10000 gives
         * 10. The moved point is kept only if it is inside and has lower fitness; otherwise the
         * centroid is returned.
         */
        override fun getNewPoint(triangle: Triangle): Point? {
            val step = max(1.0, sqrt(triangle.cachedArea.toDouble()) / 10).toFloat()

            val barycenter = triangle.getBarycenter()
            if (barycenter == null)
                return null
            val bestFitness = getFitness(barycenter)
            var bestPoint = Point(barycenter.x, barycenter.y)

            val g = computeGradient(barycenter)
            if (g.x != 0f || g.y != 0f) {
                // Move the barycenter along the gradient and keep it if it is inside and fitter
                val newPoint = vecadd(barycenter, step, g)
                // This writes into the triangle's cached barycenter object, so getBarycenter on
                // this triangle later returns the chosen point's coordinates.
                barycenter.x = newPoint.x
                barycenter.y = newPoint.y
                val inside = triangle.contains(barycenter)
                if (inside) {
                    val f = getFitness(barycenter)
                    if (f < bestFitness) {
                        bestPoint = Point(barycenter.x, barycenter.y)
                    }
                    val fac = max(1f, step * 0.8f)
                }
            }
            barycenter.x = bestPoint.x
            barycenter.y = bestPoint.y
            return bestPoint
        }
    }

    /**
     * Builds contourMap by passing copies of the source smeared with 5 and 1 to
     * GLFrameBufferWorker.runFilter at the source size. If runFilter throws, contourMap stays
     * null, and AlgoPointPick switches to random sampling.
     */
    open inner class AlgoGaussianDiff(source: Bitmap, gradientMap: Bitmap?, evalContext: EvalContext) : Algo(source, gradientMap, evalContext) {
        var contourMap: Bitmap? = null

        init {
           computeGaussianDiff()
        }

        @SuppressLint("NewApi")
        fun computeGaussianDiff() {
            val inputs = arrayOf(
                    BitmapUtils.smear(source, 5),
                    BitmapUtils.smear(source, 1))
            GLFrameBufferWorker.start(evalContext.context)
            try {
                contourMap = GLFrameBufferWorker.runFilter(evalContext, inputs, width, height)
            } catch (t: Exception) {
                // fallback on a random point distribution
                Log.w("DelaunayTriangulate", "computeGaussianDiff: GL program failed, falling back to random point distribution", t)
            }
        }
    }

    /**
     * Inserts a precomputed list of points, strongest edge first. It finds the triangle that holds
     * each point through a uniform grid of cells instead of a scan; variability scales how many
     * candidate points are generated per requested triangle.
     */
    inner class AlgoPointPick(source: Bitmap, gradientMap: Bitmap?, internal var variability: Float, evalContext: EvalContext) : AlgoSmoothEdgeMap(source, gradientMap, evalContext) {

        /**
         * Row-major, indexed cellY * triangleGridCellXSize + cellX; each cell holds every live
         * triangle whose bounding box touches it. It stays empty until prepareRun sizes it.
         */
        internal var triangleGrid = Array<HashSet<Triangle>>(0, { HashSet() })
        internal var triangleGridCellSize = 0.0
        internal var triangleGridCellXSize = 0
        internal var triangleGridCellYSize = 0

        /**
         * A set suffices here because getSplit is driven by the point list rather than by triangle
         * order.
         */
        override fun initTriangles() {
            triangles = HashSet()
        }

        /**
         * The grid must already be sized when this runs; that is why prepareRun builds it before
         * calling super.prepareRun, which adds the first two triangles.
         */
        override fun addTriangle(triangle: Triangle) {
            (triangles as HashSet<Triangle>).add(triangle)
            val r = getBoundingTriangleInGrid(triangle)
            for (cellY in r.top..r.bottom) {
                for (cellX in r.left..r.right) {
                    triangleGrid[cellY * triangleGridCellXSize + cellX].add(triangle)
                }
            }
        }

        override fun removeTriangle(triangle: Triangle) {
            (triangles as HashSet<Triangle>).remove(triangle)
            triangle.delete()
            // The bounding box is recomputed from the same vertices as in addTriangle, so the
            // triangle leaves exactly the cells it was added to.
            val r = getBoundingTriangleInGrid(triangle)
            for (cellY in r.top..r.bottom) {
                for (cellX in r.left..r.right) {
                    triangleGrid[cellY * triangleGridCellXSize + cellX].remove(triangle)
                }
            }
        }

        /**
         * Candidate points in descending edge strength; pickedPointIndex is a cursor, so each
         * point is offered once.
         */
        internal var points = ArrayList<Point>()
        internal var pickedPointIndex = 0

        fun pickPoint(): Point? {
            return if (pickedPointIndex < points.size) {
                points[pickedPointIndex++]
            } else {
                null
            }
        }

        /**
         * Debug view: the point plus its grid cell. With a cell size of 40, p = (85,10) lies in
         * cell (2,0), drawn from (80,0) to (120,40).
         */
        override fun drawPoint(p: Point) {
            paint.style = Paint.Style.FILL
            paint.color = Color.RED
            canvas.drawCircle(p.x, p.y, 3f, paint)
            val i0 = (p.x / triangleGridCellSize).toInt()
            val j0 = (p.y / triangleGridCellSize).toInt()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            val cellSize = triangleGridCellSize.toFloat()
            canvas.drawRect( i0*cellSize,
                             j0*cellSize,
                             (i0+1)*cellSize,
                             (j0+1)*cellSize,
                             paint)
        }

        override fun drawProblemTriangle(triangle: Triangle) {
            super.drawProblemTriangle(triangle)
        }

        /**
         * One candidate per cell of side cellS: the strongest red pixel in the cell. Example:
         * 1000x800, count 100, variability 2 gives needed 200, cellVolume 4000, cellS ≈ 63.25, a
         * 16 x 13 candidate grid (208 points) and triangle grid cells of 126.5, which makes 8 x 7
         * cells.
         */
        fun getBestPointsInCells(desiredTriangleCount: Int) : ArrayList<Pair<Point, Float>> {
            val bestPoints = ArrayList<Pair<Point, Float>>()
            val needed = max(20f, max(1.1f, variability) * desiredTriangleCount)
            val cellVolume = width * height / needed
            val cellS = sqrt(cellVolume.toDouble())

            val picksX = ceil(width.toDouble() / cellS).toInt()
            val picksY = ceil(height.toDouble() / cellS).toInt()

            val rgb = IntArray(width * height)

            triangleGridCellSize = cellS * 2
            triangleGridCellXSize = ceil(width.toDouble() / triangleGridCellSize).toInt()
            triangleGridCellYSize = ceil(height.toDouble() / triangleGridCellSize).toInt()
            triangleGrid = Array(triangleGridCellXSize * triangleGridCellYSize, { HashSet() })
            smoothEdgeMap!!.getPixels(rgb, 0, width, 0, 0, width, height)
            for (y in 0 until picksY) {
                val yStart = ceil(y * cellS).toInt()
                // Cell pixel ranges start at the ceiling and end at the floor of the cell bounds,
                // and the last row and column are clamped to the image.
                val yEnd = min(height - 1, floor((y + 1) * cellS).toInt())
                for (x in 0 until picksX) {
                    val xStart = ceil(x * cellS).toInt()
                    val xEnd = min(width - 1, floor((x + 1) * cellS).toInt())
                    var maxval = Int.MIN_VALUE

                    var point = Point(0f,0f)
                    // Don't locate a point in the corners
                    val preventCorner = (x == 0 && y == 0) ||
                                        (x == 0 && y == picksY - 1) ||
                                        (x == picksX - 1 && y == 0) ||
                                        (x == picksX - 1 && y == picksY - 1)
                    // Corner cells skip the search and keep point (0,0) with Int.MIN_VALUE, so
                    // they sort last. (0,0) is a vertex of the base rectangle, so containsStrict
                    // rejects it, and getSplit logs it and moves on.
                    if (!preventCorner) {
                        for (yV in yStart..yEnd) {
                            for (xV in xStart..xEnd) {
                                val oyV = yV
                                val oxV = xV
                                val intensity = Color.red(rgb[oyV * width + oxV])
                                // The strict comparison keeps the first pixel in scan order when
                                // several share the maximum.
                                if (intensity > maxval) {
                                    maxval = intensity
                                    // Up to 0.1 of jitter toward the image center keeps points on
                                    // the outer pixel rows and columns strictly inside the
                                    // rectangle; pixel x = 999 in a 1000-wide image becomes up to
                                    // 998.9.
                                    point = Point(oxV + if (oxV < width / 2) rnd.nextFloat() * .1f else rnd.nextFloat() * -.1f,
                                            oyV + if (oyV < height / 2) rnd.nextFloat() * .1f else rnd.nextFloat() * -.1f)
                                }
                            }
                        }
                    }
                    bestPoints.add(Pair(point, maxval.toFloat()))
                }
            }
            return bestPoints
        }

        /**
         * Returns grid cell indices, not pixels, clamped to the grid. With cell size 126.5, a
         * triangle spanning x 100..300 covers columns 0..2.
         */
        fun getBoundingTriangleInGrid(triangle: Triangle): Rect {
            val minX = min(min(triangle.a.x, triangle.b.x), triangle.c.x)
            val minY = min(min(triangle.a.y, triangle.b.y), triangle.c.y)
            val maxX = max(max(triangle.a.x, triangle.b.x), triangle.c.x)
            val maxY = max(max(triangle.a.y, triangle.b.y), triangle.c.y)
            return Rect(max(0, min(triangleGridCellXSize-1, Math.floor(minX / triangleGridCellSize).toInt())),
                        max(0, min(triangleGridCellYSize-1, Math.floor(minY / triangleGridCellSize).toInt())),
                        max(0, min(triangleGridCellXSize-1, Math.floor(maxX / triangleGridCellSize).toInt())),
                        max(0, min(triangleGridCellYSize-1, Math.floor(maxY / triangleGridCellSize).toInt())))
        }

        /**
         * Collects triangles from every cell the bounding box touches (the set removes
         * duplicates), then applies the exact intercepts test.
         */
        override fun getInterceptedTriangles(triangle: Triangle): Collection<Triangle> {
            val candidates = HashSet<Triangle>()
            val intercepts = HashSet<Triangle>()
            val r = getBoundingTriangleInGrid(triangle)
            for (cellY in r.top..r.bottom) {
                for (cellX in r.left..r.right) {
                    candidates.addAll(triangleGrid[cellY * triangleGridCellXSize + cellX])
                }
            }
            candidates.forEach { candidateTriangle ->
                if (triangle.intercepts(candidateTriangle)) {
                    intercepts.add(candidateTriangle)
                }
            }
            return intercepts
        }

        /**
         * Takes points in order until one lies strictly inside a live triangle found in the
         * point's grid cell. A triangle that contains the point has a bounding box covering that
         * cell. Points on an existing edge or vertex are logged and skipped. When the list runs
         * out, the exception ends run's loop.
         */
        override fun getSplit(): Pair<Triangle, Point?> {
            while (true) {
                val p = pickPoint() ?: break
                val cellX = (p.x / triangleGridCellSize).toInt()
                val cellY = (p.y / triangleGridCellSize).toInt()
                val candidates = triangleGrid[cellY * triangleGridCellXSize + cellX]
                for (t in candidates) {
                    if (t.containsStrict(p)) {
                        return Pair(t, p)
                    }
                }
                Log.d(TAG, ">>>>> Couldn't find triangle containing point ${p} AT ALL in ${width} x ${height}")
            }
            throw RuntimeException("No available points")
        }

        /**
         * Fallback without an edge map: 100 random points per requested triangle, capped at 3000,
         * so count 10 gives 1000 and count 50 gives 3000.
         */
        fun getSampledPoints(desiredTriangleCount: Int) : ArrayList<Pair<Point, Float>> {
            val needed = min(3000, desiredTriangleCount * 100)
            val bestPoints = ArrayList<Pair<Point, Float>>()
            for (i in 0 until needed) {
                val point = Point(rnd.nextFloat() * (width-1), rnd.nextFloat() * (height-1))
                val value = getVal(Math.round(point.x), Math.round(point.y))
                bestPoints.add(Pair(point, value))
            }

            return bestPoints
        }

        /**
         * Builds the point list and the triangle grid before super.prepareRun adds the two base
         * triangles to that grid.
         */
        override fun prepareRun() {
            val ms1 = System.currentTimeMillis()
            val pointsA : ArrayList<Pair<Point, Float>>
            if (smoothEdgeMap != null) {
                pointsA = getBestPointsInCells(iterations)
            } else {
                val needed = max(20f, max(1.1f, variability) * iterations)
                val cellVolume = width * height / needed
                // cellS holds an area here and its square root is taken next, so the grid gets the
                // same cell size as getBestPointsInCells would produce.
                val cellS = cellVolume

                triangleGridCellSize = sqrt(cellS.toDouble()) * 2
                triangleGridCellXSize = ceil(width.toDouble() / triangleGridCellSize).toInt()
                triangleGridCellYSize = ceil(height.toDouble() / triangleGridCellSize).toInt()
                // The max(1, ...) guarantees at least one cell even when the rounded-up counts
                // multiply to zero.
                triangleGrid = Array(max(1, triangleGridCellXSize * triangleGridCellYSize), { HashSet() })
                pointsA = getSampledPoints(iterations)
            }
            // sortedByDescending is stable, so higher values are split first and ties keep
            // their generation order. In the fallback every value is 0, because getVal() reads 0
            // without a map, so the random order stands.
            points.addAll(pointsA.sortedByDescending { (_, fitness ) -> fitness }.map{(x, _ ) -> x})

            val ms2 = System.currentTimeMillis()
            Log.d(TAG, "%%%%%%%%%%%% point distrib ${iterations} in ${ms2 - ms1} ms")

            Log.d(TAG, "%%%%%%%%%%%% Triangulate will use ${points.size} points")

            super.prepareRun()
        }
    }

    /**
     * Mutable 2D point compared by identity. Triangles sharing an edge share the same Point
     * objects, and the triangles set on each point is what getAdjacentTriangle searches.
     */
    class Point(internal var x: Float, internal var y: Float) {
        fun times(k: Float) = Point(x*k, y*k)
        fun plus(p: Point) = Point(x + p.x, y + p.y)
        fun minus(p: Point) = Point(x - p.x, y - p.y)

        override fun toString(): String = "($x, $y)"

        internal var triangles : HashSet<Triangle>? = null

        /**
         * The set is created on first use; removeTriangle and clear do nothing while it is still
         * null.
         */
        fun addTriangle(t: Triangle) {
            if (triangles == null)
                triangles = HashSet()
            triangles!!.add(t)
        }

        fun removeTriangle(t: Triangle) {
            triangles?.remove(t)
        }

        fun clear() {
            triangles?.clear()
        }

        constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())
    }

    /**
     * Registers itself with its three points on construction, and only delete() unregisters it.
     * The area, circumcenter and barycenter caches are filled from the vertices on first use.
     */
    class Triangle(internal var a: Point, internal var b: Point, internal var c: Point) {
        var area : Float? = null
        internal var center : Point? = null
        internal var barycenter: Point? = null
        internal var marked: Int? = null

        init {
            a.addTriangle(this)
            b.addTriangle(this)
            c.addTriangle(this)
            sortCounterClockwise()
        }

        /**
         * Recomputed on every access: one neighbour per edge that another live triangle shares, so
         * from 0 to 3 entries.
         */
        val adjacentTriangles: ArrayList<Triangle>
            get() {
                val rv = ArrayList<Triangle>()
                getAdjacentTriangle(a, b)?.let { rv.add(it) }
                getAdjacentTriangle(a, c)?.let { rv.add(it) }
                getAdjacentTriangle(c, b)?.let { rv.add(it) }
                return rv
            }

        /**
         * Edges and vertices count as inside. Example: a(0,0), b(10,0), c(0,10), p(5,5) give
         * dot00=100, dot01=0, dot02=50, dot11=100, dot12=50, so u = v = 0.5. u+v = 1 puts p on
         * edge b–c, which is inside here.
         */
        fun contains(p: Point): Boolean {
            // Compute vectors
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
            val invDenom = 1f / (dot00 * dot11 - dot01 * dot01)
            val u = (dot11 * dot02 - dot01 * dot12) * invDenom
            val v = (dot00 * dot12 - dot01 * dot02) * invDenom

            // Check if point is in triangle
            return (u >= 0f) && (v >= 0f) && (u + v <= 1f)
        }

        /**
         * Same test with edges excluded, and a zero-area triangle contains nothing. The point
         * (5,5) from the contains example returns false here, because u+v equals 1.
         */
        fun containsStrict(p: Point): Boolean {
            // Compute vectors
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
            val a0: Float = dot00 * dot11 - dot01 * dot01
            if (a0 == 0f)
                return false
            val invDenom = 1f / a0
            val u = (dot11 * dot02 - dot01 * dot12) * invDenom
            val v = (dot00 * dot12 - dot01 * dot02) * invDenom

            // Check if point is in triangle
            return (u > 0f) && (v > 0f) && (u + v < 1f)
        }

        /**
         * Normalizes the winding by swapping a and b when the cross product of (a−b) and (c−b) is
         * positive. For a(0,0), b(10,0), c(0,10) it is −100, so nothing changes; collinear
         * vertices are left as they are.
         */
        fun sortCounterClockwise() {
            if ((a.x - b.x) * (c.y - b.y) - (a.y - b.y) * (c.x - b.x) > 0) {
                val at = a
                a = b
                b = at
            }
        }

        /**
         * Finds a triangle other than this one registered with both p1 and p2, meaning the
         * neighbour across that edge. The first match is returned; the cost grows with the product
         * of the two set sizes.
         */
        fun getAdjacentTriangle(p1: Point, p2: Point): Triangle? {
            p1.triangles?.let { triangle0List ->
                p2.triangles?.let { triangle1List ->
                    triangle0List.forEach outside@{ triangle0 ->
                        if (triangle0 == this)
                            return@outside
                        triangle1List.forEach { triangle1 ->
                            if (triangle0 == triangle1)
                                return triangle0
                        }
                    }
                }
            }
            return null
        }

        /**
         * Picks a point on edge c–b using r0, then moves toward a by r1; r0 = 0.5, r1 = 0 gives
         * the midpoint of b–c. Because r1 is uniform, points cluster toward a.
         */
        fun getRandomPointInside(): Point {
            val r0 = rnd.nextFloat()
            val r1 = rnd.nextFloat()
            val x = (c.x * (1 - r0) + b.x * r0) * (1 - r1) + a.x * r1
            val y = (1 - r1) * (c.y * (1 - r0) + b.y * r0) + a.y * r1
            return Point(x, y)
        }

        fun getRandomInnerPoint(): Point {
            // Limiting both factors to [0.1, 0.9) keeps samples off all three edges and vertices,
            // so the fill color is not pulled by neighbouring regions.
            val r0 = rnd.nextFloat() * 0.8f + 0.1f
            val r1 = rnd.nextFloat() * 0.8f + 0.1f
            val x = (c.x * (1 - r0) + b.x * r0) * (1 - r1) + a.x * r1
            val y = (1 - r1) * (c.y * (1 - r0) + b.y * r0) + a.y * r1
            return Point(x, y)
        }

        /**
         * Identity comparison, consistent with how points are shared between triangles.
         */
        fun hasVertex(p: Point): Boolean {
            return a == p || b == p || c == p
        }

        override fun toString(): String {
            return "Triangle((${a.x}, ${a.y}) - (${b.x}, ${b.y}) - (${c.x}, ${c.y}))"
        }

        /**
         * After this no point lists the triangle, so getAdjacentTriangle stops returning it; the
         * triangle still refers to its points.
         */
        fun delete() {
            a.removeTriangle(this)
            b.removeTriangle(this)
            c.removeTriangle(this)
        }

        /**
         * Rejects on bounding boxes first, then reports overlap if any edge pair strictly crosses,
         * or if one triangle holds all of the other's vertices. Triangles touching only at shared
         * vertices or along a shared edge produce no strict crossing.
         */
        fun intercepts(other: Triangle) : Boolean {
            // Check that the bounding box is intercepting
            val minX = min(min(a.x, b.x), c.x)
            val minY = min(min(a.y, b.y), c.y)
            val maxX = max(max(a.x, b.x), c.x)
            val maxY = max(max(a.y, b.y), c.y)
            val minX1 = min(min(other.a.x, b.x), c.x)
            val minY1 = min(min(a.y, b.y), c.y)
            val maxX1 = max(max(a.x, b.x), c.x)
            val maxY1 = max(max(a.y, b.y), c.y)

            if (minX >= maxX1) {
                return false
            }
            if (minX1 >= maxX) {
                return false
            }
            if (minY >= maxY1) {
                return false
            }
            if (minY1 >= maxY) {
                return false
            }

            // Check that the one of the segments is cutting
            if (segmentsIntersect(a, b, other.a, other.b)) {
                return true
            }
            if (segmentsIntersect(a, b, other.a, other.c)) {
                return true
            }
            if (segmentsIntersect(a, b, other.c, other.b)) {
                return true
            }
            if (segmentsIntersect(a, c, other.a, other.b)) {
                return true
            }
            if (segmentsIntersect(a, c, other.a, other.c)) {
                return true
            }
            if (segmentsIntersect(a, c, other.c, other.b)) {
                return true
            }
            if (segmentsIntersect(c, b, other.a, other.b)) {
                return true
            }
            if (segmentsIntersect(c, b, other.a, other.c)) {
                return true
            }
            if (segmentsIntersect(c, b, other.c, other.b)) {
                return true
            }

            // Check if one of the triangle is completely included in the other
            if (contains(other.a) && contains(other.b) && contains(other.c)){
                return true
            }
            if (other.contains(a) && other.contains(b) && other.contains(c)){
                return true
            }
            return false
        }

        /**
         * Returns the edge whose two endpoints both belong to other, starting from this triangle's
         * first shared vertex; returns null when fewer than two vertices are shared.
         */
        fun getCommonSegment(other: Triangle): Pair<Point,Point>? {
            if (a == other.a) {
                if (b == other.b || b == other.c)
                    return Pair(a, b)
                if (c == other.b || c == other.c)
                    return Pair(a, c)
            } else if (a == other.b) {
                if (b == other.a || b == other.c)
                    return Pair(a, b)
                if (c == other.a || c == other.c)
                    return Pair(a, c)
            } else if (a == other.c) {
                if (b == other.a || b == other.b)
                    return Pair(a, b)
                if (c == other.a || c == other.b)
                    return Pair(a, c)
            } else if (b == other.a) {
                if (a == other.b || a == other.c)
                    return Pair(b, a)
                if (c == other.b || c == other.c)
                    return Pair(b, c)
            } else if (b == other.b) {
                if (a == other.a || a == other.c)
                    return Pair(b, a)
                if (c == other.a || c == other.c)
                    return Pair(b, c)
            } else if (b == other.c) {
                if (a == other.a || a == other.b)
                    return Pair(b, a)
                if (c == other.a || c == other.b)
                    return Pair(b, c)
            } else if (c == other.a) {
                if (a == other.b || a == other.c)
                    return Pair(c, a)
                if (b == other.b || b == other.c)
                    return Pair(c, b)
            } else if (c == other.b) {
                if (a == other.a || a == other.c)
                    return Pair(c, a)
                if (b == other.a || b == other.c)
                    return Pair(c, b)
            } else if (c == other.c) {
                if (a == other.a || a == other.b)
                    return Pair(c, a)
                if (b == other.a || b == other.b)
                    return Pair(c, b)
            }
            return null
        }

        fun isDelaunay(d: Point) : Boolean {
            val dx2 = d.x * d.x
            val dy2 = d.y * d.y
            val adx = a.x - d.x
            val bdx = b.x - d.x
            val cdx = c.x - d.x
            val ady = a.y - d.y
            val bdy = b.y - d.y
            val cdy = c.y - d.y
            val ad = a.x * a.x - dx2 + a.y * a.y - dy2
            val bd = b.x * b.x - dx2 + b.y * b.y - dy2
            val cd = c.x * c.x - dx2 + c.y * c.y - dy2
            return (cd * bdy - cdy * bd) * adx < 0f
        }

        // True when d lies on or outside the circumcircle
        fun isDelaunay2(d: Point) : Boolean {
            // Example: a(0,0), b(2,0), c(0,2) have center (1,1) and squared radius 2; d(2,2) is at
            // squared distance 2, so it is on the circle and passes. Collinear vertices have no
            // center, so the test passes and such triangles never trigger a flip.
            getCenter()?.let { circumcenter ->
                val rx = circumcenter.x - a.x
                val ry = circumcenter.y - a.y
                val dx = circumcenter.x - d.x
                val dy = circumcenter.y - d.y
                return dy * dy + dx * dx >= ry * ry + rx * rx
            }
            return true
        }

        fun getBarycenter() : Point {
            if (barycenter == null)
                // Cached on first use; the same object is returned afterwards.
                barycenter = Point((a.x + b.x + c.x) / 3f, (a.y + b.y + c.y) / 3f)
            return barycenter!!
        }

        val cachedArea : Float
            get() {
                // Filled on first access; a vertex change made later is not reflected.
                if (area == null)
                    area = getTriangleArea(a, b, c)
                return area!!
            }

        // Circumcenter as the intersection of two perpendicular bisectors
        fun getCenter(): Point? {
            // Each bisector is given by an edge midpoint and that midpoint plus the edge vector
            // rotated to (dy, −dx). For a(0,0), b(2,0), c(0,2) the lines are x = 1 and y = 1,
            // meeting at (1,1). A null result from collinear vertices is not cached, so it is
            // recomputed on each call.
            if (center == null) {
                val mab = Point((a.x + b.x)/2, (a.y + b.y)/2)
                val mac = Point((a.x + c.x)/2, (a.y + c.y)/2)
                center = getLineIntersection(
                        mab.x, mab.y, mab.x + b.y - a.y, mab.y - (b.x - a.x),
                        mac.x, mac.y, mac.x + c.y - a.y, mac.y - (c.x - a.x))
            }
            return center
        }

        /**
         * Scales the triangle about its centroid by f, so f = 0.5 puts each vertex halfway to the
         * centroid. The result uses new Point objects, so it shares no neighbours with this
         * triangle.
         */
        fun getInnerTriangle(f: Float): Triangle {
            val center = getBarycenter()
            return Triangle(
                    center.plus(a.minus(center).times(f)),
                    center.plus(b.minus(center).times(f)),
                    center.plus(c.minus(center).times(f)))
        }

        /**
         * Marked triangles are skipped by draw's fill and outline passes.
         */
        fun mark(color: Int) {
            this.marked = color
        }

        fun unmark() {
            this.marked = null
        }

        companion object {
            /**
             * Half the absolute cross product: a(0,0), b(2,0), c(0,2) give |4|/2 = 2.
             */
            fun getTriangleArea(a: Point, b: Point, c: Point) : Float
                = Math.abs((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)) / 2
        }
    }

    companion object {
        /**
         * One generator shared by every instance and every Algo; each eval and each Algo
         * construction reseeds it.
         */
        var rnd = Random()
        /**
         * Differs from createWithCount only in the argument name; eval prefers "iterations" when
         * both are present.
         */
        fun create(source: Filter, iterations: Int): DelaunayTriangulate {
            val f = DelaunayTriangulate()
            f.setArg("source", source)
            f.setArg("iterations", Constant(iterations))
            return f
        }
        fun createWithCount(source: Filter, count: Int): DelaunayTriangulate {
            val f = DelaunayTriangulate()
            f.setArg("source", source)
            f.setArg("count", Constant(count))
            return f
        }

        fun dot(u: Point, v: Point) : Float {
            return u.x * v.x + u.y * v.y
        }

        /**
         * Returns currentPoint + k·dir: (1,1) with k = 2 and dir (3,0) gives (7,1).
         */
        fun vecadd(currentPoint: Point, k: Float, dir: Point) : Point =
            Point(dir.x * k + currentPoint.x, dir.y * k + currentPoint.y)

        fun sub(a: Point, b: Point): Point {
            return a.minus(b)
        }

        /**
         * Sums getTriangleIrregularity2 over the given triangles; an empty input gives 0.
         */
        fun getTrianglesIrregularity2(vararg triangles: Triangle): Float {
            var a = 0f
            for (i in triangles)
                a += getTriangleIrregularity2(i)
            return a
        }

        fun getTrianglesIrregularity2(triangles: ArrayList<Triangle>): Float {
            var a = 0f
            for (i in triangles)
                a += getTriangleIrregularity2(i)
            return a
        }

        /**
         * Adds 1/(1−cos) for each interior angle, so sharper angles cost more; an equilateral
         * triangle scores 2 + 2 + 2 = 6. A zero-length edge or a zero angle returns
         * Float.MAX_VALUE instead of dividing by zero.
         */
        fun getTriangleIrregularity2(triangle: Triangle): Float {
            val abx = triangle.b.x - triangle.a.x
            val aby = triangle.b.y - triangle.a.y
            val acx = triangle.c.x - triangle.a.x
            val acy = triangle.c.y - triangle.a.y
            val bcx = triangle.c.x - triangle.b.x
            val bcy = triangle.c.y - triangle.b.y

            val lab = sqrt(abx * abx + aby * aby)
            val lac = sqrt(acx * acx + acy * acy)
            val lbc = sqrt(bcx * bcx + bcy * bcy)
            if (lab == 0f || lac == 0f || lbc == 0f) {
                return Float.MAX_VALUE
            }
            val cosA = (abx * acx + aby * acy) / (lab * lac)
            if (cosA >= 1) {
                return Float.MAX_VALUE
            }
            val a: Float = 0f + 1f / (1f - cosA)
            val cosB = (-abx * bcx + -aby * bcy) / (lab * lbc)
            if (cosB >= 1) {
                return Float.MAX_VALUE
            }
            val b: Float = a + 1f / (1f - cosB)
            val cosC = (bcx * acx + bcy * acy) / (lbc * lac)
            if (cosC >= 1) {
                return Float.MAX_VALUE
            }
            val c: Float = b + 1f / (1f - cosC)
            return c
        }

        /**
         * Intersects the two infinite lines through the given point pairs, using t as the position
         * along the second line; parallel lines return null. Example: x = 1 through (1,0)-(1,−2)
         * and y = 1 through (0,1)-(2,1) give denom −4, t = 0.5 and the point (1,1).
         */
        fun getLineIntersection(
                x11: Float, y11: Float, x12: Float, y12: Float,
                x21: Float, y21: Float, x22: Float, y22: Float): Point? {
            val dx1 = x12 - x11
            val dy1 = y12 - y11

            val dx2 = x22 - x21
            val dy2 = y22 - y21

            val denom = dy1 * dx2 - dx1 * dy2
            if (denom == 0f)
                return null
            val t = ((y21 - y11) * dx1 + (x11 - x21) * dy1) / denom
            return Point(dx2 * t + x21, t * dy2 + y21)
        }

        /**
         * Point-based convenience overload of the coordinate version below.
         */
        fun segmentsIntersect(sa: Point, sb: Point, ta: Point, tb: Point): Boolean {
            return segmentsIntersect(sa.x, sa.y, sb.x, sb.y, ta.x, ta.y, tb.x, tb.y)
        }

        // Strict intersection test, end points excluded
        fun segmentsIntersect(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float): Boolean {
            val s1_x = x2 - x1
            val s1_y = y2 - y1
            val s2_x = x4 - x3
            val s2_y = y4 - y3

            // s and t are the crossing positions along the two segments scaled by denom. Flipping
            // signs makes denom positive, so both must fall strictly between 0 and denom. Parallel
            // or collinear segments give denom 0 and return false. Example: (0,0)-(2,2) against
            // (0,2)-(2,0) gives denom −8 and s = t = −4, which become 8 and 4, 4: a crossing at
            // the midpoints.
            var denom = s2_y * s1_x - s2_x * s1_y
            val dy = y1 - y3
            val dx = x1 - x3
            var s = s2_x * dy - s2_y * dx
            var t = s1_x * dy - s1_y * dx
            if (denom < 0f) {
                s = -s
                t = -t
                denom = -denom
            }

            return 0f < s && s < denom && 0f < t && t < denom
        }

        /**
         * Self-check for contains: draws ten random triangles, white on black with a red outline,
         * then compares each non-red pixel with contains at that pixel and logs the mismatch
         * count. It draws from the shared rnd, so it changes the sequence any later evaluation
         * sees.
         */
        fun testTriangleContains() {
            val size = 200
            val ditheredMap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(ditheredMap)
            val paint = Paint()

            var errors = 0
            for (i in 1..10) {
                val a = Point(rnd.nextFloat() * size, rnd.nextFloat() * size)
                val b = Point(rnd.nextFloat() * size, rnd.nextFloat() * size)
                val c = Point(rnd.nextFloat() * size, rnd.nextFloat() * size)
                val triangle = Triangle(a, b, c)

                val path = Path()
                path.moveTo(a.x, a.y)
                path.lineTo(b.x, b.y)
                path.lineTo(c.x, c.y)
                path.close()

                paint.style = Paint.Style.FILL
                paint.color = Color.BLACK
                canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), paint)
                paint.color = Color.WHITE
                canvas.drawPath(path, paint)
                paint.style = Paint.Style.STROKE
                paint.color = Color.RED
                paint.strokeWidth = 2f
                canvas.drawPath(path, paint)

                for (py in 0..size - 1) {
                    for (x in 0..size - 1) {
                        val p = Point(x.toFloat(), py.toFloat())
                        val pixel = ditheredMap.getPixel(x, py)
                        if (pixel != Color.RED) {
                            val inside1 = pixel == Color.WHITE
                            val inside2 = triangle.contains(p)
                            if (inside1 != inside2) {
                                Log.d(Filter.TAG, "####### contains error at $p for $triangle actual inside: $inside1")
                                errors++
                            }
                        }
                    }
                }
            }
            Log.d(Filter.TAG, "####### done testing - $errors errors.")
        }
    }
}
