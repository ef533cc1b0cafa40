package com.welnotix.android.utils.explorer.db;

/**
 * The tables' shared settings: the padding around each cell's text and the column titles' style
 * (null: the cells' style, drawn bold).
 */
public class TableConfig {

    private static final TableConfig INSTANCE = new TableConfig();

    private int verticalPadding = 10;
    private int horizontalPadding = 10;
    private FontStyle columnTitleStyle;

    public static TableConfig getInstance() {
        return INSTANCE;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public TableConfig setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        return this;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public TableConfig setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    public FontStyle getColumnTitleStyle() {
        return columnTitleStyle;
    }

    public void setColumnTitleStyle(FontStyle columnTitleStyle) {
        this.columnTitleStyle = columnTitleStyle;
    }
}
