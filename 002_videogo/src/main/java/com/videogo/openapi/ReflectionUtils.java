/*
 * Copies values from a JSON object into an object's fields by reflection. It walks the runtime
 * class and its superclasses and matches each field by the key given in its Serializable
 * annotation. Only String, int/Integer, long/Long and boolean/Boolean fields are written, and
 * fields of any other type keep their value.
 */
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 按 @Serializable(name) 把 JSON 的值填入对象的字段（含父类字段）
 */
public class ReflectionUtils {

    private static final String TAG = "ReflectionUtils";

    public static void convJSONToObject(JSONObject json, Object object) throws JSONException {
        // The walk stops before Object, so every class from the runtime class up to Object is
        // scanned. A subclass field and a superclass field that use the same key are both set.
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Serializable annotation = field.getAnnotation(Serializable.class);
                // A field with no annotation, or with an empty name, is not mapped.
                if (annotation == null || annotation.name().length() == 0) {
                    continue;
                }
                String name = annotation.name();
                // A missing key or a JSON null leaves the field's current value in place.
                if (!json.has(name) || json.isNull(name)) {
                    continue;
                }
                // Needed because the mapped fields are usually private.
                field.setAccessible(true);
                try {
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(object, json.getString(name));
                    } else if (type == int.class || type == Integer.class) {
                        // The field's current value is the fallback, so "12" gives 12, while a
                        // value that can't be read as a number, such as "abc", keeps the old
                        // value.
                        field.set(object, json.optInt(name, field.getInt(object)));
                    } else if (type == long.class || type == Long.class) {
                        field.set(object, json.optLong(name, field.getLong(object)));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Booleans are read as text: "1", or "true" in any case, gives true, and
                        // any other text, such as "0" or "yes", gives false.
                        String value = json.getString(name);
                        field.set(object, "1".equals(value) || "true".equalsIgnoreCase(value));
                    }
                } catch (IllegalAccessException e) {
                    // An access failure is only logged, and the loop goes on to the next field.
                    LogUtil.errorLog(TAG, "field " + name, e);
                }
            }
        }
    }
}
