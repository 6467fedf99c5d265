package com.bravotec.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides JSON-related utility methods.
 *
 */
public class JSON {
    /**
     * This interface is used to customize the conversion of JSON objects into Java objects. It can be used when the
     * fields' classes have special needs.
     */
    public interface JSONFieldHandler {
        /**
         * This method will be called when a field must be converted from JSON to its java counterpart. The handler of
         * the field must return the Java object to store in the field.
         *
         * @param currJsonObj The JSON object from which the field's value will be converted
         * @param fieldClass  The class of the object that owns the field
         * @param value       The raw JSON value of the field
         * @return The converted object
         */
        Object makeObjectForField(JSONObject currJsonObj, Class<?> fieldClass, Object value);
    }

    /**
     * Class.toString() prefixes "class ", so the log tag reads "class com.bravotec.util.JSON".
     */
    private static final String TAG = JSON.class.toString();

    /**
     * Returns a Boolean indicating if c is a "simple" data type, i.e.:
     * int, float, double, long, boolean, String, and their capitalized variants.
     *
     * @param c The class to be tested against simple types
     * @return Whether c is a simple data type
     */
    public static boolean isSimpleType(Class c) {
        // Arrays never count as simple here, whatever their component type, and Short, Byte and
        // Character are not listed either.
        return (c == int.class || c == float.class || c == double.class || c == long.class || c == boolean.class
                || c == Integer.class || c == Float.class || c == Double.class || c == Long.class || c == Boolean.class
                || c == String.class);
    }

    public static boolean isSimpleType(Object o) {
        // Values reach this as boxed objects, so the wrapper checks are what match numbers and
        // booleans. A null argument throws NullPointerException at getClass().
        return (o.getClass().isPrimitive() || o instanceof Integer
                || o instanceof Long
                || o instanceof Float
                || o instanceof Double
                || o instanceof Boolean
                || o instanceof String);
    }

