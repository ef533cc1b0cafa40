/*
 * Handles the JSON response of an authorize request and turns it into OnAuthorizedListener
 * callbacks. On an OK status it unpacks the data payload, stores the token in RequestClient,
 * passes the payload to the service's cache and config helpers in a fixed order, and downloads a
 * new license when the service says one is needed. The service's authorized flag lets the success
 * callback fire at most once while it stays set. A failed status, a JSON error or a missing
 * response each map to AuthorizeErrorCode values, with the HTTP status code picking the specific
 * code.
 */
package com.sensetime.sensearsourcemanager;

import android.content.Context;
import android.text.TextUtils;

import com.sensetime.sensearsourcemanager.config.ConfigKeys;
import com.sensetime.sensearsourcemanager.network.RequestClient;
import com.sensetime.sensearsourcemanager.utils.LicenseStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three fields must be set before onResponse runs; service and context are used without null
 * checks, while every listener call is guarded.
 */
class AuthorizeResponseHandler implements RequestClient.JsonResponseCallback {
    SenseArMaterialService service;
    Context context;
    SenseArMaterialService.OnAuthorizedListener listener;

    @Override
    public void onResponse(JSONObject response, int statusCode) {
        String errorMsg = "Unknown error";
        if (response != null) {
            try {
                // getString throws when STATUS is missing, which lands in the JSONException branch
                // with the exception text as the message.
                String status = response.getString(ConfigKeys.STATUS);
                if (status.equals("OK")) {
                    boolean validConfig = false;
                    // DATA holds JSON as a string, not a nested object; when it is missing or
                    // empty every config step is skipped and validConfig stays false.
                    String data = response.optString(ConfigKeys.DATA);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject dataJsonObject = new JSONObject(data);
                        // getString throws if TOKEN is missing, which aborts before any cache,
                        // config or license step runs.
                        RequestClient.token = dataJsonObject.getString(ConfigKeys.TOKEN);
                        // Copies the top-level timestamp into the payload so the helpers below see
                        // it; when the response has none, put with null removes the key instead.
                        dataJsonObject.put(ConfigKeys.TIMESTAMP, response.optString(ConfigKeys.TIMESTAMP, null));
                        this.service.cacheMaterialLists(dataJsonObject);
                        this.service.applyFlowControlConfig(dataJsonObject);
                        LicenseStore.getInstance().save(this.context, dataJsonObject);
                        this.service.applyRemoteConfig(dataJsonObject);
                        this.service.applyConfigItems(dataJsonObject);
                        // If the license URL is unchanged, validConfig is true with no network
                        // call; otherwise it is the result of the download.
                        if (this.service.needsLicenseUpdate(dataJsonObject)) {
                            validConfig = this.service.downloadLicense(dataJsonObject.optString(ConfigKeys.LICENSE_URL));
                        } else {
                            validConfig = true;
                        }
                    }
                    // Once authorized, later OK responses neither call onAuthorized again nor
                    // report errors, even when the license download fails.
                    if (!this.service.authorized) {
                        if (validConfig) {
                            if (this.listener != null) {
                                // The listener is notified before the flag is set.
                                this.listener.onAuthorized();
                            }
                            this.service.authorized = true;
                        } else if (this.listener != null) {
                            if (TextUtils.isEmpty(data)) {
                                errorMsg = "server data is empty";
                            } else {
                                errorMsg = "pull lic failed";
                            }
                            this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, errorMsg);
                        }
                    }
                } else if (this.listener != null) {
                    // A non-OK status produces two error calls: first UNKNOWN with the status
                    // text, then one picked by the HTTP code; for example 401 yields UNKNOWN
                    // followed by KEY_NOT_MATCHED.
                    if (status == null) {
                        status = "status is NOT OK";
                    }
                    this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, status);
                    if (statusCode == 401) {
                        this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_KEY_NOT_MATCHED, "Key and Id not matched");
                    } else if (statusCode == 400) {
                        this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_INVALID_ARGUMENT, "Invalid request argument");
                    } else {
                        this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "Unknown error");
                    }
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                if (this.listener != null) {
                    this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, localJSONException.toString());
                }
            }
        } else if (this.listener != null) {
            // With no response body only one error is reported, chosen by statusCode: -302 maps to
            // network not available, 401 and 400 to their own codes, and anything else to unknown.
            if (statusCode == -302) {
                this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_NETWORK_NOT_AVAILABLE, "Network not available");
            } else if (statusCode == 401) {
                this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_KEY_NOT_MATCHED, "Key and Id not matched");
            } else if (statusCode == 400) {
                this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_INVALID_ARGUMENT, "Invalid request argument");
            } else {
                this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "Unknown error");
            }
        }
    }
}
