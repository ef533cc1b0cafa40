/*
 * Returns true for the search key so the dialog treats it as consumed; every other key returns
 * false and goes through the dialog's normal handling.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 类说明：拦截搜索键。
 */
class MessageDialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return false;
    }
}
