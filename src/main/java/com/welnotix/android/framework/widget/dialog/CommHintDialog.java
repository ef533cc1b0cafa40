/*
 * Built with a null context, which resolves to the current activity, and layout id 0.
 */
package com.welnotix.android.framework.widget.dialog;

public class CommHintDialog extends BaseDialog {

    protected CommHintDialog() {
        super(null, 0);
    }
}
