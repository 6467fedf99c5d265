/*
 * Maps runtime values to type descriptors and converts those descriptors to and from JSON. getType
 * classifies a value by its Java class. outJSON and inJSON form a round trip: a plain type is its
 * quoted simple class name, and a sized Bitmap or an Array is a JSON array whose first element
 * names the type. inJSON loads plain names reflectively from this package, so a subclass here
 * whose no-argument constructor is accessible can be restored by name alone.
 */
package com.bravotec.paplib.filter.type;

import com.bravotec.paplib.filter.ScaledBitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class Type {

    /**
     * Get type of specified value.
     *
     * @param value value to describe
     * @return type instance describing the value
     */
    public static Type getType(java.lang.Object value) {
        // Order matters: any List yields an Array of Object without its elements being inspected.
        // Float, Integer, String and Object below are this package's type classes, which is why
        // the java.lang names are written out in full.
        if (value instanceof List) {
            return new Array(new Object());
        } else if (value instanceof java.lang.Float) {
            return Float.INSTANCE;
        } else if (value instanceof java.lang.Integer) {
            return Integer.INSTANCE;
        } else if (value instanceof android.graphics.Bitmap) {
            // Android bitmaps and ScaledBitmap both become a Bitmap type carrying their width and
            // height.
            android.graphics.Bitmap bitmap = (android.graphics.Bitmap) value;
            return new Bitmap(bitmap.getWidth(), bitmap.getHeight());
        } else if (value instanceof ScaledBitmap) {
            ScaledBitmap bitmap = (ScaledBitmap) value;
            return new Bitmap(bitmap.width, bitmap.height);
        } else if (value instanceof java.lang.String) {
            return String.INSTANCE;
        } else {
            return Object.INSTANCE;
        }
    }

    public static Type inJSON(java.lang.String jsonText) {
        return inJSON(JsonParser.parseString(jsonText));
    }

    public java.lang.String outJSON() {
        // Uses the runtime class, so each subclass is written under its own simple name, for
        // example "Float".
        return "\"" + getClass().getSimpleName() + "\"";
    }

    public static Type inJSON(JsonElement element) {
        if (element instanceof JsonPrimitive) {
            JsonPrimitive jsonObject = element.getAsJsonPrimitive();
            if (jsonObject.isString()) {
                java.lang.String className = jsonObject.getAsString();
                // The name is resolved relative to this class's package, so "Integer" becomes
                // com.bravotec.paplib.filter.type.Integer. A failure to load, instantiate or cast
                // is swallowed and ends at the exception below.
                java.lang.String toInstantiate = Type.class.getPackage().getName() + "." + className;
                try {
                    return (Type) Class.forName(toInstantiate).newInstance();
                } catch (Exception e) {
                    // falls through to the IllegalArgumentException below
                }
            }
        } else if (element instanceof JsonArray) {
            JsonArray array = element.getAsJsonArray();
            JsonArray objects = array;
            // Element 0 must be a string naming the type. Bitmap needs exactly two more elements,
            // width and height. Array needs exactly one, the element type, which is parsed
            // recursively.
            if (objects.size() > 0) {
                JsonElement className = array.get(0);
                if (className instanceof JsonPrimitive && className.getAsJsonPrimitive().isString()) {
                    java.lang.String name = className.getAsString();
                    if ("Bitmap".equals(name)) {
                        if (objects.size() == 3) {
                            JsonElement arg1 = array.get(1);
                            JsonElement arg2 = array.get(2);
                            return new Bitmap(arg1.getAsInt(), arg2.getAsInt());
                        }
                    } else if ("Array".equals(name)) {
                        if (objects.size() == 2) {
                            JsonElement arg1 = array.get(1);
                            return new Array(inJSON(arg1));
                        }
                    }
                }
            }
        }
        // Reached by anything not matched above, including JSON objects, empty arrays, arrays of
        // the wrong length and unknown names.
        throw new IllegalArgumentException();
    }
}
