/*
 * Round-trip tests for the JSON helper. An object whose fields are generic lists is written out
 * and read back, and a JSON array is read into a subclass of ArrayList<String>; both tests check
 * that element values and types survive.
 */
package com.bravotec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JSONTest {

    public static class Sheet {
        public ArrayList<String> names = new ArrayList<>();
        public ArrayList<Float> levels = new ArrayList<>();
    }

    public static class Names extends ArrayList<String> {
    }

    @Test
    public void listFieldsAreReadBackWithTheirElements() {
        Sheet sheet = new Sheet();
        sheet.names.addAll(Arrays.asList("red", "blue"));
        sheet.levels.addAll(Arrays.asList(0.5f, 2f));

        // The list equality only holds if the reader gives levels Float elements, taken from the
        // field's generic type, since a Double holding 0.5 is not equal to 0.5f.
        Sheet read = (Sheet) JSON.jSONtoObject(JSON.objectToJSON(sheet), Sheet.class);
        assertEquals(Arrays.asList("red", "blue"), read.names);
        assertEquals(Arrays.asList(0.5f, 2f), read.levels);
    }

    @Test
    public void listClassNamingItsElementTypeReadsAnArray() {
        assertEquals(Arrays.asList("red", "blue"), JSON.jSONtoObject("[\"red\", \"blue\"]", Names.class, null));
    }
}
