/*
 * Holds three int settings for the friend tab: select_tab, show_flag and show_style. Each maps by
 * field name and is zero when its key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class MainFriendTabShow extends BaseResult {


    /**
     * A missing key leaves 0, the first of the two cases in the note beside the field.
     */
    private int select_tab;// 0 明星 1其他
    private int show_flag;
    private int show_style;

    public int getSelect_tab() {
        return select_tab;
    }

    public void setSelect_tab(int select_tab) {
        this.select_tab = select_tab;
    }

    public int getShow_flag() {
        return show_flag;
    }

    public void setShow_flag(int show_flag) {
        this.show_flag = show_flag;
    }

    public int getShow_style() {
        return show_style;
    }

    public void setShow_style(int show_style) {
        this.show_style = show_style;
    }
}
