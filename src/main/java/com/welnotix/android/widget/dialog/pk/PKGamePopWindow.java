/*
 * A dropdown popup that shows progress through a three-stage PK game as three item rows and three
 * treasure-box icons. The constructor registers it with the PKGameManager singleton. After that,
 * each status change reaches onStatusChanged, which maps stage types 1 to 4 onto item states and
 * onto which single box is drawn open. The title is filled from the manager's initial blood
 * settings. Tapping the rule text opens a full-screen H5 window, created on the first tap and
 * reused afterwards.
 */
package com.welnotix.android.widget.dialog.pk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.widget.common.H5JsActivityComWindow;
import com.welnotix.android.widget.dialog.BasePopupWindow;

public class PKGamePopWindow extends BasePopupWindow implements PKGameManager.PkGameListener {

    @BindView(R.id.PkPopItem1)
    PkPopItem PkPopItem1;
    @BindView(R.id.PkPopItem2)
    PkPopItem PkPopItem2;
    @BindView(R.id.PkPopItem3)
    PkPopItem PkPopItem3;

    @BindView(R.id.ivBox1)
    ImageView ivBox1;
    @BindView(R.id.ivBox2)
    ImageView ivBox2;
    @BindView(R.id.ivBox3)
    ImageView ivBox3;


    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public static final int PKING = 1;
    public static final int PKENDING = 2;
    public static final int WAITPK = 3;

    @BindView(R.id.layout_NPC)
    LinearLayout layoutNPC;

    @BindView(R.id.tvLemon1)
    TextView tvLemon1;
    @BindView(R.id.tvLemon2)
    TextView tvLemon2;
    @BindView(R.id.tvLemon3)
    TextView tvLemon3;

    @BindView(R.id.tvRule)
    TextView tvRule;


    /**
     * Null until the first rule tap, then kept, so later taps show the same window instance again.
     */
    private H5JsActivityComWindow mActivityH5Windows;

    public PKGamePopWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        // From here on, manager status updates arrive in onStatusChanged and onLostBlood on this
        // instance.
        PKGameManager.getInstance().addListener(this);
        // These calls dereference the bound items right after super(context), so the base class
        // must already have inflated and bound the layout.
        PkPopItem1.setRole(1);
        PkPopItem2.setRole(2);
        PkPopItem3.setRole(3);

        // The format placeholder in the title string is filled with the third-blood value from the
        // manager's initial blood settings.
        tvTitle.setText(String.format(context.getResources().getString(R.string.pop_pk_game_title), PKGameManager.getInstance().getPkGameBloodInit().getThirdblood()));

    }


    public void showDownPkGame(View view) {
        // The x offset centres the popup under the anchor. For example, a root 600 wide and an
        // anchor 100 wide give -(300 - 50) = -250, which shifts the popup left so both centres
        // line up.
        showAsDropDown(view, -(mRootView.getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2), 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pk_game_pop;
    }

    /**
     * Blood-loss events leave this popup unchanged; only status changes update it.
     */
    @Override
    public void onLostBlood(int index) {
    }

    /**
     * Only lemonA is used here, and it goes to whichever item is currently in play. A type outside
     * 1 to 4 changes nothing.
     */
    @Override
    public void onStatusChanged(int type, int lemonA, int lemonB, int star11, int star12) {
        if (type == 1) { //开始类型
            PkPopItem1.pking(lemonA);
            PkPopItem2.pkWait();
            PkPopItem3.pkWait();
            // At the start no stage is finished, so every box is shown closed.
            closeAllBox();
        } else if (type == 2) { //宝箱1类型
            PkPopItem1.pkEnd();
            PkPopItem2.pking(lemonA);
            PkPopItem3.pkWait();
            // Each later type opens the box of the stage that has just ended. Type 2 opens box 1,
            // type 3 opens box 2, and type 4, with all items ended, opens box 3.
            changeBox(ivBox1);
        } else if (type == 3) {//宝箱2类型
            PkPopItem1.pkEnd();
            PkPopItem2.pkEnd();
            PkPopItem3.pking(lemonA);
            changeBox(ivBox2);
        } else if (type == 4) {//宝箱3类型
            PkPopItem1.pkEnd();
            PkPopItem2.pkEnd();
            PkPopItem3.pkEnd();
            changeBox(ivBox3);
        }
    }

    /**
     * Closing all boxes first means at most one box is ever drawn open.
     */
    public void changeBox(ImageView ivBox) {
        closeAllBox();
        openBox(ivBox);

    }


    public void closeAllBox() {  //关闭所有宝箱
        ivBox1.setImageResource(R.drawable.icon_pkbox_close);
        ivBox2.setImageResource(R.drawable.icon_pkbox_close);
        ivBox3.setImageResource(R.drawable.icon_pkbox_close);
    }

    public void openBox(ImageView ivBox) {
        ivBox.setImageResource(R.drawable.icon_pkbox_open);
    }


    @OnClick(R.id.tvRule)
    public void onClick() {
        if (mActivityH5Windows == null)
            mActivityH5Windows = new H5JsActivityComWindow(mContext, APIConfig.getJsApiHost() + "/activity_mobile_tabs?tab=act_friday&persistent=1");
        // Transparency, full-screen size and a fully transparent background are reapplied on every
        // tap, including when the window is reused.
        mActivityH5Windows.setTransparentWeb();
        mActivityH5Windows.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mActivityH5Windows.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mActivityH5Windows.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // scanForActivity resolves an Activity from the context. The window is shown only when one
        // is found and it is not finishing, so it is never attached to a decor view that is going
        // away.
        Activity activity = ActivityManager.scanForActivity(mContext);
        if (activity != null && !activity.isFinishing())

            mActivityH5Windows.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM ,
                    0, 0);
    }


}
