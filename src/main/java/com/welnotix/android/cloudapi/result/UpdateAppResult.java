/*
 * Holds the answer to an update check: whether an update exists (key is_update), whether it may be
 * dismissed, the new version code, the package address and a DescBean of a title plus text lines.
 * Each value is plain, with a getter and setter and no checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A newer version of the app: where to get it, what it brings, and whether the user may put it off.
 */
public class UpdateAppResult extends BaseResult {

    /**
     * Fixed so serialized copies stay readable after changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("is_update")
    private boolean update;
    private boolean closeable;
    private long version_code;
    private String apk_url;
    /**
     * Starts as an empty DescBean so getDesc is non-null unless setDesc or the parsed response
     * gives null.
     */
    private DescBean desc = new DescBean();

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public long getVersion_code() {
        return version_code;
    }

    public void setVersion_code(long version_code) {
        this.version_code = version_code;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public DescBean getDesc() {
        return desc;
    }

    public void setDesc(DescBean desc) {
        this.desc = desc;
    }

    public static class DescBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * Starts empty for the same reason, so callers can loop over it without a null check
         * unless null is set.
         */
        private List<String> items = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

    }

}
