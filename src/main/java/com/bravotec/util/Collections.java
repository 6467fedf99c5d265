/*
 * Static helpers that convert between arrays, primitive arrays and collections, copy, compare and
 * filter arrays, and pick maximum or k-th values. The object-array converters arrayList(T[]),
 * makeArrayList and set all go through addAll, so a null array gives an empty result for them.
 * quickSelect drives partition in a loop, narrowing the left and right bounds until the pivot
 * lands on the requested index, and both reorder the float array in place. main only prints a
 * small demonstration of copyArray.
 */
package com.bravotec.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Collections
{

    /**
     * A null array adds nothing; null entries inside it are passed to collection.add as they are.
     */
    public static <T> void addAll(Collection<T> collection, T[] elements)
    {
        if (elements != null) {
            for (int k = 0; k < elements.length; k++) {
                collection.add(elements[k]);
            }
        }
    }

    /**
     * Returns the positions of every element equal to the largest one, in ascending order; for [3,
     * 5, 5, 1] the 5 at index 1 clears the list and the tie at index 2 is appended, giving [1, 2].
     * An empty list gives an empty collection.
     */
    public static <T extends Comparable<T>> Collection<Integer> argmax( List<T> vals )
    {
        Collection<Integer> idx   = new LinkedList<Integer>();
        T                   vbest = null;
        int                 k = 0;

        for (T v : vals) {
            if (vbest == null) {
                // For the first element k is still 0, so 0 is recorded and that element becomes
                // the initial best.
                idx.add(0);
                vbest = v;
            }
            else {
                int comp = vbest.compareTo( v );
                // A negative result means v beats the current best, so earlier indices are
                // dropped; equal values keep accumulating instead.
                if (comp < 0) {
                    idx.clear();
                    idx.add(k);
                    vbest = v;
                }
                else if (comp == 0) {
                    idx.add(k);
                }
            }
            k++;
        }

        return idx;
    }

    /**
     * Shallow copy: the new list holds the same element references as d.
     */
    public static <T> ArrayList<T> arrayList(ArrayList<T> d)
    {
        ArrayList<T> b = new ArrayList<T>();
        b.addAll(d);
        return b;
    }

    /**
     * Each primitive overload boxes the values one by one into a new list; a null array throws
     * NullPointerException at a.length.
     */
    public static ArrayList<Byte> arrayList(byte[] a)
    {
        ArrayList<Byte> b = new ArrayList<Byte>();
        for (int k = 0; k < a.length; ++k) {
            b.add(a[k]);
        }
        return b;
    }

    public static ArrayList<Character> arrayList(char[] a)
    {
        ArrayList<Character> b = new ArrayList<Character>();
        for (int k = 0; k < a.length; ++k) {
            b.add(a[k]);
        }
        return b;
    }

    public static ArrayList<Double> arrayList(double[] a)
    {
        ArrayList<Double> b = new ArrayList<Double>();
        for (int k = 0; k < a.length; ++k) {
            b.add(a[k]);
        }
        return b;
    }

    public static ArrayList<Float> arrayList(float[] a)
    {
        ArrayList<Float> b = new ArrayList<Float>();
        for (int k = 0; k < a.length; ++k) {
            b.add(a[k]);
        }
        return b;
    }

    public static ArrayList<Integer> arrayList(int[] a)
    {
        ArrayList<Integer> b = new ArrayList<Integer>();
        for (int k = 0; k < a.length; ++k) {
            b.add(a[k]);
        }
        return b;
    }

    public static <T> ArrayList<T> arrayList(T[] a) {
        ArrayList<T> b = new ArrayList<T>();
        addAll(b, a);
        return b;
    }

    /**
     * Uses two passes: the first sums the lengths so the result is sized exactly, the second
     * copies in list order; {1, 2} and {3} give {1, 2, 3}. An empty list gives an empty array.
     */
    public static byte[] concatBytes(List<byte[]> arrays)
    {
        int len = 0;
        for (byte[] bytes : arrays) {
            len += bytes.length;
        }

        byte[] concat = new byte[len];
        int k = 0;
        for (byte[] bytes : arrays) {
            for (byte b : bytes) {
                concat[k++] = b;
            }
        }

        return concat;
    }

    /**
     * Null-aware membership: a null t matches a null slot, otherwise equals decides; a null array
     * contains nothing.
     */
    public static <T> boolean contains(T[] array, T t) {
        if (array == null) {
            return false;
        }

        for (T elm : array) {
            if (t == null) {
                if (elm == null) {
                    return true;
                }
            }
            else {
                if (t.equals(elm)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T> T[] copyArray(T[] a)
    {
        if (a == null) {
            return null;
        }
        // clone makes a new array of the same runtime type whose slots refer to the same elements.
        return (T[]) a.clone();
    }

    /**
     * Two nulls count as equal and a single null does not; elements are compared with != so only
     * identical references match, not objects that are merely equal.
     */
    public static <T> boolean equalArray(T[] a, T[] b)
    {
        if (a == null && b == null) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        if (a.length != b.length) {
            return false;
        }

        for (int k = 0; k < a.length; ++k) {
            if (a[k] != b[k]) {
                return false;
            }
        }

        return true;
    }


    /**
     * Unboxes into an array sized from vals.size(); a null element throws NullPointerException
     * during unboxing.
     */
    public static float[] floatArray(List<Float> vals)
    {
        int k = 0;
        float[] arr = new float[vals.size()];
        for (Float v : vals) {
            arr[k++] = v;
        }
        return arr;
    }

    /**
     * Chosen for collections that are not Lists; List arguments bind to the more specific overload
     * above.
     */
    public static float[] floatArray(Collection<Float> vals)
    {
        int k = 0;
        float[] arr = new float[vals.size()];
        for (Float v : vals) {
            arr[k++] = v;
        }
        return arr;
    }


    /**
     * Same unboxing as floatArray, for Integer values.
     */
    public static int[] intArray(List<Integer> vals)
    {
        int k = 0;
        int[] arr = new int[vals.size()];
        for (Integer v : vals) {
            arr[k++] = v;
        }
        return arr;
    }


    public static int[] intArray(Collection<Integer> vals)
    {
        int k = 0;
        int[] arr = new int[vals.size()];
        for (Integer v : vals) {
            arr[k++] = v;
        }
        return arr;
    }

    /**
     * Truncates list to its first N elements, removing from the end so the remaining indices never
     * shift; with size 5 and N 3, indices 4 and then 3 go. An N at or above the size removes
     * nothing.
     */
    public static void keep(ArrayList<?> list, int N)
    {
        for (int k = list.size()-1; k>= N; --k) {
            list.remove(k);
        }
    }


    /**
     * After p[1] = 20 the copy still reads [1, 2, 3], and b[2] = 30 leaves p unchanged. The bare
     * p= and b= prints show array identity strings, not contents.
     */
    public static void main(String[] args)
    {
        Integer[] p = { 1, 2, 3 };
        Integer[] b = copyArray(p);

        System.err.println("p=" + p);
        System.err.println("b=" + b);

        p[1] = 20;

        System.err.println("p=" + p + " " + makeArrayList(p));
        System.err.println("b=" + b + " " + makeArrayList(b));

        b[2] = 30;

        System.err.println("p=" + p + " " + makeArrayList(p));
        System.err.println("b=" + b + " " + makeArrayList(b));
    }

    /**
     * Varargs wrapper; an explicit null argument reaches addAll as a null array and gives an empty
     * list.
     */
    public static <T> ArrayList<T> makeArrayList(T ...args)
    {
        ArrayList<T> array = new ArrayList<T>();
        addAll(array, args);
        return array;
    }

    /**
     * Lomuto partition of arr[left..right] around arr[pivot]. The pivot value is parked at right,
     * smaller values are swapped toward the front, then the pivot is moved to storeIndex, which is
     * returned. For [3, 1, 2] with pivot 0, 3 moves to the end, 2 and 1 are both smaller, and 3
     * lands at index 2.
     */
    public static int partition(float[] arr, int left, int right, int pivot)
    {
        float pV = arr[pivot];
        arr[pivot] = arr[right];
        arr[right] = pV;
        int storeIndex = left;
        int index = left;
        while (index < right) {
            if (arr[index] < pV) {
                float t = arr[storeIndex];
                arr[storeIndex] = arr[index];
                arr[index] = t;
                ++storeIndex;
            }
            ++index;
        }

        float t = arr[storeIndex];
        arr[storeIndex] = arr[right];
        arr[right] = t;
        return storeIndex;
    }

    /**
     * Returns the k-th smallest value (0-based), always taking the leftmost element of the current
     * range as pivot, and leaves arr partly reordered. k must lie within the array, because the
     * loop only exits when a pivot lands exactly on k.
     */
    public static float quickSelect(float[] arr, int k)
    {
        int left = 0;
        int right = arr.length-1;

        for (;;) {
            int pivot    = left;
            int pivotNew = partition( arr, left, right, pivot );

            if (k  == pivotNew) {
                return arr[k];
            }
            else if (k < pivotNew) {
                right = pivotNew-1;
            }
            else {
                left = pivotNew+1;
            }
        }
    }

    /**
     * With no nulls the same array object is returned, not a copy. Otherwise a shorter array of
     * the same component type is built through reflection, so a String[] stays a String[]; {a,
     * null, b} gives {a, b}.
     */
    public static <T> T[] removeNulls(T[] array)
    {
        int nulls = 0;
        for (T t : array) {
            if (t == null) {
                ++nulls;
            }
        }
        if (nulls == 0) {
            return array;
        }

        @SuppressWarnings("unchecked") T[] dst = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length - nulls);
        int cnt = 0;
        for (T t : array) {
            if (t != null) {
                dst[cnt++] = t;
            }
        }
        return dst;
    }

    // note: Array.newInstance(array.getClass(), ...) creates an array of arrays,
    // so storing the elements into it fails.
    public static <T> T[] removeNullsProbablyBugged(T[] array)
    {
        int nulls = 0;
        for (T t : array) {
            if (t == null) {
                ++nulls;
            }
        }
        if (nulls == 0) {
            return array;
        }

        @SuppressWarnings("unchecked") T[] dst = (T[]) Array.newInstance(array.getClass(), array.length - nulls);
        int cnt = 0;
        for (T t : array) {
            if (t != null) {
                dst[cnt++] = t;
            }
        }
        return dst;
    }

    /**
     * Duplicates collapse by equals and hashCode; a null array gives an empty set.
     */
    public static <T> HashSet<T> set(T[] array)
    {
        HashSet<T> set = new HashSet<T>();
        addAll(set, array);
        return set;
    }

}
