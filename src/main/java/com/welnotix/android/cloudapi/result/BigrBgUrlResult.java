package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * A big-spender room's background, as its room item carries it (bg_url); no caller reads into it.
 */
public class BigrBgUrlResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
