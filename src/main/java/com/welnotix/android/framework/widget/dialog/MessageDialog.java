/*
 * Dialog holding package-visible confirm and cancel listeners and a dismiss-on-click flag, built
 * with a null context and layout 0.
 */
package com.welnotix.android.framework.widget.dialog;

import android.view.View;

/**
 * 类说明：用来显示消息的对话框。
 */
public class MessageDialog extends BaseDialog {

    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    boolean dismissOnClick;

    protected MessageDialog() {
        super(null, 0);
    }

}
