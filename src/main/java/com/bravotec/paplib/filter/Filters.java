/*
 * Static helpers that work on trees of Filter nodes, whose children are named args and whose
 * leaves are often Constant values. Paths into a tree are either plain name lists or ArgPath
 * objects, and getArg and changeArg walk them from the root down. The variant finders compare two
 * trees of the same shape and return the paths whose constants differ. The interpolators then copy
 * the first tree and write a blended Constant at each of those paths. Other helpers estimate tree
 * size, strip Identity nodes, follow "source" chains and fill angular lookup tables from a
 * producer.
 */
package com.bravotec.paplib.filter;

import android.graphics.Color;

import app.render2.Pair;
import app.render2.Predicate;
import app.render2.Producer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class Filters {

    public static final String TAG = Filters.class.toString();

    // Works on a copy, so the given tree is left as it was. Every node the predicate matches,
    // meaning every Variable in the copy, is swapped for the replacement.
    public static Filter apply(Filter filter, Filter replacement) {
        Filter c = filter.copy();
        c.replaceAll(new Predicate<Filter>() {
            @Override
            public boolean eval(Filter t) {
                return t instanceof Variable;
            }
        }, replacement);
        return c;
    }

    public static float asFloat(Filter filter) {
        // The filter must be a Constant whose value holds a Number, or a cast fails.
        return ((Number) ((Constant) filter).getValue().getValue()).floatValue();
    }

    public static void changeArg(Filter f, ArrayList<String> path, Filter newChild) {
        // The path is in root-to-leaf order. Every name but the last is used to walk down, and the
        // last one is the arg that gets set. The path must hold at least one name. If any step on
        // the way is missing, nothing changes.
        for (int i = 0; i < path.size() - 1; i++) {
            f = f.getArg(path.get(i));
            if (f == null) return;
        }
        f.setArg(path.get(path.size() - 1), newChild);
    }

    public static void changeConstantArgs(Filter f, HashMap<String, Object> args) {
        // Changes the filter in place. Each raw value is wrapped in a Constant, and keys that are
        // not among the filter's argNames are ignored.
        for (String arg : f.argNames) {
            if (args.containsKey(arg)) {
                f.setArg(arg, new Constant(args.get(arg)));
            }
        }
    }

    public static Filter copyAndChangeArgs(Filter filter, HashMap<String, Filter> args) {
        Filter result = filter.copy();
        // Every arg of the copy is set, either from the map or from the original filter's own arg
        // of that name. Map keys that are not argNames are ignored.
        for (String arg : filter.argNames) {
            if (args.containsKey(arg)) {
                result.setArg(arg, args.get(arg));
            } else {
                result.setArg(arg, filter.getArg(arg));
            }
        }
        return result;
    }

    public static Filter copyAndChangeConstantArgs(Filter filter, HashMap<String, Object> args) {
        Filter result = filter.copy();
        for (String arg : filter.argNames) {
            if (args.containsKey(arg)) {
                result.setArg(arg, new Constant(args.get(arg)));
            } else {
                result.setArg(arg, filter.getArg(arg));
            }
        }
        return result;
    }

    public static Filter copyIdFree(Filter filter) {
        return removeIds(filter.copy());
    }

    public static float[] generateAngularLookupTable(int size, Producer<Float> producer) {
        // Four passes of 2*size+1 steps fill exactly 8*size+4 slots. For example, size 2 gives 20
        // entries, each taken from one producer call in order.
        int num = 8 * size + 4;
        float[] result = new float[num];
        int i = 0;
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            result[i] = producer.eval();
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            result[i] = producer.eval();
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            result[i] = producer.eval();
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            result[i] = producer.eval();
        }
        return result;
    }

    public static Pair generateAngularLookupTables(int size, Producer<Pair> producer) {
        int num = 8 * size + 4;
        int i = 0;
        // The two tables are filled in step: the first of each Pair goes to dxs and the second to
        // dys, both cast to Float.
        float[] dxs = new float[num];
        float[] dys = new float[num];
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            Pair dv = producer.eval();
            dxs[i] = (Float) dv.first;
            dys[i] = (Float) dv.second;
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            Pair dv = producer.eval();
            dxs[i] = (Float) dv.first;
            dys[i] = (Float) dv.second;
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            Pair dv = producer.eval();
            dxs[i] = (Float) dv.first;
            dys[i] = (Float) dv.second;
        }
        for (int j = -size; j <= size; j++, i++) {
            double x = Math.sqrt(2) / 2 * j / ((float) size);
            double y = Math.sqrt(1 - x * x);
            Pair dv = producer.eval();
            dxs[i] = (Float) dv.first;
            dys[i] = (Float) dv.second;
        }
        return new Pair(dxs, dys);
    }

    public static Filter getArg(Filter f, ArrayList<String> path) {
        // Walks the path from the root and returns null as soon as a step is missing. An empty
        // path returns the filter itself.
        for (String p : path) {
            f = f.getArg(p);
            if (f == null) return null;
        }
        return f;
    }

    public static int getFilterSize(Filter filter) {
        // Every node counts 200, and a Constant adds the size of its value. For example, a
        // Constant holding "abc" with no args counts 200 + 16 + 12 = 228.
        int total = 200; // base filter cost.
        if (filter instanceof Constant) {
            Constant c = (Constant) filter;
            if (c.getValue() != null && c.getValue().getValue() != null) {
                total += getValueSize(c.getValue().getValue());
            }
        }
        for (String a : filter.argNames) {
            Filter arg = filter.getArg(a);
            total += getFilterSize(arg);
        }
        return total;
    }

    // Follows the "source" arg n times, so n = 0 returns the filter itself. Returns null if the
    // chain ends early.
    public static Filter getNthSource(Filter filter, int n) {
        Filter f = filter;
        int i = 0;
        while (i < n) {
            f = f.getArg("source");
            if (f == null) return null;
            i++;
        }
        return f;
    }

    public static Filter getSourceOfClass(Filter filter, Class filterClass) {
        Filter f = filter;
        // Needs an exact class match, so a subclass of filterClass does not stop the walk.
        while (f.getClass() != filterClass) {
            f = f.getArg("source");
            if (f == null) return null;
        }
        return f;
    }

    public static int getValueSize(Object value) {
        if (value == null) return 0;
        // Booleans and numbers count 16, and a string counts 16 plus 4 per char. A collection
        // counts 30 plus its elements, so a list of two numbers is 30 + 32 = 62. Any other object,
        // maps included, counts 16.
        if (value instanceof Boolean || value instanceof Number) return 16;
        if (value instanceof String) return 16 + 4 * ((String) value).length();
        if (value instanceof Collection) {
            int total = 30;
            for (Object o : (Collection<Object>) value) {
                total += getValueSize(o);
            }
            return total;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>) value;
            for (Object k : map.keySet()) {
                getValueSize(k);
                getValueSize(map.get(k));
            }
        }
        return 16;
    }

    public static ArrayList<ArgPath> getVariantParameters(Filter a, Filter b) {
        // Returns null when either side is missing or the classes differ. A caller that gets null
        // treats the whole arg as one varying path.
        if (a == null || b == null || a.getClass() != b.getClass()) return null;
        ArrayList<ArgPath> result = new ArrayList<>();
        HashSet<String> union = new HashSet<>(a.argNames);
        union.addAll(b.argNames);
        // Walks the union of both filters' arg names, so an arg present on only one side is still
        // visited.
        for (String s : union) {
            Filter fa = a.getArg(s);
            Filter fb = b.getArg(s);
            if (fa instanceof Constant && fb instanceof Constant) {
                // Two constants are compared by SHA1, and only a mismatch is reported as a path of
                // just this arg's name.
                if (!fa.getSHA1().equals(fb.getSHA1())) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    result.add(ap);
                }
            } else {
                ArrayList<ArgPath> vs = getVariantParameters(fa, fb);
                if (vs == null) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    result.add(ap);
                } else {
                    for (ArgPath k : vs) {
                        // Each deeper path gets this arg's name added, so the paths grow from leaf
                        // up to root as the recursion unwinds.
                        k.prepend(s);
                        result.add(k);
                    }
                }
            }
        }
        return result;
    }

    public static HashMap<ArgPath, ArrayList<ArgPath>> getVariantParametersPerParent(Filter a, Filter b) {
        // Same comparison as getVariantParameters, but the result is grouped by parent: each key
        // is the path to a node, and its list holds that node's differing args as full paths.
        if (a == null || b == null || a.getClass() != b.getClass()) return null;
        HashMap<ArgPath, ArrayList<ArgPath>> result = new HashMap<>();
        HashSet<String> union = new HashSet<>(a.argNames);
        union.addAll(b.argNames);
        ArrayList<ArgPath> all = new ArrayList<>();
        for (String s : union) {
            Filter fa = a.getArg(s);
            Filter fb = b.getArg(s);
            if (fa instanceof Constant && fb instanceof Constant) {
                if (!fa.getSHA1().equals(fb.getSHA1())) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    all.add(ap);
                }
            } else {
                HashMap<ArgPath, ArrayList<ArgPath>> vs = getVariantParametersPerParent(fa, fb);
                if (vs == null) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    all.add(ap);
                } else {
                    for (Map.Entry<ArgPath, ArrayList<ArgPath>> me : vs.entrySet()) {
                        // Keys from the inner map are lengthened after they were stored there.
                        // That inner map is thrown away, and the key is put again into this map
                        // under its new value.
                        me.getKey().prepend(s);
                        for (ArgPath k : me.getValue()) {
                            k.prepend(s);
                        }
                        result.put(me.getKey(), me.getValue());
                    }
                }
            }
        }
        if (!all.isEmpty()) {
            // The empty ArgPath stands for this node, so its own varying constants sit under the
            // root key.
            result.put(new ArgPath(), all);
        }
        return result;
    }

    public static Filter interpolate(Filter a, Filter b, float pos) {
        // Plain linear blend at every path where the two trees differ. Both trees must share their
        // classes all the way down to those paths, and every differing value must be a numeric
        // Constant, or a RuntimeException is thrown.
        ArrayList<ArgPath> paths = getVariantParameters(a, b);
        if (paths == null) throw new RuntimeException("No variants");
        Filter result = a.copy();
        for (ArgPath argPath : paths) {
            Filter oa = getArg(a, argPath);
            Filter ob = getArg(b, argPath);
            if (oa == null || ob == null) throw new RuntimeException("Null arg on " + argPath);
            if (!isNumericalConstant(oa)) {
                throw new RuntimeException("Not a numerical constant on start/ " + argPath + " : " + oa.out());
            } else if (!isNumericalConstant(ob)) {
                throw new RuntimeException("Not a numerical constant on end/ " + argPath + " : " + ob.out());
            } else {
                float fa = asFloat(oa);
                float fb = asFloat(ob);

                // pos 0 gives a's value and pos 1 gives b's. For example, 2 and 5 at 0.5 give 3.5.
                float fc = fa * (1 - pos) + fb * pos;
                Number numer;
                if (isIntegerConstant(oa) && isIntegerConstant(ob)) {
                    // When both ends hold Integer values, the blend is rounded, so 3.5 becomes 4,
                    // and it is stored as a Float.
                    numer = (float) Math.round(fc);
                } else {
                    numer = new Float(fc);
                }
                changeArg(result, argPath, new Constant(numer));
            }
        }
        return result;
    }

    public static Filter interpolateGeometricAware(Filter a, Filter b, float pos) {
        return interpolateGeometricAware(a, b, pos, false);
    }

    public static boolean isColor(String s) {
        // Matches any name that contains "color", ignoring case, such as "fillColor".
        return s.toLowerCase().contains("color");
    }

    public static boolean isGeometric(String a) {
        // A name is geometric if it contains "size" or "scale", or is exactly "mapped_width" or
        // "mapped_height", ignoring case.
        return a.toLowerCase().contains("size") || a.toLowerCase().contains("scale")
                || a.toLowerCase().equals("mapped_width") || a.toLowerCase().equals("mapped_height");
    }

    public static boolean isIntegerConstant(Filter filter) {
        return filter instanceof Constant && ((Constant) filter).getValue().getValue() instanceof Integer;
    }

    public static boolean isNumericalConstant(Filter filter) {
        return filter instanceof Constant && ((Constant) filter).getValue().getValue() instanceof Number;
    }

    public static boolean isPreviewable(Filter filter, Cache cache) {
        // A subtree that already has a cached result counts as previewable, even if its own nodes
        // are not.
        if (cache.get(filter.getSHA1()) != null) return true;
        if (!filter.isPreviewable()) return false;
        for (Filter a : filter.args.values()) {
            if (!isPreviewable(a, cache)) return false;
        }
        return true;
    }

    public static Filter removeIds(Filter _filter) {
        Filter filter = _filter;
        // Skips any chain of Identity nodes by following their "source" arg. The first node that
        // is not an Identity, or null, takes the subtree's place.
        while (true) {
            if (filter instanceof Identity) {
                filter = filter.getArg("source");
            } else {
                break;
            }
        }
        if (filter == null) return null;
        for (String a : filter.argNames) {
            // Changes the tree in place, so copyIdFree copies it first.
            filter.setArg(a, removeIds(filter.getArg(a)));
        }
        return filter;
    }

    // In lenient mode, no values are interpolated.
    public static Filter interpolateGeometricAware(Filter a, Filter b, float pos, boolean lenient) {
        // Groups the differing paths by parent. That way a non-geometric arg can look for a
        // geometric sibling under the same parent node.
        HashMap<ArgPath, ArrayList<ArgPath>> parentPaths = getVariantParametersPerParent(a, b, lenient);
        if (parentPaths == null) throw new RuntimeException("No variants");
        Filter result = a.copy();
        for (ArgPath parentPath : parentPaths.keySet()) {
            ArrayList<ArgPath> paths = parentPaths.get(parentPath);
            ArrayList<ArgPath> GEOM = new ArrayList<>();
            ArrayList<ArgPath> NOTGEOM = new ArrayList<>();
            for (ArgPath p : paths) {
                if (isGeometric(p)) {
                    GEOM.add(p);
                } else {
                    NOTGEOM.add(p);
                }
            }
            // Geometric paths are moved to the front of the list, ahead of the rest.
            paths.clear();
            paths.addAll(GEOM);
            paths.addAll(NOTGEOM);
            Filter parent = getArg(a, parentPath);
            Filter parent2 = getArg(b, parentPath);
            for (ArgPath argPath : paths) {
                Filter oa = getArg(a, argPath);
                Filter ob = getArg(b, argPath);
                if (oa == null || ob == null) throw new RuntimeException("Null arg on " + argPath);
                // Even in lenient mode, a path missing on either side still throws before this
                // skip.
                if (lenient) continue;
                if (!isNumericalConstant(oa)) {
                    throw new RuntimeException("Not a numerical constant on start/ " + argPath + " : " + oa.out());
                } else if (!isNumericalConstant(ob)) {
                    throw new RuntimeException("Not a numerical constant on end/ " + argPath + " : " + ob.out());
                } else {
                    float fa = asFloat(oa);
                    float fb = asFloat(ob);

                    float fc;
                    // A colour is blended per ARGB channel, each rounded. For example, red 0 to
                    // 255 at 0.5 gives round(127.5) = 128.
                    if (isColor(argPath)) {
                        int ia = (int) fa;
                        int ib = (int) fb;
                        int ir = Math.round(Color.red(ia) * (1 - pos) + pos * Color.red(ib));
                        int ig = Math.round(Color.green(ia) * (1 - pos) + pos * Color.green(ib));
                        int ibl = Math.round(Color.blue(ia) * (1 - pos) + pos * Color.blue(ib));
                        int ial = Math.round(Color.alpha(ia) * (1 - pos) + pos * Color.alpha(ib));
                        fc = Color.argb(ial, ir, ig, ibl);
                    } else if (isGeometric(argPath) && fa != 0 && fb != 0) {
                        // Blends along a ratio, not a straight line, and only when neither end is
                        // zero. For example, 10 to 40 at 0.5 gives 10 * 4^0.5 = 20, where a linear
                        // blend would give 25.
                        fc = (float) (fa * Math.pow(fb / fa, pos));
                    } else {
                        // not geometric
                        ArgPath incircleDependent = null;
                        String argName = argPath.getArgName();
                        for (ArgPath p : GEOM) {
                            // The linked geometric arg is looked up on the parent node of tree a
                            // only. The first match in GEOM wins.
                            if (parent.isGeometricallyLinked(p.getArgName(), argName)) {
                                incircleDependent = p;
                                break;
                            }
                        }
                        if (incircleDependent != null) {
                            // we know we are interpolating a non-geometric value based on a geometric
                            // value which is dependent to the non-geom one, so we interpolate in the same 'geometric' space

                            Filter oa2 = getArg(a, incircleDependent);
                            Filter ob2 = getArg(b, incircleDependent);
                            if (oa2 == null) {
                                throw new RuntimeException("Null arg on " + incircleDependent);
                            } else if (!isNumericalConstant(oa2)) {
                                throw new RuntimeException("Not a numerical constant on start/ " + incircleDependent + " : " + oa2.out());
                            } else if (!isNumericalConstant(ob2)) {
                                throw new RuntimeException("Not a numerical constant on end/ " + incircleDependent + " : " + ob2.out());
                            } else {
                                float fa2 = asFloat(oa2);
                                float fb2 = asFloat(ob2);

                                // Falls back to linear when the linked value is zero at either end
                                // or does not change, because the ratio form would then divide by
                                // zero or by ln 1.
                                if (fa2 == 0 || fb2 == 0 || fa2 == fb2) {
                                    fc = (1 - pos) * fa + pos * fb;
                                } else {
                                    float r = fb2 / fa2;
                                    float c = (float) Math.log(r) / (r - 1);
                                    // This works out to d = (r^pos - 1) / (r - 1). So when the
                                    // linked value grows 4 times, pos 0.5 gives d = 1/3, and this
                                    // value moves one third of the way from fa to fb, in step with
                                    // the ratio-blended linked arg.
                                    float d = (float) (c / Math.log(r) * Math.pow(r, pos) + -c / Math.log(r));
                                    fc = fa * (1 - d) + fb * d;
                                }
                            }
                        } else {
                            fc = fa * (1 - pos) + fb * pos;
                        }
                    }
                    Number numer;
                    if (isIntegerConstant(oa) && isIntegerConstant(ob)) {
                        numer = (float) Math.round(fc);
                    } else {
                        numer = new Float(fc);
                    }
                    changeArg(result, argPath, new Constant(numer));
                }
            }
        }
        return result;
    }

    public static boolean isColor(final ArgPath argPath) {
        // Judges only the leaf name of the path, and an empty path is never a colour.
        if (argPath.size() == 0) return false;
        return isColor(argPath.get(argPath.size() - 1));
    }

    public static boolean isGeometric(ArrayList<String> argPath) {
        if (argPath.isEmpty()) return false;
        return isGeometric(argPath.get(argPath.size() - 1));
    }

    public static Filter getArg(Filter f, ArgPath path) {
        // Walks an ArgPath from its root-most name down to its leaf.
        for (int i = 0; i < path.size(); i++) {
            f = f.getArg(path.get(i));
            if (f == null) return null;
        }
        return f;
    }

    public static void changeArg(Filter f, ArgPath path, Filter newChild) {
        // Walks every name except the leaf to reach the parent, then sets the leaf arg. The path
        // must hold at least one name.
        for (int i = 0; i < path.size() - 1; i++) {
            f = f.getArg(path.get(i));
            if (f == null) return;
        }
        f.setArg(path.get(path.size() - 1), newChild);
    }

    public static boolean isGeometric(final ArgPath argPath) {
        if (argPath.size() == 0) return false;
        return isGeometric(argPath.get(argPath.size() - 1));
    }

    // When lenient, filters of different classes yield an empty list under the root path instead of null.
    public static HashMap<ArgPath, ArrayList<ArgPath>> getVariantParametersPerParent(Filter a, Filter b, boolean lenient) {
        if (a == null || b == null) return null;
        if (a.getClass() != b.getClass()) {
            if (!lenient) return null;
            ArgPath ap = new ArgPath();
            ArrayList<ArgPath> globalSiblings = new ArrayList<>();
            HashMap<ArgPath, ArrayList<ArgPath>> result = new HashMap<>();
            result.put(ap, globalSiblings);
            return result;
        }
        HashMap<ArgPath, ArrayList<ArgPath>> result = new HashMap<>();
        HashSet<String> union = new HashSet<>(a.argNames);
        union.addAll(b.argNames);
        ArrayList<ArgPath> all = new ArrayList<>();
        for (String s : union) {
            Filter fa = a.getArg(s);
            Filter fb = b.getArg(s);
            // Two constants are compared by SHA1. Anything else is compared by recursion, and a
            // null from that recursion marks the whole arg as varying.
            if (fa instanceof Constant && fb instanceof Constant) {
                if (!fa.getSHA1().equals(fb.getSHA1())) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    all.add(ap);
                }
            } else {
                HashMap<ArgPath, ArrayList<ArgPath>> vs = getVariantParametersPerParent(fa, fb, lenient);
                if (vs == null) {
                    ArgPath ap = new ArgPath();
                    ap.prepend(s);
                    all.add(ap);
                } else {
                    for (Map.Entry<ArgPath, ArrayList<ArgPath>> me : vs.entrySet()) {
                        me.getKey().prepend(s);
                        for (ArgPath k : me.getValue()) {
                            k.prepend(s);
                        }
                        result.put(me.getKey(), me.getValue());
                    }
                }
            }
        }
        if (!all.isEmpty()) {
            result.put(new ArgPath(), all);
        }
        return result;
    }

    // A path of arg names stored leaf first, because prepend appends to the end of the list. The
    // index in get is reversed to read it root first. For root-to-leaf source/radius, the list
    // holds ["radius", "source"]: get(0) is "source", getArgName is "radius", and toString gives
    // "source/radius".
    public static class ArgPath {
        public ArrayList<String> path = new ArrayList<>();

        public ArgPath() {
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ArgPath argPath = (ArgPath) o;
            // Two paths are equal when their lists are equal, which lets them serve as HashMap
            // keys. Changing a path after it is used as a key changes its hash.
            return !(path != null ? !path.equals(argPath.path) : argPath.path != null);
        }

        public String get(int i) {
            return path.get(path.size() - 1 - i);
        }

        public String getArgName() {
            // Returns the leaf name, which is the first one ever prepended. The path must not be
            // empty.
            return get(path.size() - 1);
        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        public void prepend(String s) {
            path.add(s);
        }

        public int size() {
            return path.size();
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size(); i++) {
                sb.append((i == 0 ? "" : "/") + get(i));
            }
            return sb.toString();
        }
    }


}
