package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * The first-recharge offer from the public properties ("first_recharge"): whether it is on, the
 * picture the live room's bottom bar shows, and the page its tap opens.
 */
public class FirstRechargeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean open;
    private String pic_url;
    private String title;
    private String h5_url;

    public boolean isOpen() {
        return open;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getTitle() {
        return title;
    }

    public String getH5_url() {
        return h5_url;
    }
}