    /**
     * Returns the converted List representing the JSONArray given as an argument.
     *
     * @param jsonArray    The JSONArray to be converted
     * @param fieldClass   The class of the field that uses this array
     * @param listType     The declared type of the list, whose type argument is the element class
     * @param fieldHandler A mapping of custom JSONFieldHandler objects to use when reading a field.
     * @return The converted List, or null on failure
     */
    public static Object jSONArrayToList(JSONArray jsonArray, Class<?> fieldClass, Type listType,
                                         HashMap<String, JSONFieldHandler> fieldHandler) {
        try {
            // fieldClass must be a concrete List class with a public no-argument constructor. An
            // interface such as List.class makes newInstance throw, and the method then returns
            // null.
            List fieldList = (List) fieldClass.newInstance();
            // A List class has no component type: the element class is the type argument of the
            // list's declared type (a field's ArrayList<String>, or the ArrayList<String> a class
            // extends). Without one, a non-empty array fails and the method returns null.
            Type elementType = listType instanceof ParameterizedType
                    ? ((ParameterizedType) listType).getActualTypeArguments()[0] : null;
            Class<?> arrayComponentType = elementType instanceof Class ? (Class<?>) elementType : null;
            // An empty JSONArray never enters the loop, so the new empty list is returned as is.
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; ++i) {
                if (arrayComponentType.isEnum()) {
                    final Object enumObj = jsonArray.get(i);
                    if (enumObj instanceof String) {
                        // Entries that are not strings are skipped, so the list can come out
                        // shorter than the JSON array. A string with no matching constant adds
                        // null.
                        fieldList.add(stringToEnum(enumObj.toString(), arrayComponentType));
                    }
                } else if (isSimpleType(arrayComponentType)) {
                    if (arrayComponentType == int.class || arrayComponentType == Integer.class) {
                        // The org.json getters coerce numbers and numeric strings. Any other value
                        // throws, and that aborts the whole conversion to null.
                        fieldList.add(jsonArray.getInt(i));
                    } else if (arrayComponentType == float.class || arrayComponentType == Float.class) {
                        // JSONArray is read as double and narrowed, so precision beyond float is
                        // lost.
                        fieldList.add((float) jsonArray.getDouble(i));
                    } else if (arrayComponentType == double.class || arrayComponentType == Double.class) {
                        fieldList.add(jsonArray.getDouble(i));
                    } else if (arrayComponentType == long.class || arrayComponentType == Long.class) {
                        fieldList.add(jsonArray.getLong(i));
                    } else if (arrayComponentType == boolean.class || arrayComponentType == Boolean.class) {
                        fieldList.add(jsonArray.getBoolean(i));
                    } else if (arrayComponentType == String.class) {
                        fieldList.add(jsonArray.getString(i));
                    }
                } else {
                    // Only JSONObject entries are converted. Nested arrays and JSON nulls are
                    // dropped, which shifts every later element down by one index.
                    final Object itObj = jsonArray.get(i);
                    if (itObj instanceof JSONObject) {
                        fieldList.add(jSONObjectToObject((JSONObject) itObj, arrayComponentType, fieldHandler));
                    }
                }
            }
            return fieldList;
        } catch (Exception e) {
            // A failure returns null rather than the partially filled list.
            Log.w(TAG, "Error loading JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the converted array representing the JSONArray given as an argument.
     *
     * @param jsonArray    The JSONArray to be converted
     * @param fieldClass   The array class of the field that uses this array
     * @param fieldHandler A mapping of custom JSONFieldHandler objects to use when reading a field.
     * @return The converted Object, or null on failure
     */
    public static Object jSONArrayToPrimitiveArray(JSONArray jsonArray, Class<?> fieldClass,
                                                   HashMap<String, JSONFieldHandler> fieldHandler) {
        try {
            // The array length follows the JSON length. Skipped entries keep the component default
            // (0, false or null), so positions still match the JSON, unlike the List variant.
            Object fieldArray = Array.newInstance(fieldClass.getComponentType(), jsonArray.length());
            Class<?> arrayComponentType = fieldClass.getComponentType();
            final int arrayLength = Array.getLength(fieldArray);
            for (int i = 0; i < arrayLength; ++i) {
                if (arrayComponentType.isEnum()) {
                    final Object enumObj = jsonArray.get(i);
                    if (enumObj instanceof String) {
                        Array.set(fieldArray, i, stringToEnum(enumObj.toString(), arrayComponentType));
                    }
                } else if (isSimpleType(arrayComponentType)) {
                    if (arrayComponentType == int.class ||
                            arrayComponentType == Integer.class) {
                        Array.set(fieldArray, i, jsonArray.getInt(i));
                    } else if (arrayComponentType == float.class || arrayComponentType == Float.class) {
                        Array.set(fieldArray, i, (float) jsonArray.getDouble(i));
                    } else if (arrayComponentType == double.class || arrayComponentType == Double.class) {
                        Array.set(fieldArray, i, jsonArray.getDouble(i));
                    } else if (arrayComponentType == long.class || arrayComponentType == Long.class) {
                        Array.set(fieldArray, i, jsonArray.getLong(i));
                    } else if (arrayComponentType == boolean.class || arrayComponentType == Boolean.class) {
                        Array.set(fieldArray, i, jsonArray.getBoolean(i));
                    } else if (arrayComponentType == String.class) {
                        Array.set(fieldArray, i, jsonArray.getString(i));
                    }
                } else {
                    final Object itObj = jsonArray.get(i);
                    if (itObj instanceof JSONObject) {
                        // This resolves to the three-argument overload, which restarts with an
                        // empty prefix. Handler keys for nested objects are therefore matched by
                        // bare field name.
                        Array.set(fieldArray, i,
                                jSONObjectToObject((JSONObject) itObj, arrayComponentType, fieldHandler));
                    }
                }
            }
            return fieldArray;
        } catch (Exception e) {
            Log.w(TAG, "Error loading JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the converted object representing the JSONObject given as an argument.
     * This is a proxy to {@link JSON#jSONObjectToObject(Object, Class, HashMap)} with a null field handler.
     *
     * @param jsonValue  The JSONObject to be converted
     * @param fieldClass The class of the field that uses this object
     * @return The converted Object, or null on failure
     */
    public static Object jSONObjectToObject(Object jsonValue, Class<?> fieldClass) {
        return jSONObjectToObject(jsonValue, fieldClass, null);
    }

    /**
     * Returns the converted object representing the JSONObject given as an argument.
     *
     * @param jsonValue    The Object to be converted
     * @param fieldClass   The class of the field that uses this object
     * @param fieldHandler A mapping of custom JSONFieldHandler objects to use when reading a field.
     * @return The converted Object, or null on failure
     */
    public static Object jSONObjectToObject(Object jsonValue, Class<?> fieldClass,
                                            HashMap<String, JSONFieldHandler> fieldHandler) {
        // The checks run in a fixed order: enum, simple type, array, List, then plain object.
        // Enums are matched on toString of the raw value, and JSON null becomes "null", which
        // normally matches nothing and gives null. A null jsonValue throws here, because this
        // overload catches nothing.
        if (fieldClass.isEnum()) {
            return stringToEnum(jsonValue.toString(), fieldClass);
        }
        if (isSimpleType(fieldClass)) {
            // Simple values are returned unconverted, so an Integer can come back when fieldClass
            // is float.
            return jsonValue;
        }
        if (fieldClass.isArray()) {
            if (jsonValue instanceof JSONArray) {
                return jSONArrayToPrimitiveArray((JSONArray) jsonValue, fieldClass, fieldHandler);
            }
            // A non-array JSON value for an array class gives null instead of throwing.
            return null;
        }
        if (List.class.isAssignableFrom(fieldClass)) {
            if (jsonValue instanceof JSONArray) {
                return jSONArrayToList((JSONArray) jsonValue, fieldClass, fieldClass.getGenericSuperclass(),
                        fieldHandler);
            }
            return null;
        }
        if (jsonValue instanceof JSONObject) {
            // An empty prefix makes top-level handler keys plain field names.
            return jSONObjectToObject((JSONObject) jsonValue, fieldClass, fieldHandler, "");
        }
        return null;
    }

    /**
     * Returns the converted object representing the JSONObject given as an argument.
     *
     * @param jsonObj      The JSONObject to be converted
     * @param currJsonType The type of the object being converted to
     * @param fieldHandler A mapping of custom JSONFieldHandler objects to use when reading a field.
     * @param namePrefix   The prefix joined with a dot to the field names when looking up field handlers
     * @return The converted Object, or null on failure
     */
    public static Object jSONObjectToObject(JSONObject jsonObj, Class<?> currJsonType,
                                            HashMap<String, JSONFieldHandler> fieldHandler,
                                            String namePrefix) {
        try {
            // currJsonType needs a public no-argument constructor. Otherwise the whole result is
            // null.
            Object newObject = currJsonType.newInstance();
            // getFields returns only public fields, inherited ones included. Static fields are not
            // filtered out on this side.
            Field[] fields = currJsonType.getFields();
            for (Field field : fields) {
                Class fclass = field.getType();
                // For example, prefix "config" and field "size" give the handler key
                // "config.size". The JSON itself is still read with the bare name.
                String name = namePrefix.isEmpty() ? field.getName() : (namePrefix + "." + field.getName());
                try {
                    // A registered handler takes precedence over every type-based branch for that
                    // field. It receives the parent JSON object and the owning class, not the
                    // field's type.
                    if (fieldHandler != null && fieldHandler.containsKey(name)) {
                        // get throws when the key is absent, so a handler is never called for
                        // missing keys.
                        final Object fieldData = jsonObj.get(field.getName());
                        field.set(newObject, fieldHandler.get(name).makeObjectForField(jsonObj, currJsonType,
                                        fieldData)
                        );
                    } else if (fclass.isEnum()) {
                        final Object fieldData = jsonObj.get(field.getName());
                        // A JSON null reaches stringToEnum as "null" and usually stores null in
                        // the field.
                        field.set(newObject, stringToEnum(fieldData.toString(), fclass));
                    } else if (isSimpleType(fclass)) {
                        if (fclass.isArray()) {
                            final Object fieldData = jsonObj.get(field.getName());
                            if (fieldData instanceof JSONArray) {
                                field.set(newObject,
                                        jSONArrayToPrimitiveArray((JSONArray) fieldData, fclass, fieldHandler));
                            }
                        } else if (fclass == int.class || fclass == Integer.class) {
                            // A value that cannot be coerced throws into the per-field catch, and
                            // the field keeps its constructor value.
                            field.set(newObject, jsonObj.getInt(field.getName()));
                        } else if (fclass == float.class || fclass == Float.class) {
                            // The value is read as double and narrowed to float.
                            field.set(newObject, (float) jsonObj.getDouble(field.getName()));
                        } else if (fclass == double.class || fclass == Double.class) {
                            field.set(newObject, jsonObj.getDouble(field.getName()));
                        } else if (fclass == long.class || fclass == Long.class) {
                            field.set(newObject, jsonObj.getLong(field.getName()));
                        } else if (fclass == boolean.class || fclass == Boolean.class) {
                            field.set(newObject, jsonObj.getBoolean(field.getName()));
                        } else if (fclass == String.class) {
                            field.set(newObject, jsonObj.getString(field.getName()));
                        }
                    } else if (fclass.isArray()) {
                        // A non-array value leaves the field untouched.
                        final Object jsonArr = jsonObj.get(field.getName());
                        if (jsonArr instanceof JSONArray) {
                            field.set(newObject, jSONArrayToPrimitiveArray((JSONArray) jsonArr, fclass, fieldHandler));
                        }
                    } else if (List.class.isAssignableFrom(fclass)) {
                        final Object jsObj = jsonObj.get(field.getName());
                        if (jsObj instanceof JSONArray) {
                            field.set(newObject, jSONArrayToList((JSONArray) jsObj, fclass, field.getGenericType(),
                                    fieldHandler));
                        }
                    } else {
                        // JSONObject.NULL is neither simple nor a JSONObject, so a JSON null
                        // leaves the field at its default. A simple value of the wrong type makes
                        // field.set throw, and that is caught per field.
                        final Object jsObj = jsonObj.get(field.getName());
                        if (isSimpleType(jsObj)) {
                            field.set(newObject, jsObj);
                        } else if (jsObj instanceof JSONObject) {
                            // The recursion passes no prefix, so nested handler keys use bare
                            // names.
                            field.set(newObject, jSONObjectToObject((JSONObject) jsObj, fclass, fieldHandler));
                        }
                    }
                } catch (Exception e) {
                    // Fields missing from the JSON object are skipped silently
                }
            }
            // The object is returned even when every field failed, so callers can receive a
            // partially filled instance.
            return newObject;
        } catch (Exception e) {
            Log.w(TAG, "Error loading JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the converted array representing the JSON string given as an argument.
     *
     * @param jsondata The JSON string to be converted
     * @param outClass The type of the array being converted to
     * @return The converted Object, or null on failure
     */
    public static Object jSONtoArray(String jsondata, Class<?> outClass) {
        try {
            final JSONArray jsonArray = new JSONArray(jsondata);
            // outClass must be an array class. A non-array class throws inside and yields null.
            return jSONArrayToPrimitiveArray(jsonArray, outClass, null);
        } catch (Exception e) {
            Log.w(TAG, "Error loading JSON: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the converted object representing the JSON string given as an argument.
     *
     * @param jsondata The JSON string to be converted
     * @param outClass The type of the object being converted to
     * @return The converted Object, or null on failure
     */
    public static Object jSONtoObject(String jsondata, Class<?> outClass) {
        try {
            final JSONObject jsonObject = new JSONObject(jsondata);
            // This overload uses no field handlers.
            return jSONObjectToObject(jsonObject, outClass);
        } catch (Exception e) {
            Log.w(TAG, "Error loading JSON: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the converted object representing the JSON string given as an argument.
     *
     * @param jsondata     The JSON string to be converted
     * @param outClass     The type of the object being converted to
     * @param fieldHandler A mapping of custom JSONFieldHandler objects to use when reading a field, keyed by the
     *                     field's name.
     * @return The converted Object, or null on failure
     */
    public static Object jSONtoObject(String jsondata, Class<?> outClass,
                                      HashMap<String, JSONFieldHandler> fieldHandler) {
        try {
            final JSONObject jsonObject = new JSONObject(jsondata);
            return jSONObjectToObject(jsonObject, outClass, fieldHandler);
        } catch (Exception e) {
            try {
                // Text that does not parse as an object is retried as an array, which only
                // succeeds for array or List classes. Only the second failure is logged.
                final JSONArray jsonArr = new JSONArray(jsondata);
                return jSONObjectToObject(jsonArr, outClass, fieldHandler);
            } catch (Exception e1) {
                Log.w(TAG, "Error loading JSON: " + e1.getMessage());
            }
        }
        return null;
    }


    /**
     * Each element becomes its enum toString, its raw simple value, or a JSONObject of its public
     * fields. Nested lists and arrays take that last path. A null element throws
     * NullPointerException, which is not caught here.
     */
    public static JSONArray listToJSONArray(List<?> o) {
        JSONArray jsonArray = new JSONArray();
        for (Object object : o) {
            if (object.getClass().isEnum()) {
                jsonArray.put(object.toString());
            } else if (isSimpleType(object)) {
                jsonArray.put(object);
            } else {
                jsonArray.put(objectToJSONObject(object));
            }
        }
        return jsonArray;
    }

    /**
     * Returns the converted JSON string representing the object given as an argument.
     *
     * @param o The object to be converted
     * @return The converted JSON string
     */
    public static String objectToJSON(Object o) {
        // This never returns null, because objectToJSONObject always returns an object, possibly
        // empty.
        return objectToJSONObject(o).toString();
    }

    /**
     * Returns the converted JSONObject representing the object given as an argument.
     *
     * @param o The object to be converted
     * @return The converted JSONObject
     */
    public static JSONObject objectToJSONObject(Object o) {
        // Failures are logged at debug level only, and the fields converted so far are kept.
        JSONObject jsonObject = new JSONObject();
        try {
            Class cls = o.getClass();
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                // Do not keep static fields
                if (!(Modifier.isStatic(field.getModifiers()))) {
                    try {
                        Object fieldValue = field.get(o);
                        if (fieldValue == null) {
                            // JSONObject.NULL keeps the key in the output, e.g. {"name":null}.
                            // Putting a plain null would remove the key instead.
                            jsonObject.put(field.getName(), JSONObject.NULL);
                        } else {
                            if (fieldValue.getClass().isEnum()) {
                                // Enums are written with toString, which matches stringToEnum's
                                // comparison on read. A toString override must therefore stay
                                // unique per constant to round-trip.
                                jsonObject.put(field.getName(), fieldValue.toString());
                            } else if (isSimpleType(fieldValue)) {
                                if (fieldValue.getClass().isArray()) {
                                    jsonObject.put(field.getName(),
                                            primitiveArrayToJSONArray(fieldValue));
                                } else {
                                    jsonObject.put(field.getName(), fieldValue);
                                }
                            } else if (fieldValue.getClass().isArray()) {
                                // Arrays of every component type, objects included, are handled by
                                // primitiveArrayToJSONArray.
                                jsonObject.put(field.getName(),
                                        primitiveArrayToJSONArray(fieldValue));
                            } else if (fieldValue instanceof List) {
                                jsonObject.put(field.getName(), listToJSONArray((List<?>) fieldValue));
                            } else {
                                // An object graph with a cycle recurses until StackOverflowError.
                                // That is an Error, not an Exception, so neither catch stops it.
                                jsonObject.put(field.getName(), objectToJSONObject(fieldValue));
                            }
                        }
                    } catch (Exception e) {
                        // A failing field is logged and omitted, and the remaining fields are
                        // still written.
                        Log.d(TAG, "Error while converting object to JSON for field " + field + " : " +
                                e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while converting object to JSON: " + e.getMessage());
        }
        return jsonObject;
    }

    public static JSONArray primitiveArrayToJSONArray(Object o) {
        JSONArray jsonArray = new JSONArray();
        // Array.getLength throws IllegalArgumentException when o is not an array.
        final int arrayLen = Array.getLength(o);
        for (int i = 0; i < arrayLen; i++) {
            // Array.get boxes primitive elements, so int[] entries arrive as Integer and pass
            // isSimpleType. A null element throws at getClass().
            final Object valueAt = Array.get(o, i);
            if (valueAt.getClass().isEnum()) {
                jsonArray.put(valueAt.toString());
            } else if (isSimpleType(valueAt)) {
                jsonArray.put(valueAt);
            } else {
                jsonArray.put(objectToJSONObject(valueAt));
            }
        }
        return jsonArray;
    }

    /**
     * The scan compares toString, not name(), and returns null when nothing matches. A non-enum
     * class has no constants, and the loop then throws NullPointerException.
     */
    private static Object stringToEnum(String stringValue, Class enumType) {
        for (Object e : enumType.getEnumConstants()) {
            if (e.toString().equals(stringValue)) {
                return e;
            }
        }
        return null;
    }
}
