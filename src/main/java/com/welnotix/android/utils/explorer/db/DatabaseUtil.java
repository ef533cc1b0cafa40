package com.welnotix.android.utils.explorer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a database for the explorer: its table names, a table's column names and all its rows
 * as text. A database that is missing or unreadable gives empty results.
 */
public class DatabaseUtil {

    /** A table name as an SQL identifier: double-quoted, inner quotes doubled. */
    private static String quote(String table) {
        return "\"" + table.replace("\"", "\"\"") + "\"";
    }

    public static List<String> queryTableName(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        if (db == null) {
            return names;
        }
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    public static String[] queryTableColumnName(SQLiteDatabase db, String table) {
        if (db == null) {
            return new String[0];
        }
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table) + " LIMIT 0", null)) {
            return cursor.getColumnNames();
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /** Every row, each value as its text (a blob as its size, NULL as null). */
    public static String[][] queryAll(SQLiteDatabase db, String table) {
        List<String[]> rows = new ArrayList<>();
        if (db == null) {
            return new String[0][];
        }
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table), null)) {
            int count = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                String[] row = new String[count];
                for (int i = 0; i < count; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = "(blob " + cursor.getBlob(i).length + " bytes)";
                            break;
                        default:
                            row[i] = cursor.getString(i);
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows.toArray(new String[0][]);
    }
}
