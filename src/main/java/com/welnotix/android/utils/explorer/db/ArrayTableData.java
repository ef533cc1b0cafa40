package com.welnotix.android.utils.explorer.db;

import com.welnotix.android.utils.explorer.utils.IDrawFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * A table built from rows of values: data[row][column], each column titled by titleNames.
 */
public class ArrayTableData<T> extends TableData<T> {

    private ArrayTableData(String tableName, List<Column<T>> columns, IDrawFormat<T> drawFormat) {
        super(tableName, columns, drawFormat);
    }

    /**
     * A row shorter than the titles leaves its last cells empty (null); values past the last
     * title are not shown.
     */
    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        List<Column<T>> columns = new ArrayList<>();
        for (int col = 0; col < titleNames.length; col++) {
            List<T> cells = new ArrayList<>();
            for (T[] row : data) {
                cells.add(col < row.length ? row[col] : null);
            }
            columns.add(new Column<>(titleNames[col], cells));
        }
        return new ArrayTableData<>(tableName, columns, drawFormat);
    }
}
