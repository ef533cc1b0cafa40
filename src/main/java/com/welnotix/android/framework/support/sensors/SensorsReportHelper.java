/*
 * Builds one analytics event as a JSONObject through chained put calls. track2 then adds the
 * package name, channel and client type and passes the event name and payload to the shared
 * SensorsDataAPI instance.
 */
package com.welnotix.android.framework.support.sensors;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsReportHelper {

    private JSONObject payload = null;

    /**
     * Returns the live object, not a copy.
     */
    public JSONObject getPayload() {
        return payload;
    }

    public SensorsReportHelper() throws Exception {
        payload = new JSONObject();
    }

    /**
     * With a null payload, every put method throws NullPointerException and track2 sends nothing.
     */
    public SensorsReportHelper(JSONObject payload) throws Exception {
        this.payload = payload;
    }

    public SensorsReportHelper putProperty(String key, Object value) throws JSONException {
        payload.put(key, value);

        return this;
    }

    public SensorsReportHelper putTimestamp(String key) throws JSONException {
        payload.put(key, DateUtils.formatCurrentTime(7));
        return this;
    }

    public SensorsReportHelper putUserId() throws JSONException {
        putProperty("user_memeid", UserUtils.getUserId());
        return this;
    }

    /**
     * Does nothing when eventId is empty per StringUtils.isEmpty. The common keys replace any
     * same-named keys the caller set, and they stay in the payload afterwards.
     */
    public void track2(String eventId) throws Exception {
        if (payload != null && !StringUtils.isEmpty(eventId)){
            putProperty("packageName", EnvironmentUtils.getPackageName());
            putProperty("channel", EnvironmentUtils.Config.getChannel());
            putProperty("client_type", "Android");
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventId, payload);
        }
    }

}
