package com.welnotix.android.utils.explorer.db;

import com.welnotix.android.utils.explorer.utils.IDrawFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * What SmartTable shows: a table name, its columns and the format that measures and draws each
 * cell.
 */
public class TableData<T> {

    private final String tableName;
    private final List<Column<T>> columns = new ArrayList<>();
    private final IDrawFormat<T> drawFormat;

    public TableData(String tableName, List<Column<T>> columns, IDrawFormat<T> drawFormat) {
        this.tableName = tableName;
        this.columns.addAll(columns);
        this.drawFormat = drawFormat;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    /** The number of rows: the longest column's. */
    public int getLineSize() {
        int size = 0;
        for (Column<T> column : columns) {
            size = Math.max(size, column.getDatas().size());
        }
        return size;
    }

    /** Drops every column, so the table shows nothing until new data is set. */
    public void clear() {
        columns.clear();
    }
}
