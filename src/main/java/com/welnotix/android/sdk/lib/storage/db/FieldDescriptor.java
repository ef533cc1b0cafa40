package com.welnotix.android.sdk.lib.storage.db;

/**
 * One database column of an entity, as FieldAnnotationReader reads it from the getter's @Field.
 */
public class FieldDescriptor {

    private String name;
    private String type;
    private boolean primaryKey;
    private String defaultValue;
    private boolean autoIncrement;
    private boolean notNull;
    private boolean unique;

    public void setName(String name) {
        this.name = name;
    }

    /** The SQLite column type, such as TEXT or INTEGER. */
    public void setType(String type) {
        this.type = type;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
}
