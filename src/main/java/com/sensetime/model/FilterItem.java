package com.sensetime.model;

/**
 * A filter choice: its name and the path of its model file.
 */
public class FilterItem {
    public String name;
    public String path;

    public FilterItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
