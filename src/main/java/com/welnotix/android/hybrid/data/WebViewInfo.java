/*
 * Serializable web view options; by default a reload isn't forced, refresh stays enabled, the
 * header shows and height is 0.
 */
package com.welnotix.android.hybrid.data;

import java.io.Serializable;

public class WebViewInfo implements Serializable {

    public String type;

    public String url;

    public String title;

    public float height;

    public boolean forceReload = false;

    public boolean disabledRefresh = false;

    public boolean showHeader = true;


}
