/*
 * Holds three payment-page titles read from title_1_10, title_10_100 and title_100_over. Each
 * getter fills in a built-in default when its value is empty and stores it, so later reads return
 * the same text unless a setter replaces it.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class NewUserShowTitleInPay {
    @SerializedName(value = "title_1_10")
    private String title_1_10;
    @SerializedName(value = "title_10_100")
    private String title_10_100;
    @SerializedName(value = "title_100_over")
    private String title_100_over;




    /**
     * When StringUtils.isEmpty reports the title empty, the default is written back into the field
     * before it is returned.
     */
    public String getTitle_1_10() {
        if (StringUtils.isEmpty(title_1_10)){
            title_1_10="首充送¥30礼包";
        }
        return title_1_10;
    }

    public void setTitle_1_10(String title_1_10) {
        this.title_1_10 = title_1_10;
    }

    public String getTitle_10_100() {
        if (StringUtils.isEmpty(title_10_100)){
            title_10_100="首充送¥88礼包";
        }
        return title_10_100;
    }

    public void setTitle_10_100(String title_10_100) {
        this.title_10_100 = title_10_100;
    }

    public String getTitle_100_over() {
        if (StringUtils.isEmpty(title_100_over)){
            title_100_over="首充送¥300礼包";
        }
        return title_100_over;
    }

    public void setTitle_100_over(String title_100_over) {
        this.title_100_over = title_100_over;
    }
}
