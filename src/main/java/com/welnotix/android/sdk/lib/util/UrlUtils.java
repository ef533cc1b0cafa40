/*
 * Builds, splits and edits URL query strings and fills brace placeholders in URL templates.
 * buildUrl URL-encodes parameter values and appends them, while getParams splits a query into raw,
 * still-encoded values. removeParam and removeParams split the URL with getHost and getParams,
 * decode the values with decodeValues, delete keys and rebuild with buildUrl, so the remaining
 * values are encoded once, not twice. The three geetest keys skip both encoding and decoding, so
 * their values pass through unchanged both ways. replaceUrlWithParams swaps placeholders for
 * current user and room values, or for values from a caller's map.
 */
package com.welnotix.android.sdk.lib.util;

import android.text.TextUtils;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.file.FileUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {
    /**
     * Literal placeholder text. The one-argument replaceUrlWithParams handles all of them except
     * type and actKey.
     */
    public static final String access_token = "{access_token}";
    public static final String room_id = "{room_id}";
    public static final String uid = "{uid}";
    public static final String t = "{t}";
    public static final String type = "{type}";
    public static final String platform = "{platform}";
    public static final String actKey = "{actKey}";

    public static String buildUrl(String url, Map<String, Object> params) {

        if (params == null || params.size() == 0) {
            return url;
        }

        StringBuilder paramsBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                paramsBuilder.append("&");
            }

            String value = "";
            try {
                // geetest captcha values are passed through without URL encoding
                if ("geetest_seccode".equals(key) || "geetest_challenge".equals(key) || "geetest_validate".equals(key)) {
                    value = String.valueOf(params.get(key));
                } else {
                    value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
                }
            } catch (Exception e) {
                // on encoding failure the value stays empty
            }
            paramsBuilder.append(String.format("%s=%s", key, value));
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        if (paramsBuilder.length() > 0) {
            if (urlBuilder.indexOf("?") == -1) {
                urlBuilder.append("?");
            } else {
                urlBuilder.append("&");
            }
            urlBuilder.append(paramsBuilder.toString());
        }

        return urlBuilder.toString();
    }

    public static Map<String, Object> getParams(String url) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (StringUtils.isEmpty(url)) {
            return params;
        }

        int index = url.indexOf('?');
        if (index == -1) {
            return params;
        }

        String paramsStr = url.substring(index + 1);
        String[] paramsList = paramsStr.split("&");
        for (String param : paramsList) {
            String[] keyValue = param.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return params;
    }

    public static String getHost(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        int index = url.indexOf('?');
        if (index > 0 && index <= url.length()) {
            return url.substring(0, index);
        }
        return url;
    }

    public static String getFileName(String url) {
        return url == null ? "" : FileUtils.INSTANCE.getFileName(url);
    }

    /**
     * Examples: "a/b.avatar" becomes "a/b.jpg", and every "avatar" substring in the URL is
     * replaced. "a/b" becomes "a/b.jpg". URLs that already contain .jpg, .png or .jpeg are
     * returned unchanged.
     */
    public static String getFileNameByType(String url) {
        if (!url.contains(".jpg") && !url.contains(".png") && !url.contains(".jpeg")) {
            if (url.contains(".avatar")) {
                url = url.replace("avatar", "jpg");
            } else {
                url = url + ".jpg";
            }
        }
        return url;
    }

    /**
     * Example: "u?a=1&b=x%20y" with key "a" decodes b to "x y", then re-encodes it, giving
     * "u?b=x+y".
     */
    public static String removeParam(String url, String key) {
        String host = getHost(url);
        Map<String, Object> paramsMap = decodeValues(getParams(url));
        paramsMap.remove(key);
        return buildUrl(host, paramsMap);
    }

    public static String removeParams(String url, Set<String> keys) {
        String host = getHost(url);
        Map<String, Object> paramsMap = decodeValues(getParams(url));
        for (String key : keys) {
            paramsMap.remove(key);
        }
        return buildUrl(host, paramsMap);
    }

    /**
     * Decodes the values in place through setValue and returns the same map. A value that fails to
     * decode is left as it was.
     */
    private static Map<String, Object> decodeValues(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if ("geetest_seccode".equals(key) || "geetest_challenge".equals(key) || "geetest_validate".equals(key)) {
                continue;
            }
            try {
                entry.setValue(URLDecoder.decode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                // the value stays as it is
            }
        }
        return params;
    }


    public static String replaceUrlWithParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String oldStr = url;
        // The placeholder is left in the URL when no access token is available.
        if (oldStr.contains(access_token) && !TextUtils.isEmpty(UserUtils.getAccessToken())) {
            oldStr = oldStr.replace(access_token, UserUtils.getAccessToken());
        }

        if (oldStr.contains(room_id)) {
            oldStr = oldStr.replace(room_id, "" + LiveCommonData.getRoomId());
        }

        if (oldStr.contains(uid)) {
            oldStr = oldStr.replace(uid, "" + UserUtils.getUserId());
        }

        if (oldStr.contains(t)) {
            // {t} becomes the current time, formatted as month, day, hour and minute.
            oldStr = oldStr.replace(t, TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.MMddHHmm));
        }

        if (oldStr.contains(platform)) {
            oldStr = oldStr.replace(platform, "android");
        }

        return oldStr;
    }

    public static String appendQuestionMark(String resUrl) {
        String res = resUrl;
        if (!resUrl.contains("?")) {
            res = resUrl + "?";
        }
        return res;
    }

    /**
     * Keys are literal substrings, and every occurrence of a key is replaced. Null or empty values
     * are skipped, leaving the key's text in the URL. Replacements run in the map's iteration
     * order, so a value that contains another key may be replaced again.
     */
    public static String replaceUrlWithParams(String url, Map<String, String> valueMap) {
        if (valueMap == null || TextUtils.isEmpty(url)) {
            return url;
        }
        String oldStr = url;
        Set<String> keys = valueMap.keySet();
        for (String key : keys) {
            if (oldStr.contains(key)) {
                String value = valueMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    oldStr = oldStr.replace(key, value);
                }
            }
        }
        return oldStr;
    }
}
