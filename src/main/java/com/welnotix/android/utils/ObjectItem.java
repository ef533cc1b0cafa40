/*
 * Holds a name and an int drawable id in public mutable fields.
 */
package com.welnotix.android.utils;

public class ObjectItem {
    public String name;
    public int drawableID;

    public ObjectItem(String name, int drawable) {
        this.name = name;
        this.drawableID = drawable;
    }

}
