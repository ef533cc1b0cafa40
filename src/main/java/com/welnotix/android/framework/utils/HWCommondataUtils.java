/*
 * Reads a referrer JSON string from a content provider on devices of two brands, and keeps its
 * channel, callback and taskid values in static fields. buildRequestBody turns those fields into a
 * JSON request body. It returns null until a taskid has been parsed, so getChannelFromReferrer
 * must run first.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welnotix.android.utils.retrofit.PostJsonHelper;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.Arrays;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class HWCommondataUtils
{
    private static String channel;
    private static String callback;
    private static String taskId;


    public static final RequestBody buildRequestBody() {
        if(TextUtils.isEmpty(taskId)){
            return null;
        }
        PostJsonHelper helper = new PostJsonHelper();
        helper.put("channel", channel)
                .put("callback", callback)
                .put("taskid", taskId);
        return helper.create();
    }
    public static String getChannelFromReferrer(Context context)
    {
        // The brand check ignores case. Any other device returns null without querying.
        if(!"Huawei".equalsIgnoreCase(Build.BRAND) && !"HONOR".equalsIgnoreCase(Build.BRAND)){
            return null;
        }
        if (context == null)
            return null;
        Cursor cursor = null;

        String APP_MARKET_URI = "content://com.huawei.appmarket.commondata/item/5";

        String packageNames[] = new String[]{
                "com.welnotix.android"
        };

        String referrer = null;
        try
        {
            // The package name array is passed as the selection arguments.
            cursor = context.getContentResolver().query(Uri.parse(APP_MARKET_URI), null, null, packageNames, null);
            if(cursor == null){
                return referrer;
            }
            cursor.moveToFirst();
            LogUtils.i("HWCommondataUtils", "packageName=" + Arrays.toString(packageNames));
            // More than 4 columns means column 4 is used, 3 or 4 columns means column 0, and fewer
            // means the result is null.
            if(cursor.getColumnCount()>4){
                LogUtils.i("HWCommondataUtils", "referrer=" + cursor.getString(0));
                String channelStr = cursor.getString(4);
                LogUtils.i("HWCommondataUtils", "track id=" + channelStr);
                referrer = channelStr;
            } else if(cursor.getColumnCount()>2){
                referrer = cursor.getString(0);
                LogUtils.i("HWCommondataUtils", "referrer=" + referrer);
            } else {
                LogUtils.i("HWCommondataUtils", "appgallery not support");
            }

            if (!TextUtils.isEmpty(referrer))
            {
                JSONObject jsonObject;
                // A missing key makes getString throw, and the exception is caught below. Fields
                // set before the throw keep their new values, and the raw JSON string is returned
                // because referrer = channel is never reached.
                jsonObject = new JSONObject(referrer);
                channel = jsonObject.getString("channel");
                callback = jsonObject.getString("callback");
                taskId = jsonObject.getString("taskid");
                referrer = channel;
                LogUtils.i("HWCommondataUtils", "json channel id="+jsonObject.getString("channel"));
                LogUtils.i("HWCommondataUtils", "json callback="+jsonObject.get("callback"));
                LogUtils.i("HWCommondataUtils","json taskid="+jsonObject.get("taskid"));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return.
            if(cursor != null){
                cursor.close();
            }
        }
        return referrer;
    }
}
