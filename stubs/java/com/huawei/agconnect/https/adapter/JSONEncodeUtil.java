// Stand-in for HUAWEI AGConnect https adapter: an object's fields to JSON text (lists, maps and nested objects too).
package com.huawei.agconnect.https.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

public class JSONEncodeUtil {
    private final boolean withSuperFields;
    private final boolean skipNulls;

    // withSuperFields: the fields of superclasses too; skipNulls: null fields left out
    public JSONEncodeUtil(boolean withSuperFields, boolean skipNulls) {
        this.withSuperFields = withSuperFields;
        this.skipNulls = skipNulls;
    }

    public String toJson(Object object) throws JSONException {
        return String.valueOf(value(object));
    }

    private Object value(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(value(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), value(entry.getValue()));
            }
            return object;
        }
        for (Class<?> cls = value.getClass(); cls != null && cls != Object.class; cls = withSuperFields ? cls.getSuperclass() : null) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue;
                try {
                    fieldValue = field.get(value);
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot read " + field.getName());
                }
                if (fieldValue != null || !skipNulls) {
                    object.put(field.getName(), value(fieldValue));
                }
            }
        }
        return object;
    }
}
