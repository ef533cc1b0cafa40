/*
 * Converts a JSON array of groups into SenseArMaterialGroupId objects and reports them to
 * FetchGroupsListener. A null array reports the caller's status code. Elements lacking an id or a
 * name are skipped without notice. An element that is not a JSON object aborts the whole fetch
 * with code -5. The listener therefore gets either the full filtered list or one error, not both.
 */
package com.sensetime.sensearsourcemanager;

import com.sensetime.sensearsourcemanager.config.ConfigKeys;
import com.sensetime.sensearsourcemanager.network.RequestClient;
import com.sensetime.sensearsourcemanager.utils.Logger;
import com.sensetime.sensearsourcemanager.utils.StringListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupListResponseHandler implements RequestClient.JsonArrayResponseCallback {
    SenseArMaterialService.FetchGroupsListener listener;

    @Override
    public void onResponse(JSONArray array, int statusCode) {
        if (array == null) {
            Logger.error("SenseArMaterialService", "No group list");
            if (this.listener != null) {
                this.listener.onFetchGroupsError(statusCode, "GROUP LIST IS NULL");
            }
            return;
        }
        List<SenseArMaterialGroupId> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            try {
                SenseArMaterialGroupId pair = new SenseArMaterialGroupId();
                // getJSONObject throws for elements that are not objects, which ends the fetch in
                // the catch block below.
                JSONObject jo = array.getJSONObject(i);
                String id = jo.optString(ConfigKeys.GROUP_ID, null);
                if (id != null) {
                    pair.id = id;
                    // The id variable is reused here to hold the group name.
                    id = jo.optString(ConfigKeys.GROUP_NAME, null);
                    if (id != null) {
                        pair.name = id;
                        // The icon may stay null, and StringListParser receives the raw tags
                        // string, which is null when the key is absent.
                        pair.icon = jo.optString(ConfigKeys.GROUP_ICON, null);
                        pair.tags = StringListParser.parse(jo.optString(ConfigKeys.GROUP_TAGS, null));
                        list.add(pair);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onFetchGroupsError(-5, "JSON EXCEPTION");
                }
                return;
            }
        }
        if (this.listener != null) {
            this.listener.onFetchGroupsSuccess(list);
        }
    }
}
