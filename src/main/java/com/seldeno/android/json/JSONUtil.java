/*
 * Maps JSON objects onto beans by reflection, and turns beans, maps and collections back into JSON
 * text. load builds the bean with its no-argument constructor, then walks the class and its
 * superclasses and sets each non-static, non-transient field whose name has a non-null value.
 * convert and convertValue coerce each value to the field's type and call load again for nested
 * objects. dump goes the other way through toJSON, recursing into map values, collection items and
 * bean fields.
 */
package com.seldeno.android.json;

import com.seldeno.android.json.annotation.JSONCollection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into beans by their declared field names, and writes beans, maps and lists back
 * to JSON text.
 */
public class JSONUtil {

    /**
     * Text that is not a JSON object becomes an IllegalArgumentException wrapping the parse error.
     */
    public static <T> T load(Class<T> type, String json) {
        try {
            return load(type, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A null object gives null, not an empty bean. A key that is missing or null leaves the field
     * at the value the constructor gave it, and JSON keys with no matching field are ignored.
     */
    public static <T> T load(Class<T> type, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            // Subclass fields are set before inherited ones; Object itself is never scanned.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || json.isNull(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(bean, convert(json.get(field.getName()), field));
                }
            }
            return bean;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("cannot read " + type.getName(), e);
        }
    }

    /**
     * A list field takes each array item through convertValue with the element class and keeps
     * JSON nulls as null, so a List<Integer> given [1, null, "3"] becomes [1, null, 3]. Any other
     * field uses the annotation's class only when the field's declared type can hold it, and its
     * own type otherwise.
     */
    private static Object convert(Object value, Field field) throws JSONException {
        Class<?> type = field.getType();
        JSONCollection collection = field.getAnnotation(JSONCollection.class);
        if (List.class.isAssignableFrom(type)) {
            Class<?> element = collection != null ? collection.type() : elementType(field);
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : convertValue(array.get(i), element));
            }
            return list;
        }
        return convertValue(value, collection != null && type.isAssignableFrom(collection.type())
                ? collection.type() : type);
    }

    /**
     * Reads T from a declared List<T>. A raw list, or an argument that is a wildcard or type
     * variable, falls back to Object, so the items stay as org.json values.
     */
    private static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    /**
     * Numbers come either from a JSON number or from parsed text, so "42" and 42 both give 42.
     * Booleans take a JSON boolean, or text equal to "true" or "1"; anything else is false. A JSON
     * object goes through load only for a concrete bean type, and every other value passes through
     * unchanged.
     */
    private static Object convertValue(Object value, Class<?> type) throws JSONException {
        if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : "true".equals(value.toString()) || "1".equals(value.toString());
        } else if (value instanceof JSONObject && type != Object.class && !type.isAssignableFrom(JSONObject.class)) {
            return load(type, (JSONObject) value);
        }
        return value;
    }

    public static String dump(Object object) {
        return toJSON(object).toString();
    }

    /**
     * null becomes JSONObject.NULL, so the key is still written. Strings, numbers, booleans and
     * org.json values pass through as they are, and map keys become text through String.valueOf.
     */
    private static Object toJSON(Object object) {
        if (object == null) {
            return JSONObject.NULL;
        }
        if (object instanceof String || object instanceof Number || object instanceof Boolean
                || object instanceof JSONObject || object instanceof JSONArray) {
            return object;
        }
        try {
            if (object instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                    json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
                }
                return json;
            }
            if (object instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) object) {
                    array.put(toJSON(item));
                }
                return array;
            }
            JSONObject json = new JSONObject();
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Synthetic fields, such as an inner class's reference to its outer instance,
                    // are skipped.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    json.put(field.getName(), toJSON(field.get(object)));
                }
            }
            return json;
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
