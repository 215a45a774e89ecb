// Stand-in for HUAWEI AGConnect datastore: marks a field kept in SharedPreferences (file, key, cipher; a dynamic key gets a suffix).
package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SharedPreference {
    Class<?> crypto();

    String fileName();

    boolean isDynamic();

    String key();
}
