/*
 * Parses a JSON array of materials through the service's parseMaterial, tags each one with this
 * handler's groupId, and delivers the list to FetchMaterialListener. A null array forwards the
 * status code. Any failure on one element aborts with code -5 and discards everything parsed so
 * far.
 */
package com.sensetime.sensearsourcemanager;

import com.sensetime.sensearsourcemanager.network.RequestClient;
import com.sensetime.sensearsourcemanager.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MaterialListResponseHandler implements RequestClient.JsonArrayResponseCallback {
    SenseArMaterialService service;
    String groupId;
    SenseArMaterialService.FetchMaterialListener listener;

    @Override
    public void onResponse(JSONArray array, int statusCode) {
        if (array == null) {
            Logger.error("SenseArMaterialService", "No material list");
            if (this.listener != null) {
                this.listener.onFetchMaterialError(statusCode, "No Material List");
            }
            return;
        }
        List<SenseArMaterial> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jo = array.getJSONObject(i);
                SenseArMaterial material = this.service.parseMaterial(jo);
                // parseMaterial leaves groupId unset, so the group comes from this handler.
                material.groupId = this.groupId;
                list.add(material);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onFetchMaterialError(-5, "JSON EXCEPTION");
                }
                return;
            }
        }
        if (this.listener != null) {
            this.listener.onFetchMaterialSuccess(list);
        }
    }
}
