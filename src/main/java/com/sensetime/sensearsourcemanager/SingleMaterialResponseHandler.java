/*
 * Parses one material object with the service's parseMaterial and reports it to
 * FetchMaterialListener as a one-element list, so the list callback serves single fetches too. A
 * null object forwards the error code, and a parse failure reports -5 with no success call. Unlike
 * the list handler, groupId is not set here.
 */
package com.sensetime.sensearsourcemanager;

import com.sensetime.sensearsourcemanager.network.RequestClient;
import com.sensetime.sensearsourcemanager.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SingleMaterialResponseHandler implements RequestClient.JsonResponseCallback {
    SenseArMaterialService service;
    SenseArMaterialService.FetchMaterialListener listener;

    @Override
    public void onResponse(JSONObject jo, int errorCode) {
        if (jo == null) {
            Logger.error("SenseArMaterialService", "No material");
            if (this.listener != null) {
                this.listener.onFetchMaterialError(errorCode, "No Material");
            }
            return;
        }
        List<SenseArMaterial> list = new ArrayList();
        try {
            list.add(this.service.parseMaterial(jo));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFetchMaterialError(-5, "JSON EXCEPTION");
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onFetchMaterialSuccess(list);
        }
    }
}
