/*
 * Gson and org.json helpers that share one Gson instance. Failures during conversion are caught,
 * and null, "" or the input string is returned instead, except in jsonToMap.
 */
package com.welnotix.android.sdk.lib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JSONUtils {
    /**
     * HTML escaping is off, so characters such as < and & stay literal in the output; Double
     * values go through DoubleTypeAdapter.
     */
    private static Gson mGson = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Double.class, new DoubleTypeAdapter()).create();

    public static final int JSON_INDENT = 4;

    static  String TAG="JSONUtils";

    public static Gson gsonInstance() {
        return mGson;
    }

    /**
     * 将json字符串转换为指定类型的对象
     *
     * @param json      json字符串
     * @param classType 要转换的类型
     * @param <T>       要转换的类型
     * @return 转换后的T类型对象
     */
    public static <T> T fromJsonString(String json, Class<T> classType) {

        // On any Throwable it logs the input and the error and returns null. Gson also returns
        // null for a null or empty string.
        T t = null;
        try {
            t = gsonInstance().fromJson(json, classType);
        } catch (Throwable e) {
            LogUtils.e(TAG,"json 解析失败，json: "+json);
            LogUtils.e(TAG, e);
        }
        return t;
    }

    /**
     * Catches only Exception, unlike the Class overload, and prints the error instead of logging
     * it.
     */
    public static <T> T fromJsonString(String json, Type classType) {
        try {
            return gsonInstance().fromJson(json, classType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将object转换为json字符串
     *
     * @param object 要转换的对象
     * @return 转换后的json字符串
     */
    public static String toJsonString(Object object) {
        // Returns "" if serialization fails.
        String json = "";
        try {
            json = gsonInstance().toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 从Inputstream转化为JSONObject对象
     *
     * @param inputStream JSON流
     * @return JSONObject对象
     */
    public static JSONObject jsonObjectFromInputStream(InputStream inputStream) {
        JSONObject jsonObject = null;
        try {
            // Any read or parse failure yields null.
            jsonObject = new JSONObject(StringUtils.stringFromInputStream(inputStream));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 以Json 数组格式转换成字符串
     */
    public static String toJsonArrayString(Object object) {
        // Elements are rendered by StringUtils.join; no quoting is added here, only the brackets,
        // which is why the capacity is two more than the joined length.
        String separator = ",";
        String rootString = StringUtils.join(separator, object);
        StringBuilder stringBuilder = new StringBuilder(rootString.length() + 2);
        stringBuilder.append('[');
        stringBuilder.append(rootString);
        stringBuilder.append(']');
        return stringBuilder.toString();
    }

    /**
     * 解析成map
     *
     * @param json 需要解析的json 字段
     */
    public static Map<String, Integer> jsonToMap(String json) {
        // Null or empty input gives null, but malformed JSON is not caught and its exception
        // reaches the caller.
        if (TextUtils.isEmpty(json)) return null;
        return gsonInstance().fromJson(json, new TypeToken<HashMap<String, Integer>>() {
        }.getType());
    }

    /**
     * 格式化json字符串，从而使得易读一点。
     */
    public static String formatJson(String originStr) {
        // Only text whose first character is '{' or '[' is reindented by 4 spaces, so leading
        // whitespace means no change. Parse errors, and a null input, print the error and return
        // the input unchanged.
        try {
            if (originStr.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(originStr);
                return jsonObject.toString(JSON_INDENT);
            } else if (originStr.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(originStr);
                return jsonArray.toString(JSON_INDENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originStr;
    }
}
