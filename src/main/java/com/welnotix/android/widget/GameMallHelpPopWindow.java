/*
 * Popup window that shows the game mall help layout as a drop-down under an anchor view.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

public class GameMallHelpPopWindow extends PopupWindow {

    private Context mContext;
    private View mView;

    public GameMallHelpPopWindow(Context context) {
        super(context);
        mContext = context;
        mView = View.inflate(mContext, R.layout.game_mall_help_pop, null);
        setContentView(mView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Replaces the MATCH_PARENT width set in the constructor. On a 1080px screen at density 3,
        // the width is 1080 − 72 = 1008px and the 36px x offset leaves equal margins on both
        // sides.
        this.setWidth(DisplayUtils.widthPixels - DisplayUtils.dp2px(24));
        this.showAsDropDown(anchor, DisplayUtils.dp2px(12), 0);

    }
}
