/*
 * Fills a FieldDescriptor from the Field annotation on a Method, using the default implementation
 * that create() returns; the boolean result tells callers whether the method carried the
 * annotation at all.
 */
package com.welnotix.android.sdk.lib.storage.db.annotation;

import com.welnotix.android.sdk.lib.storage.db.FieldDescriptor;

import java.lang.reflect.Method;

/**
 * 读取字段在数据库中的注解配置
 */
public abstract class FieldAnnotationReader {
    public static FieldAnnotationReader create() {
        return new FieldAnnotationReader() {
            @Override
            public boolean readAnnotation(FieldDescriptor field, Method method) {
                // Only when the annotation is present are its name, type, primary key, default
                // value, auto-increment, not-null and unique settings copied; otherwise the
                // descriptor is left untouched and false is returned.
                Field sfield = method.getAnnotation(Field.class);
                if (sfield != null) {
                    field.setName(sfield.name());
                    field.setType(sfield.type());
                    field.setPrimaryKey(sfield.primaryKey());
                    field.setDefaultValue(sfield.defaultValue());
                    field.setAutoIncrement(sfield.autoIncrement());
                    field.setNotNull(sfield.notNull());
                    field.setUnique(sfield.unique());
                }

                return sfield != null;
            }
        };
    }

    public abstract boolean readAnnotation(FieldDescriptor paramFieldDescriptor, Method paramMethod);
}
