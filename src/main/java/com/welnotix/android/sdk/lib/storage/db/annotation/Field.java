package com.welnotix.android.sdk.lib.storage.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity's getter as a database column; FieldAnnotationReader copies its values into the
 * column's FieldDescriptor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Field {
    String name();

    /** The SQLite column type, such as TEXT or INTEGER. */
    String type();

    boolean primaryKey() default false;

    String defaultValue() default "";

    boolean autoIncrement() default false;

    boolean notNull() default false;

    boolean unique() default false;
}
