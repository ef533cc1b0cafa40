package com.welnotix.android.utils.explorer.db;

/**
 * One cell as a draw format sees it: its data, the text shown, its column and its row.
 */
public class CellInfo<T> {

    public T data;
    public String value;
    public Column<T> column;
    public int row;

    public CellInfo(T data, String value, Column<T> column, int row) {
        this.data = data;
        this.value = value;
        this.column = column;
        this.row = row;
    }
}
