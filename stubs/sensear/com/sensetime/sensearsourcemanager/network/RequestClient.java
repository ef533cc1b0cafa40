// Stand-in for the SenseAR material SDK's RequestClient: the material server cannot be had, so no
// request is made; it keeps the session token and the answer callbacks' types. There is no licence
// key (cipherKey is null).
package com.sensetime.sensearsourcemanager.network;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestClient {
    public static String token;
    public static final String cipherKey = null;

    private RequestClient() {
    }

    public interface JsonResponseCallback {
        void onResponse(JSONObject response, int statusCode);
    }

    public interface JsonArrayResponseCallback {
        void onResponse(JSONArray response, int statusCode);
    }
}
