/*
 * Builds an event's properties through chained calls and sends them to Sensors Analytics. Each put
 * returns the helper, so callers write new
 * SensorsReportHelper().putDeviceId().put(...).track(name). track adds package name, channel and
 * client type just before sending.
 */
package com.welnotix.android.support.sensors;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsReportHelper {
    private JSONObject json = null;

    public SensorsReportHelper() throws Exception {
        this.json = new JSONObject();
    }
    public SensorsReportHelper(JSONObject jsonObject) throws Exception {
        // The caller's object is used as is, so puts and track's extra keys change it; with a null
        // object, every put throws NullPointerException.
        this.json = jsonObject;
    }

    public SensorsReportHelper putDeviceId() throws JSONException {
        put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId());
        return this;
    }

    public SensorsReportHelper putUserId() throws JSONException {
        put("user_memeid", UserUtils.getUserId());
        return this;
    }

    public SensorsReportHelper put(String key, Object value) throws JSONException {
        this.json.put(key, value);
        return this;
    }

    public void track(String eventName) throws Exception {
        // Nothing is sent for a null object or an empty name. The three added keys overwrite any
        // keys of the same name put earlier.
        if (json != null && !StringUtils.isEmpty(eventName)) {
            put("packageName",EnvironmentUtils.getPackageName());
            put("channel",EnvironmentUtils.Config.getChannel());
            put("client_type", "Android");
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventName, json);
        }
    }

    public SensorsReportHelper putTimestamp(String key) throws JSONException {
        this.json.put(key, DateUtils.formatcurrentDate(7));
        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
