/*
 * Saves the annotated fields of one object as stored preferences, read by reflection one field at
 * a time. write records each annotated field it meets in a set that remove then walks, so remove
 * only reaches fields of classes already passed to write. Both methods lock on the single shared
 * instance.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.datastore.annotation.SharedPreference;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes the @SharedPreference fields of an object through SharedPrefUtil. A dynamic field is
 * stored under its key + "_" + the dynamic key; a null field is removed.
 */
class SharedPrefWriter {
    private static final SharedPrefWriter INSTANCE = new SharedPrefWriter();
    /**
     * Holds each annotated field write has seen, in first-seen order and without duplicates;
     * nothing in this class ever clears it.
     */
    private final Set<Field> writtenFields = new LinkedHashSet<>();

    static SharedPrefWriter getInstance() {
        return INSTANCE;
    }

    /**
     * Removes what the dynamic fields written so far keep under that dynamic key.
     */
    synchronized void remove(String dynamicKey) {
        // Before any write call this set is empty and the loop does nothing; pref is never null
        // here because write adds only annotated fields.
        for (Field field : writtenFields) {
            SharedPreference pref = field.getAnnotation(SharedPreference.class);
            if (pref.isDynamic()) {
                SharedPrefUtil.getInstance().remove(pref.fileName(), pref.key() + "_" + dynamicKey);
            }
        }
    }

    synchronized void write(Object target, String dynamicKey) {
        // Only fields declared on the target's own class are seen; inherited fields are skipped.
        for (Field field : target.getClass().getDeclaredFields()) {
            SharedPreference pref = field.getAnnotation(SharedPreference.class);
            if (pref == null) {
                continue;
            }
            writtenFields.add(field);
            // Example: key "msg" with dynamicKey "42" gives "msg_42"; a non-dynamic field ignores
            // dynamicKey.
            String key = pref.isDynamic() ? pref.key() + "_" + dynamicKey : pref.key();
            try {
                field.setAccessible(true);
                Object value = field.get(target);
                if (value == null) {
                    SharedPrefUtil.getInstance().remove(pref.fileName(), key);
                } else {
                    // The field's declared type is passed, not the runtime class of the value.
                    SharedPrefUtil.getInstance().put(pref.fileName(), key, field.getType(), value, pref.crypto());
                }
            } catch (IllegalAccessException e) {
                // An unreadable field keeps its stored value, and the loop goes on with the
                // remaining fields.
                Logger.e("SharedPrefWriter", "cannot read field " + field.getName());
            }
        }
    }
}
