package com.welnotix.android.utils.explorer.db;

import java.util.List;

/**
 * One column of a table: its title and its cells, top to bottom.
 */
public class Column<T> {

    private final String columnName;
    private final List<T> datas;

    public Column(String columnName, List<T> datas) {
        this.columnName = columnName;
        this.datas = datas;
    }

    public String getColumnName() {
        return columnName;
    }

    public List<T> getDatas() {
        return datas;
    }
}
