/*
 * Keeps the app's local message store in one SQLite file made by a single instance per process.
 * Each public call looks up a named statement in SQL, and bind turns its :name parameters into ?
 * while collecting the values in order. Writes go through run, which compiles the statement and
 * binds each value by type. Reads go through query, which binds the values as strings and copies
 * every row into a map; toBean can then fill a bean from such a map. The public methods are
 * synchronized on the instance and share one writable database, which db() opens on demand and
 * close() drops.
 */
package com.welnotix.android.storage.abatis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Conversation;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local message database AppDataManager works through: the private messages, the conversation
 * list and the room private messages. Each statement is named (sqlId) and takes its values from a
 * map by :name parameters, bound as SQL arguments. Rows come back as column maps or as beans
 * whose fields match the columns (by @SerializedName, by name, or by the column's camel case).
 */
public final class AbatisService extends SQLiteOpenHelper {

    private static final String TAG = "AbatisService";
    private static final String DB_NAME = "app_data.db";
    private static final int DB_VERSION = 1;
    /**
     * Matches a colon and the word characters after it. A name that appears twice yields two
     * arguments, one for each place it appears.
     */
    private static final Pattern PARAM = Pattern.compile(":(\\w+)");

    /**
     * Matches a conversation between two users whichever side sent it. For uid 5 and fid 9 it
     * finds rows (5, 9) and (9, 5), and bind adds four arguments: uid, fid, fid, uid.
     */
    private static final String PAIR = "((uid = :uid AND fid = :fid) OR (uid = :fid AND fid = :uid))";
    private static final String CONVERSATION_COLUMNS =
            "uid, cid, fid, star_id, tag, type, group_name, from_name, message, pic, audio_url, seconds, "
                    + "time_stamp, un_read_count, bean_count, spend_coin";

    private static final Map<String, String> SQL = new HashMap<>();

    static {
        SQL.put("has_unread_message", "SELECT COUNT(*) FROM conversation WHERE uid = :uid AND un_read_count > 0");
        // The tag is written into the SQL text itself rather than bound, so it takes no entry in
        // the map.
        SQL.put("has_unread_chat_message", "SELECT COUNT(*) FROM conversation WHERE uid = :uid AND un_read_count > 0 AND tag = "
                + Conversation.TAG_FRIEND_CHAT);
        SQL.put("clear_chat_unread_count", "UPDATE conversation SET un_read_count = 0 WHERE uid = :uid AND tag = "
                + Conversation.TAG_FRIEND_CHAT);
        // The replaceAll puts a colon before each column name, so "uid, cid" becomes ":uid, :cid";
        // the map's keys must therefore be the column names. Because (uid, cid) is the primary
        // key, an existing row is replaced as a whole, its un_read_count included.
        SQL.put("insert_conversation", "INSERT OR REPLACE INTO conversation (" + CONVERSATION_COLUMNS + ") VALUES ("
                + CONVERSATION_COLUMNS.replaceAll("(\\w+)", ":$1") + ")");
        SQL.put("clear_conversation_unread_count", "UPDATE conversation SET un_read_count = 0 WHERE uid = :uid AND cid = :cid");
        SQL.put("clear_all_conversation_unread_count", "UPDATE conversation SET un_read_count = 0 WHERE uid = :uid");
        SQL.put("update_conversation_bean_count", "UPDATE conversation SET bean_count = :bean_count WHERE uid = :uid AND cid = :cid");
        SQL.put("update_conversation_time_stamp", "UPDATE conversation SET time_stamp = :time_stamp WHERE uid = :uid AND cid = :cid");
        SQL.put("update_conversationContent",
                "UPDATE conversation SET message = :message, time_stamp = :time_stamp WHERE uid = :uid AND cid = :cid");
        SQL.put("clear_conversation_latest_message", "UPDATE conversation SET message = :latest WHERE uid = :uid AND cid = :cid");
        SQL.put("query_conversation_by_primary_key", "SELECT un_read_count, message FROM conversation WHERE uid = :uid AND cid = :cid");
        SQL.put("query_unread_count_by_id", "SELECT un_read_count FROM conversation WHERE uid = :uid AND cid = :cid");
        // IFNULL makes an owner with no rows get 0 instead of NULL.
        SQL.put("query_total_unread_count",
                "SELECT IFNULL(SUM(un_read_count), 0) AS total_un_read_count FROM conversation WHERE uid = :uid");
        // The tag values to leave out come under the names fid (friend applies), cid and oid
        // (the system and operation notices).
        SQL.put("query_conversation_list_condition", "SELECT * FROM conversation WHERE uid = :uid AND tag <> :fid "
                + "ORDER BY time_stamp DESC LIMIT :count OFFSET :offset");
        SQL.put("query_conversation_list_without_sys", "SELECT * FROM conversation WHERE uid = :uid AND tag NOT IN (:cid, :oid, :fid) "
                + "ORDER BY time_stamp DESC LIMIT :count OFFSET :offset");
        SQL.put("delete_conversation", "DELETE FROM conversation WHERE uid = :uid AND fid = :fid");
        SQL.put("delete_single_conversation", "DELETE FROM conversation WHERE uid = :uid AND cid = :cid");

        SQL.put("insert_message_in_tb", "INSERT INTO message (uid, fid, bean_count, spend_coin, title, message, link_url, avatar, "
                + "cover, send_status, time_stamp, seconds, tag, type) VALUES (:uid, :fid, :bean_count, :spend_coin, :title, "
                + ":message, :link_url, :avatar, :cover, :send_status, :time_stamp, :seconds, :tag, :type)");
        // MAX over no matching rows gives a single row whose time_stamp is NULL.
        SQL.put("query_latest_message_time", "SELECT MAX(time_stamp) AS time_stamp FROM message WHERE " + PAIR);
        SQL.put("query_message_by_id", "SELECT * FROM message WHERE " + PAIR
                + " ORDER BY time_stamp DESC LIMIT :count OFFSET :offset");
        // Finds the _id of a message that was just written by matching its fields. When several
        // rows match, the newest _id wins.
        SQL.put("query_message_id", "SELECT _id FROM message WHERE uid = :uid AND fid = :fid AND send_status = :send_status "
                + "AND time_stamp = :time_stamp ORDER BY _id DESC LIMIT 1");
        SQL.put("update_message_status_by_id", "UPDATE message SET send_status = :send_status, time_stamp = :time_stamp "
                + "WHERE _id = :_id AND uid = :uid AND fid = :fid");
        SQL.put("update_local_message_status", "UPDATE message SET send_status = :send_status, read_status = :read_status, "
                + "time_stamp = :time_stamp WHERE _id = :_id");
        SQL.put("delete_message_by_id", "DELETE FROM message WHERE _id = :_id AND uid = :uid AND fid = :fid");
        SQL.put("delete_message_by_user_id", "DELETE FROM message WHERE " + PAIR);

        SQL.put("insert_room_private_message", "INSERT INTO room_private_message (room_id, uid, message, time_stamp) "
                + "VALUES (:room_id, :uid, :message, :time_stamp)");
        SQL.put("select_room_private_message", "SELECT * FROM room_private_message WHERE room_id = :room_id AND uid = :uid "
                + "AND time_stamp > :time_stamp ORDER BY time_stamp");
        SQL.put("delete_room_private_message_for_time", "DELETE FROM room_private_message WHERE time_stamp < :time_stamp");
    }

    /**
     * The process-wide instance that getInstance creates on its first call.
     */
    private static AbatisService sInstance;

    /**
     * Shared by every statement; null until the first db() call and again after close().
     */
    private SQLiteDatabase mDatabase;

    private AbatisService(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AbatisService getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the long-lived helper holds no activity.
            sInstance = new AbatisService(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per owner (uid) and conversation (cid).
        db.execSQL("CREATE TABLE conversation (uid INTEGER NOT NULL, cid INTEGER NOT NULL, fid INTEGER, star_id INTEGER, "
                + "tag INTEGER, type INTEGER, group_name TEXT, from_name TEXT, message TEXT, pic TEXT, audio_url TEXT, "
                + "seconds INTEGER, time_stamp INTEGER, un_read_count INTEGER DEFAULT 0, bean_count INTEGER DEFAULT 0, "
                + "spend_coin INTEGER DEFAULT 0, PRIMARY KEY (uid, cid))");
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, fid INTEGER, "
                + "bean_count INTEGER, spend_coin INTEGER, title TEXT, message TEXT, link_url TEXT, avatar TEXT, cover TEXT, "
                + "send_status INTEGER, read_status INTEGER DEFAULT 0, time_stamp INTEGER, seconds INTEGER, tag INTEGER, "
                + "type INTEGER)");
        db.execSQL("CREATE TABLE room_private_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER, uid INTEGER, "
                + "message TEXT, time_stamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Also reopens a database that was closed outside this class.
     */
    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        // Cleared first so the next db() opens the database again rather than reuse the closed
        // one.
        mDatabase = null;
        super.close();
    }

    private SQLiteDatabase db() {
        openDatabase();
        return mDatabase;
    }

    /** Runs an insert, update or delete; answers the rows it touched (the new row id for an insert), 0 on failure. */
    public synchronized int execute(String sqlId, Map<String, Object> params) {
        try {
            return run(db(), sqlId, params);
        } catch (Exception e) {
            LogUtils.e(TAG, sqlId + ": " + e);
            return 0;
        }
    }

    /** Runs the statement once per map in one transaction; answers how many runs changed something, 0 on failure. */
    public synchronized int execute(String sqlId, List<Map<String, Object>> paramsList) {
        // Opening happens outside the try, so a failure to open reaches the caller rather than the
        // 0.
        SQLiteDatabase db = db();
        int done = 0;
        db.beginTransaction();
        try {
            for (Map<String, Object> params : paramsList) {
                // An insert that returns a row id counts, but an update or delete that touches no
                // row does not.
                if (run(db, sqlId, params) != 0) {
                    done++;
                }
            }
            // Reached only when every run succeeded; otherwise endTransaction rolls all of them
            // back and done is reset to 0. An empty list commits nothing and answers 0.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(TAG, sqlId + ": " + e);
            done = 0;
        } finally {
            db.endTransaction();
        }
        return done;
    }

    /** The first row's columns by name, or null when there is no row. */
    public synchronized Map<String, Object> executeForMap(String sqlId, Map<String, Object> params) {
        // Answers null both for a failed query and for an empty result.
        List<Map<String, Object>> rows = query(sqlId, params);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row as a bean of the given class; null when the query fails. */
    public synchronized <T> List<T> executeForBeanList(String sqlId, Map<String, Object> params, Class<T> beanClass) {
        List<Map<String, Object>> rows = query(sqlId, params);
        if (rows == null) {
            return null;
        }
        List<T> beans = new ArrayList<>(rows.size());
        try {
            for (Map<String, Object> row : rows) {
                // If any row fails to convert, the whole list is dropped and null is answered.
                beans.add(toBean(row, beanClass));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, sqlId + ": " + e);
            return null;
        }
        return beans;
    }

    private List<Map<String, Object>> query(String sqlId, Map<String, Object> params) {
        List<Object> args = new ArrayList<>();
        String sql = bind(sqlId, params, args);
        String[] selection = new String[args.size()];
        for (int i = 0; i < selection.length; i++) {
            // rawQuery only takes strings, so each value goes through toSqlValue and then
            // String.valueOf. For example, true becomes "1" and 1.5f becomes "1.5", while null
            // stays an SQL NULL.
            selection[i] = args.get(i) == null ? null : String.valueOf(toSqlValue(args.get(i)));
        }
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, selection);
            List<Map<String, Object>> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                // A LinkedHashMap keeps the columns in the order the SELECT lists them.
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), columnValue(cursor, i));
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            LogUtils.e(TAG, sqlId + ": " + e);
            return null;
        } finally {
            // The cursor is closed on both the success and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static int run(SQLiteDatabase db, String sqlId, Map<String, Object> params) {
        List<Object> args = new ArrayList<>();
        String sql = bind(sqlId, params, args);
        android.database.sqlite.SQLiteStatement statement = db.compileStatement(sql);
        try {
            // Statement indexes start at 1, so the i-th collected value goes to position i + 1.
            for (int i = 0; i < args.size(); i++) {
                Object value = toSqlValue(args.get(i));
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Long) {
                    statement.bindLong(i + 1, (Long) value);
                } else if (value instanceof Double) {
                    statement.bindDouble(i + 1, (Double) value);
                } else {
                    // Strings, and any other type, are bound as their toString().
                    statement.bindString(i + 1, value.toString());
                }
            }
            // The statement kind is told from its text, so only statements starting with INSERT
            // answer a row id.
            if (sql.trim().toUpperCase().startsWith("INSERT")) {
                long id = statement.executeInsert();
                // executeInsert gives -1 on failure, which becomes 0. A row id such as 42 is
                // answered as 42.
                return id == -1 ? 0 : (int) Math.max(1, id);
            }
            // Answers the number of rows changed, so a WHERE clause that matches nothing gives 0.
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Replaces each :name by ? and collects the values in order; an unknown sqlId is an error. */
    private static String bind(String sqlId, Map<String, Object> params, List<Object> args) {
        String sql = SQL.get(sqlId);
        if (sql == null) {
            throw new IllegalArgumentException("no statement named " + sqlId);
        }
        // A missing params map counts as empty. Any key not found, for example an absent offset,
        // is bound as NULL.
        Map<String, Object> values = params != null ? params : Collections.<String, Object>emptyMap();
        Matcher m = PARAM.matcher(sql);
        // appendReplacement takes a StringBuffer. Since "?" contains no $ or backslash, it is
        // inserted literally.
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            args.add(values.get(m.group(1)));
            m.appendReplacement(out, "?");
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Widens Boolean, Integer, Short and Byte to Long, and Float to Double, so run's Long, Double
     * and string branches cover every value. Other values pass through unchanged.
     */
    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private static Object columnValue(Cursor cursor, int i) {
        // Integers come back as Long and reals as Double. Text, and any other stored type, is read
        // with getString.
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(i);
        }
    }

    private static <T> T toBean(Map<String, Object> row, Class<T> beanClass) throws Exception {
        // newInstance needs a no-argument constructor that it can reach.
        T bean = beanClass.newInstance();
        // Walks from the bean class up through its superclasses, so inherited fields are filled
        // too.
        for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                SerializedName named = field.getAnnotation(SerializedName.class);
                Object value = null;
                boolean found = false;
                // The column is looked up first by the @SerializedName value, then by the field
                // name, then by its snake case. For example, a field unReadCount finds the column
                // un_read_count.
                for (String column : new String[]{named != null ? named.value() : null, field.getName(), snake(field.getName())}) {
                    if (column != null && row.containsKey(column)) {
                        value = row.get(column);
                        found = true;
                        break;
                    }
                }
                // Columns that are missing or NULL are skipped, so the field keeps its default,
                // for example 0 for a primitive.
                if (found && value != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(value, field.getType()));
                }
            }
        }
        return bean;
    }

    private static String snake(String camel) {
        // Puts an underscore between a lowercase letter or digit and the uppercase letter after
        // it, then lowercases the whole name.
        return camel.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value.toString();
        }
        // Text is parsed as a double before any numeric conversion. For example, "12" becomes 12.0
        // and then int 12. Text that is not a number throws, and executeForBeanList turns that
        // into null.
        Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        }
        if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any nonzero number becomes true, for example 1 becomes true and 0 becomes false.
            return n.longValue() != 0;
        }
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        // Any other field type gets the column value as it was read.
        return value;
    }
}
