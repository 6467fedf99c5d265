/*
 * Generates a heart as a polygon baked into the shader. Two cubic Bezier curves, one the mirror of
 * the other, are sampled into vertices and fitted around the origin. Each edge is then written out
 * as one crossing test, and the parity of the crossings decides coverage.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class Heart extends Mode {
    @Override
    public String getName() {
        return Shapes.HEART.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        double[][] controlPoints = {
                {70, 40}, {40, -8}, {-12, 55}, {70, 92}
        };
        // Mirror the left half of the heart around x = 70
        double[][] rightControlPoints = new double[4][];
        for (int i = 0; i < 4; i++) {
            // Reversing the point order makes the mirrored curve start at (70,92), where the left
            // one ends, and finish at (70,40), which closes the outline.
            double[] src = controlPoints[3 - i];
            rightControlPoints[i] = new double[]{140 - src[0], src[1]};
        }

        int steps = 28;
        ArrayList<double[]> points = new ArrayList<>();

        // Sample each cubic Bezier segment into polygon vertices
        for (double[][] segment : new double[][][]{controlPoints, rightControlPoints}) {
            double[][] pts = segment;
            for (int i = 0; i < steps; i++) {
                // i stops short of steps, so t never reaches 1. Each curve's end point, which is
                // already the next curve's start, is therefore not added twice: 2 curves of 28
                // steps give 56 vertices.
                double t = (double) i / steps;
                double mt = 1 - t;
                double b0 = mt * mt * mt;
                double b1 = 3 * mt * mt * t;
                double b2 = 3 * mt * t * t;
                double b3 = t * t * t;
                double x = b0 * pts[0][0] + b1 * pts[1][0] + b2 * pts[2][0] + b3 * pts[3][0];
                double y = b0 * pts[0][1] + b1 * pts[1][1] + b2 * pts[2][1] + b3 * pts[3][1];
                points.add(new double[]{x, y});
            }
        }

        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

        for (double[] pt : points) {
            minX = Math.min(minX, pt[0]);
            maxX = Math.max(maxX, pt[0]);
            minY = Math.min(minY, pt[1]);
            maxY = Math.max(maxY, pt[1]);
        }

        double centerX = (minX + maxX) / 2.0;
        double centerY = (minY + maxY) / 2.0;
        // Half the larger bounding-box extent maps to 0.92, so the heart spans -0.92..0.92 along
        // its longer axis and keeps its aspect ratio.
        double scale = 0.92 / ((Math.max(maxX - minX, maxY - minY)) / 2.0);
        int n = points.size();

        // Emit an even-odd point-in-polygon test, one line per edge
        StringBuilder polyLines = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The modulo wraps the last vertex back to the first, which closes the polygon.
            int i2 = (i + 1) % n;
            double y1 = (points.get(i)[1] - centerY) * scale;
            double y2 = (points.get(i2)[1] - centerY) * scale;
            double dy = y2 - y1;
            // Such an edge never straddles a horizontal line through u, and the emitted division
            // by dy would blow up.
            if (Math.abs(dy) < 1e-6) continue; // skip horizontal lines!
            double x1 = (points.get(i)[0] - centerX) * scale;
            double x2 = (points.get(i2)[0] - centerX) * scale;
            double dx = x2 - x1;

            // Each emitted line toggles odd when the edge spans u.y and its x at that height lies
            // right of u.x. Locale.US keeps the decimal separator a dot, as GLSL requires.
            polyLines.append(String.format(Locale.US,
                    "    if (((%.5f>u.y)!=(%.5f>u.y)) && (u.x < (%.5f)*(u.y-(%.5f))/(%.5f)+(%.5f))) odd=!odd;\n",
                    y1, y2, dx, y1, dy, x1
            ));
        }

        return "\n" +
                "    bool odd = false;\n" +
                polyLines +
                "    float inside = odd ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
