/*
 * Serializable dialog settings; the button labels default to cancel and confirm text, and both
 * show flags default to false.
 */
package com.welnotix.android.hybrid.data;

import java.io.Serializable;

public class DialogInfo implements Serializable {
    public String cancelText = "取消";

    public String okText = "确认";

    public boolean showCancel;

    public boolean showOk;

    public String content;

    public String title;

    public String modalKey;
}
