/*
 * Wraps the help entries in a BaseResult as a list of HelpBean holders, each with an id, a title
 * and the address its page opens at. Nothing is derived or checked.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The help centre's entries, each opening a page.
 */
public class HelpListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Empty by default, so callers iterating getData see no entries instead of null, unless
     * setData has passed null.
     */
    private List<HelpBean> data = new ArrayList<>();

    public List<HelpBean> getData() {
        return data;
    }

    public void setData(List<HelpBean> data) {
        this.data = data;
    }

    public static class HelpBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Field names keep their underscores, and so do their accessors, such as get_id and
         * getClick_url.
         */
        private String _id;
        private String title;
        private String click_url;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

    }

}
