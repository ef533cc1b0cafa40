/*
 * Holds two client-side flags, preload and manual click, both false until their setters run.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class VersionContenInfo implements Serializable {

    private boolean isPreload = false;
    private boolean isClickManually = false;

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }

    public boolean isClickManually() {
        return isClickManually;
    }

    public void setClickManually(boolean clickManually) {
        isClickManually = clickManually;
    }

    @Override
    public String toString() {
        // Renders the whole object as JSON through JSONUtils.toJsonString instead of building the
        // text by hand.
        return JSONUtils.toJsonString(this);
    }
}
