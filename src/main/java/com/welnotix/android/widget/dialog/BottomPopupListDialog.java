/*
 * Bottom-anchored list dialog built at run time. A non-empty string list becomes one centred row
 * per string, split by 1-pixel dividers, with rounded backgrounds chosen by position and an
 * optional cancel row below. The window is widened to the display width and aligned to the bottom.
 * A tap on any row, including the cancel row, goes to the context when it implements
 * OnDialogItemSelectedListener, otherwise to the listener set with setOnItemClickListener, and the
 * dialog then closes. show refuses to open while the list is null or empty.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 底部弹出方式列表框
 */

@NBSInstrumented
public class BottomPopupListDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used to create rows and cast to Activity in setDialogAttributes, so it must be an Activity.
     */
    private Context mContext;
    private List<String> mTextList;//列表项文字内容
    private OnItemSelectedListener onItemSelectedListener = null;

    /**
     * Converted once when the class loads and used for every item row and the cancel row.
     */
    private static final int LIST_ITEM_HEIGHT = DisplayUtils.dp2px(43);//43dp
    private boolean isDispCancel = true;//是否显示取消按钮
    /**
     * Created only by initDialog when isDispCancel is true and the list is non-empty;
     * setDispCancel needs it to exist.
     */
    private TextView btn;//取消按钮，默认显示

    public BottomPopupListDialog(Context context, List<String> textList) {
        super(context, R.layout.layout_bottom_popup_list_dialog);
        this.mContext = context;
        setTextList(textList);
    }

    /**
     * Only shows or hides the existing cancel row; the flag itself takes effect the next time
     * setTextList rebuilds rows.
     */
    public void setDispCancel(boolean flg) {
        isDispCancel = flg;

        btn.setVisibility(flg ? View.VISIBLE : View.GONE);
    }

    public void setTextList(List<String> textList) {
        mTextList = textList;

        // A null or empty list leaves earlier rows and window settings untouched, and show then
        // refuses to open.
        if (mTextList != null && mTextList.size() > 0) {
            initDialog();
            setDialogAttributes();
        }
    }

    public List<String> getTextList() {
        return mTextList;
    }

    /**
     * Exact equals match against each entry; returns false when no list is set.
     */
    public boolean hasItem(String s) {
        if (mTextList != null) {
            for (String ss : mTextList) {
                if (ss.equals(s))
                    return true;
            }
        }

        return false;
    }

    private void initDialog() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Clearing first lets setTextList rebuild rows without duplicating them.
        rootLayout.removeAllViews();
        LinearLayout.LayoutParams tvParams;
        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LIST_ITEM_HEIGHT);

        for (int i = 0, size = mTextList.size(); i < size; i++) {
            // A divider precedes every row but the first, so three items give row, line, row,
            // line, row.
            if (i > 0) {
                TextView lineTv = new TextView(mContext);
                lineTv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                lineTv.setBackgroundColor(Color.parseColor("#16262626"));
                rootLayout.addView(lineTv);
            }
            TextView tv = new TextView(mContext);
            tv.setText(mTextList.get(i));
            tv.setLayoutParams(tvParams);
            tv.setBackgroundResource(getItemBackground(i, size));
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#cc262626"));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(this);
            rootLayout.addView(tv);
        }
        if (isDispCancel) {
            LinearLayout.LayoutParams btnParams;
            btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);
            // A 4 dp margin above and 10 dp below set the cancel row apart from the list and the
            // bottom edge.
            btnParams.setMargins(0, DisplayUtils.dp2px(4), 0, DisplayUtils.dp2px(10));

            btn = new TextView(mContext);
            btn.setLayoutParams(btnParams);
            btn.setBackgroundResource(R.drawable.selector_round_gray_bg);
            btn.setText("取消");
            btn.setTextSize(14);
            btn.setTextColor(Color.parseColor("#34bf49"));
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(this);
            rootLayout.addView(btn);
        }
    }

    private void setDialogAttributes() {
        WindowManager m = ((Activity)mContext).getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        // Replaces the WRAP_CONTENT width from BaseDialog with the display width in pixels.
        dialogParams.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(dialogParams);

        // Replaces the theme-derived animation set in BaseDialog with AnimationDialog.
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The context takes precedence and only one receiver is called. The cancel row is a
        // TextView too, so receivers also get its clicks and must tell it apart, for example by
        // its text.
        if(mContext instanceof OnDialogItemSelectedListener && v instanceof TextView) {
            ((OnDialogItemSelectedListener) mContext).onItemSelected(v);
        } else if(onItemSelectedListener != null && v instanceof TextView) {
            onItemSelectedListener.onItemSelected(v);
        }

        // Dismisses after every click, whether or not a receiver was called.
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface OnDialogItemSelectedListener {
        void onItemSelected(View v);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v);
    }

    public void setOnItemClickListener(OnItemSelectedListener itemSelectedListener) {
        this.onItemSelectedListener = itemSelectedListener;
    }

    @Override
    public void show() {
        if (mTextList == null || mTextList.size() <= 0)
            return;

        // BaseDialog still applies its clear-screen and activity checks.
        super.show();
    }

    /**
     * A single item gets the fully rounded background. Otherwise the first row is rounded on top,
     * the last on the bottom and middle rows are square, so three items get top, plain, bottom.
     */
    private int getItemBackground(int pos, int size) {
        if (size == 1) {
            return R.drawable.selector_round_gray_bg;
        }

        if (pos == 0) {
            return R.drawable.selector_round_top_gray_bg;
        }

        if (pos == size - 1) {
            return R.drawable.selector_round_bottom_gray_bg;
        }

        return R.drawable.selector_gray_bg;
    }
}
