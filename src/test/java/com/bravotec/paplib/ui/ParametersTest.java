package com.bravotec.paplib.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Each parameter key names one selector: no two Parameters constants share a key.
 */
public class ParametersTest {

    @Test
    public void eachKeyResolvesToOneParameter() throws Exception {
        HashMap<String, String> byKey = new HashMap<>();
        for (Method getter : Parameters.Utils.getClass().getMethods()) {
            if (getter.getReturnType() != String.class || getter.getParameterCount() != 0
                    || !getter.getName().startsWith("get") || Modifier.isStatic(getter.getModifiers())) continue;
            String key = (String) getter.invoke(Parameters.Utils);
            assertNull(getter.getName() + " shares its key " + key, byKey.put(key, getter.getName()));
        }
        assertTrue(byKey.size() > 100);
    }
}
