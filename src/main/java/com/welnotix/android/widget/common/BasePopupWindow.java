package com.welnotix.android.widget.common;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the plain pop-up windows (the room's more-menu, the sound-effect picker, the shaking
 * tips): a PopupWindow made from a context, whose subclass sets its own content, or from a
 * content view the caller has already inflated. Unlike widget.dialog.BasePopupWindow it inflates
 * and binds no layout of its own.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
