/*
 * Holds the material service's shared state (the authorized flag, flow-control settings,
 * preferences) and the helpers that the response handlers and authorize tasks call: applying
 * server config, reading and downloading the license, and parsing material JSON. License state
 * lives in three files under the app files directory: the license itself, a version file with the
 * encrypted URL it came from, and a temp file with the encrypted URL of a download in progress.
 * needsLicenseUpdate compares a new URL with the version file, and downloadLicense rewrites the
 * files in an order that keeps the version file pointing only at a license that was fully written.
 */
package com.sensetime.sensearsourcemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sensetime.sensearsourcemanager.config.ConfigKeys;
import com.sensetime.sensearsourcemanager.network.RequestClient;
import com.sensetime.sensearsourcemanager.utils.Logger;
import com.sensetime.sensearsourcemanager.utils.StreamUtils;
import com.sensetime.sensearsourcemanager.utils.StringCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenseArMaterialService {

    private static SenseArMaterialService instance;

    private Context context;

    /**
     * Set by AuthorizeResponseHandler after the first successful authorization; while true, later
     * responses produce no authorize callbacks.
     */
    boolean authorized = false;

    public interface DownloadErrorCode {
    }

    public interface DownloadMaterialListener {
        void onDownloadSuccess(SenseArMaterial material);

        void onDownloadProgress(SenseArMaterial material, float progress, int status);

        void onDownloadError(SenseArMaterial material, int errCode, String errInfo);
    }

    public interface CancelDownloadMaterialListener {

    }

    public interface FetchMaterialListener {
        void onFetchMaterialSuccess(List<SenseArMaterial> materials);

        void onFetchMaterialError(int errCode, String errInfo);
    }


    public interface OnAuthorizedListener {
        void onAuthorized();

        void onAuthorizeError(AuthorizeErrorCode errCode, String errInfo);
    }

    public interface FetchGroupsListener {
        void onFetchGroupsSuccess(List<SenseArMaterialGroupId> list);

        void onFetchGroupsError(int errCode, String errInfo);
    }


    /**
     * The numbers given to the constants are not stored, so callers can compare only the constants
     * themselves.
     */
    public enum AuthorizeErrorCode {

        AUTHORIZE_ERROR_KEY_NOT_MATCHED(1),

        AUTHORIZE_ERROR_INVALID_ARGUMENT(2),

        AUTHORIZE_ERROR_NETWORK_NOT_AVAILABLE(3),

        AUTHORIZE_ERROR_UNKNOWN(4);

        AuthorizeErrorCode(int i) {

        }
    }

    /**
     * Static, so every service instance shares it; it starts as DomesticServer.
     */
    private static SenseArServerType serverType = SenseArServerType.DomesticServer;

    public static SenseArServerType getServerType() {
        return serverType;
    }


    /**
     * When null, flow config is not persisted and cacheMaterialLists only reads the lists instead
     * of storing them.
     */
    private SharedPreferences prefs = null;

    private boolean globalFlowControl = false;

    /**
     * Maps each ad-control key to its control value; applyFlowControlConfig only adds or
     * overwrites entries, so keys missing from a later config keep their earlier values.
     */
    private HashMap<String, Integer> flowControlMap = new HashMap<>();

    /**
     * Reads the FLOW_CONTROL object: the global flag, then AD_CONTROL, a string holding a JSON
     * object of key to value. Each value falls back to 1 when it is not a number, so
     * {"a":0,"b":"x"} stores a=0 and b=1.
     */
    void applyFlowControlConfig(JSONObject pJsonObject) {


        try {
            JSONObject flowConfigJson = pJsonObject.optJSONObject(ConfigKeys.FLOW_CONTROL);
            if (flowConfigJson != null) {


                int global_control = flowConfigJson.optInt(ConfigKeys.GLOBAL_CONTROL, 1);
                // Only the value 1 enables global control; 0, 2 or any other number disables it,
                // and a missing key counts as 1.
                globalFlowControl = (global_control == 1 ? true : false);


                String ad_control = flowConfigJson.optString(ConfigKeys.AD_CONTROL, null);
                if (ad_control != null) {
                    // If AD_CONTROL is not valid JSON the exception is swallowed below: the global
                    // flag is already updated, but the map, the log lines and the saved
                    // preferences are skipped.
                    JSONObject materialFlowControlConfig = new JSONObject(ad_control);

                    Iterator<String> iterator = materialFlowControlConfig.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        int value = materialFlowControlConfig.optInt(key, 1);
                        if (key != null) {
                            this.flowControlMap.put(key, value);
                        }
                    }
                }


                Logger.info("SenseArMaterialService", "setFlowControlConfig global=" + globalFlowControl + ";" + "ad_control=" + ad_control, new Object[0]);

                for (String myKey : this.flowControlMap.keySet()) {
                    Logger.info("SenseArMaterialService", "key= " + myKey + " and value= " + this.flowControlMap.get(myKey), new Object[0]);
                }


                // Saves the whole flow-control object under "ad_flow_control"; commit writes
                // synchronously on the calling thread.
                if (this.prefs != null) {
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString("ad_flow_control", flowConfigJson.toString());
                    editor.commit();
                }

            } else {
                Logger.warn("SenseArMaterialService", "remoteFlowConfigJson is null");
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Logs the REMOTE_FEATURES object when present; isNull is true both for a missing REMOTE_LOG
     * key and for an explicit JSON null, and either case logs an error first.
     */
    final void applyRemoteConfig(JSONObject pJsonObject) {

        JSONObject remoteFeatures = pJsonObject.optJSONObject(ConfigKeys.REMOTE_FEATURES);
        if (remoteFeatures != null) {
            if (remoteFeatures.isNull(ConfigKeys.REMOTE_LOG)) {
                Log.e("SenseArMaterialService", "Remote feature for log is not valid");
            }
            remoteFeatures.optInt(ConfigKeys.REMOTE_LOG, 0);


            Logger.info("SenseArMaterialService", "Set remoteConfigData: " + remoteFeatures.toString(), new Object[0]);
        }
    }

    /**
     * Walks every key of CONFIG_ITEMS and reads enable (default 0) and level (default -1) from
     * each entry that is itself an object; other entries are skipped.
     */
    final void applyConfigItems(JSONObject pJsonObject) {

        JSONObject configItems = pJsonObject.optJSONObject(ConfigKeys.CONFIG_ITEMS);
        if (configItems != null) {
            Iterator<String> localIterator = configItems.keys();
            while (localIterator.hasNext()) {
                String str = localIterator.next();
                JSONObject configItemJson = configItems.optJSONObject(str);
                if (configItemJson != null) {
                    configItemJson.optInt(ConfigKeys.ITEM_ENABLE, 0);
                    configItemJson.optInt(ConfigKeys.ITEM_LEVEL, -1);


                }
            }
        }
    }


    /**
     * Reads the temp file, joins its lines without separators and decrypts the result; a missing
     * file or any read or decrypt failure returns an empty string, and an empty file is returned
     * as is without decrypting.
     */
    final String readTempLicense() {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.TEMP_LICENSE_VERSION_FILE);
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String str = "";
                while (true) {
                    String line = localBufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    str = str + line;
                }
                if (!TextUtils.isEmpty(str)) {
                    str = StringCipher.decrypt(str, RequestClient.cipherKey);
                }
                return str;
            } catch (Exception localException) {
            }
        }
        return "";
    }


    /**
     * Reads the version file, so the result is the URL of the last completed download, not the
     * license content; it returns an empty string on the same conditions as readTempLicense.
     */
    final String readLicense() {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.LICENSE_VERSION_FILE);
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String str = "";
                while (true) {
                    String line = localBufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    str = str + line;
                }
                if (!TextUtils.isEmpty(str)) {
                    str = StringCipher.decrypt(str, RequestClient.cipherKey);
                }
                return str;
            } catch (Exception localException) {
            }
        }
        return "";
    }


    /**
     * Decides whether the license must be downloaded from the URL in settingJson: true when there
     * is a URL and either no license file exists or the URL differs from the stored version.
     */
    final boolean needsLicenseUpdate(JSONObject settingJson) {
        String url = settingJson.optString(ConfigKeys.LICENSE_URL);
        boolean hasChange = false;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.LICENSE_FILE);
            if (file.exists()) {
                try {
                    // With stored URL A and new URL B this is true; it is also true when the
                    // license file exists but the version file does not, because readLicense then
                    // returns an empty string.
                    hasChange = !url.equals(readLicense());
                } catch (Exception localException) {
                }
            } else {
                hasChange = true;
            }
        } else {
            // With no URL, the version file is recreated empty so later readLicense calls return
            // an empty string, and the result stays false.
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.LICENSE_VERSION_FILE);
            try {
                file.delete();
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no download is needed, any leftover temp URL is removed so readTempLicense returns
        // an empty string afterwards.
        if (!hasChange) {
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.TEMP_LICENSE_VERSION_FILE);
            file.delete();
        }
        return hasChange;
    }


    /**
     * Synchronized on the instance so two downloads cannot interleave their file writes. Returns
     * true only if every step completes; any exception, including a malformed URL or a network
     * error, returns false.
     */
    synchronized boolean downloadLicense(String url) {
        boolean flag = false;
        try {
            // the temp file keeps the URL while the download is in progress
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.TEMP_LICENSE_VERSION_FILE);
            file.delete();
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(StringCipher.encrypt(url, RequestClient.cipherKey));
            fileWriter.close();
            // The URL is parsed only after the temp file is written, so even a URL that fails here
            // stays recorded there.
            URL callbackUrl = new URL(url);
            InputStream inputStream = callbackUrl.openConnection().getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.LICENSE_FILE);
            StreamUtils.copy(inputStream, fileOutputStream);
            inputStream.close();
            fileOutputStream.close();
            // The temp file is deleted only after the license is fully copied, and the version
            // file is written last, so it names a URL only once that license is on disk.
            file.delete();
            file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ConfigKeys.LICENSE_VERSION_FILE);
            fileWriter = new FileWriter(file);
            fileWriter.write(StringCipher.encrypt(url, RequestClient.cipherKey));
            fileWriter.close();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }


    /**
     * MATERIAL_CONFIG is a string holding a JSON object whose MATERIAL_LISTS entry is in turn a
     * string holding a JSON array; malformed JSON at either level is silently ignored.
     */
    final void cacheMaterialLists(JSONObject settingJson) {
        String str = settingJson.optString(ConfigKeys.MATERIAL_CONFIG, null);
        if (str != null) {
            try {
                JSONObject configJson = new JSONObject(str);
                str = configJson.optString(ConfigKeys.MATERIAL_LISTS, null);
                if (str != null) {
                    JSONArray materialListJsonArray = new JSONArray(str);
                    if (this.prefs != null) {
                        SharedPreferences.Editor editor = this.prefs.edit();
                        // Stores the material lists under "lists", replacing any earlier value.
                        editor.putString("lists", materialListJsonArray.toString());
                        editor.commit();
                    } else {
                        for (int i = 0; i < materialListJsonArray.length(); i++) {
                            // getJSONObject throws for a non-object element, which ends the loop
                            // through the catch below.
                            JSONObject localJSONObject =materialListJsonArray.getJSONObject(i);
                            if (localJSONObject != null)
                            {
                                localJSONObject.optString(ConfigKeys.GROUP_NAME, null);
                                localJSONObject.optInt(ConfigKeys.GROUP_TYPE, 0);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Builds a SenseArMaterial from one material object. The id, file id and materials entries use
     * getString and throw JSONException when absent; the other fields are optional, defaulting to
     * null, except adLink (empty string) and type (-1). groupId is never set here.
     */
    final SenseArMaterial parseMaterial(JSONObject jo) throws JSONException {
        JSONObject object = jo;
        String id = object.getString(ConfigKeys.MATERIAL_ID);
        String thumbnailUrl = object.optString(ConfigKeys.THUMBNAIL, null);
        String materialFileId = object.getString(ConfigKeys.MATERIAL_FILE_ID);
        String requestId = object.optString(ConfigKeys.REQUEST_ID, null);
        String fileUrl = object.getString(ConfigKeys.MATERIALS);
        String linkUrl = object.optString(ConfigKeys.AD_LINK);

        SenseArMaterial material = new SenseArMaterial();
        material.id = id;
        material.materialFileId = materialFileId;
        material.requestId = requestId;

        material.type = object.optInt(ConfigKeys.MATERIAL_TYPE, -1);
        material.thumbnail = thumbnailUrl;
        material.materials = fileUrl;
        material.adLink = linkUrl;

        material.triggerActions = null;

        // triggerActions stays null unless the array is present and non-empty; each element must
        // hold an integer actionId and a string actionTip, or the whole parse throws.
        JSONArray triggerActionJsonArray = object.optJSONArray(ConfigKeys.TRIGGER_ACTIONS);
        if (triggerActionJsonArray != null) {
            int length = triggerActionJsonArray.length();

            if (length > 0) {
                material.triggerActions = new SenseArMaterial.TriggerAction[length];
                for (int i = 0; i < length; i++) {
                    material.triggerActions[i] = new SenseArMaterial.TriggerAction();
                    material.triggerActions[i].actionId = triggerActionJsonArray.getJSONObject(i).getInt(ConfigKeys.ACTION_ID);
                    material.triggerActions[i].actionTip = triggerActionJsonArray.getJSONObject(i).getString(ConfigKeys.ACTION_TIP);
                }
            } else {
                material.triggerActions = null;
            }
        }

        material.name = object.optString(ConfigKeys.MATERIAL_NAME, null);
        material.adSlogan = object.optString(ConfigKeys.AD_SLOGAN, null);
        material.ideaId = object.optString(ConfigKeys.IDEA_ID, null);
        material.materialInstructions = object.optString(ConfigKeys.MATERIAL_INSTRUCTIONS, null);
        material.extend_info = object.optString(ConfigKeys.EXTEND_INFO, null);
        String extent_info2 = null;

        // optString would turn an explicit JSON null into the text "null", so the isNull check
        // keeps that text out of the Base64 decoder.
        if(!object.isNull(ConfigKeys.EXTEND_INFO2)) {
            extent_info2 = object.optString(ConfigKeys.EXTEND_INFO2);
        }
        if (extent_info2 != null && extent_info2.length() > 0) {
            try {
                // Flag 0 is Base64.DEFAULT; decoding uses the platform default charset, and a
                // decode failure leaves extend_info2 unset.
                material.extend_info2 = new String(Base64.decode(extent_info2.getBytes(), 0));

            } catch (Exception exception) {
            }

        }

        return material;
    }
}
