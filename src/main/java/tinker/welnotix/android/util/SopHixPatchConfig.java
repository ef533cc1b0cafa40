/*
 * Result type, extending BaseResult, that maps string keys to PatchDetail entries, each of which
 * groups PatchInfo lists under tag keys for one app version. The map getters create an empty
 * HashMap on first access and keep it, so callers can put entries without a null check. toString
 * on both this class and PatchDetail serializes the object through JSONUtils.
 */
package tinker.welnotix.android.util;

import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tinker.welnotix.android.BuildInfo;

public class SopHixPatchConfig extends BaseResult {

    private Map<String, PatchDetail> map;

    public static class PatchDetail implements Serializable {
        /**
         * Defaults to the build's VERSION_NAME when an instance is constructed; setVerison can
         * replace it.
         */
        private String verison = BuildInfo.VERSION_NAME; //当前版本
        private Map<String, List<PatchInfo>> patchTag; //补丁标签
        public Map<String, List<PatchInfo>> getPatchTag() {
            if(patchTag == null){
                patchTag = new HashMap<>();
            }
            return patchTag;
        }
        public void setPatchTag(Map<String, List<PatchInfo>> patchTag) {
            this.patchTag = patchTag;
        }
        public String getVerison() {
            return verison;
        }
        public void setVerison(String verison) {
            this.verison = verison;
        }
        @Override
        public String toString() {
            return JSONUtils.toJsonString(this);
        }
    }

    //补丁信息
    public static class PatchInfo implements Serializable {
        private String tag;//标记
        private int handlePatchVersions;//补丁版本号
        public String getTag() {
            return tag;
        }
        public void setTag(String tag) {
            this.tag = tag;
        }
        public int getHandlePatchVersions() {
            return handlePatchVersions;
        }
        public void setHandlePatchVersions(int handlePatchVersions) {
            this.handlePatchVersions = handlePatchVersions;
        }
    }

    public Map<String, PatchDetail> getMap() {
        // The map is created once and stored, so entries put into the returned map persist in this
        // object.
        if(map == null){
            map = new HashMap<>();
        }
        return map;
    }

    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }

}
