// Stand-in for HUAWEI AGConnect https adapter: JSON text to an object of a class, by field name and declared type.
package com.huawei.agconnect.https.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONDecodeUtil {
    public static Object getObject(String json, Class cls) throws JSONException, IllegalAccessException, InstantiationException {
        return object(new JSONObject(json), (Class<?>) cls);
    }

    private static Object object(JSONObject json, Class<?> cls) throws JSONException, IllegalAccessException, InstantiationException {
        Object object;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw (InstantiationException) new InstantiationException(cls.getName()).initCause(e);
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(object, value(json.get(field.getName()), field.getGenericType()));
            }
        }
        return object;
    }

    private static Object value(Object value, Type type) throws JSONException, IllegalAccessException, InstantiationException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Type rawType = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        Class<?> raw = rawType instanceof Class ? (Class<?>) rawType : Object.class;
        if (raw == Object.class) {
            return value;
        }
        if (raw == String.class) {
            return value.toString();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
            if (raw == long.class || raw == Long.class) {
                return n.longValue();
            }
            if (raw == int.class || raw == Integer.class) {
                return n.intValue();
            }
            if (raw == double.class || raw == Double.class) {
                return n.doubleValue();
            }
            if (raw == float.class || raw == Float.class) {
                return n.floatValue();
            }
            if (raw == short.class || raw == Short.class) {
                return n.shortValue();
            }
            return n.byteValue();
        }
        if (raw.isEnum()) {
            return constant(raw, value.toString());
        }
        if (Collection.class.isAssignableFrom(raw)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), args == null ? Object.class : args[0]));
            }
            return list;
        }
        JSONObject json = (JSONObject) value;
        if (Map.class.isAssignableFrom(raw)) {
            Map<Object, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(value(key, args == null ? Object.class : args[0]), value(json.get(key), args == null ? Object.class : args[1]));
            }
            return map;
        }
        return object(json, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object constant(Class raw, String name) {
        return Enum.valueOf(raw, name);
    }
}
