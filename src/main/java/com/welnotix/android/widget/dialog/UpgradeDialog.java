/*
 * Congratulates the logged-in user on a new wealth level. It computes the level from the cached
 * total coin spend, shows the previous and the current level badges, and lists up to three perks
 * from a per-level table. All of this runs once in the constructor through initView, so the dialog
 * reflects the user cache at construction time. A static slot holds the most recently constructed
 * dialog until it leaves its window, and the only button dismisses it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set in the constructor and cleared in onDetachedFromWindow, not in dismiss.
     */
    private static UpgradeDialog instance;

    private Context mContext;


    private TextView mWealthLevelIvOne;

    private TextView mWealthLevelIvTwo;

    private TextView mUpgradeTip1;
    private TextView mUpgradeTip2;
    private TextView mUpgradeTip3;

    /**
     * The five views must be looked up before initView, which writes to all of them.
     */
    public UpgradeDialog(Context context) {
        super(context, R.layout.upgrade_dialog);
        mContext = context;
        instance = UpgradeDialog.this;

        mWealthLevelIvOne = (TextView) findViewById(R.id.id_wealth_level_icon);
        mWealthLevelIvTwo = (TextView) findViewById(R.id.id_wealth_level_icon2);
        mUpgradeTip1 = (TextView) findViewById(R.id.upgrade_tip1);
        mUpgradeTip2 = (TextView) findViewById(R.id.upgrade_tip2);
        mUpgradeTip3 = (TextView) findViewById(R.id.upgrade_tip3);

        findViewById(R.id.id_dialog_dismiss).setOnClickListener(this);


        initView();
    }


    /**
     * The table is indexed by level, and entry 0 is empty. Each entry holds one to three perks
     * separated by ';', one for each tip view. The table has 33 entries, so any level of 33 or
     * above has no row and hides every tip.
     */
    private final String[] gradeTips ={
            "",
            "发言间隔缩短至8秒;发言字数增加到 30 字啦;解锁了好友功能",
            "发言间隔缩短至 5秒啦",
            "可以和主播私聊啦",
            "可以发送么么表情啦",
            "可以发送柠檬表情啦",
            "解锁了座驾自行车",
            "解锁了一个等级礼物", "解锁了家族功能",
            "解锁了座驾哈雷摩托",
            "发言字数增加到 50 字啦",
            "发言间隔缩短至 3 秒;解锁了新的等级礼物",
            "解锁了座驾玛莎拉蒂",
            "发言字数增加到 80 字啦",
            "解锁了新的等级礼物",
            "解锁了座驾大黄蜂", "可以自定义称号啦",
            "发言间隔缩短至 2秒;解锁了新的等级礼物",
            "解锁了座驾劳斯莱斯",
            "解锁了新的等级礼物",
            "解锁了座驾黑暗骑士",
            "可以自命名一辆座驾;解锁了新的等级礼物",
            "直播间内防踢防禁言",
            "可以自命名的座驾数 +1;解锁了新的等级礼物",
            "发言字数增加到 100 字啦;每日四次禁言 / 踢人机会",
            "可以自命名的座驾数 +1;解锁了座驾豪华超跑;可以推荐主播上热门啦",
            "解锁了座驾天使战马;推荐的次数也增加了",
            "解锁了座驾星空宗主;推荐的次数也增加了",
            "解锁了座驾四爪青龙;推荐的次数也增加了",
            "解锁了座驾西海蛟龙;可以吞噬和强吻主播啦",
            "解锁了座驾五爪金龙;推荐、强吻等特权的次数增加了",
            "解锁了座驾远古火龙;推荐、强吻等特权的次数增加了",
            "解锁了座驾元始祖龙;推荐、强吻等特权的次数增加了"

    };

    public static UpgradeDialog getInstance() {
        return instance;
    }

    private void initView() {
        if (UserUtils.isAlreadyLogin()) {

            // When the user is not logged in or has no finance data, the tip views keep their
            // layout defaults.
            Finance finance = UserCache.INSTANCE.getUserInfo().getFinance();
            if (finance != null) {
                //算出等级
                LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance.getCoinSpendTotal());

                int level = (int) userLevelInfo.getLevel();
                // The first badge shows the level below the new one, using one less for both the
                // level and its digital level. For level 5, the badges show levels 4 and 5, both
                // at a size of 20 dp.
                LevelSpanUtils.setUserLevelIcon(mContext, mWealthLevelIvOne, level - 1, DisplayUtils.dp2px(20), (int) userLevelInfo.getDigitalLevel() - 1);

                LevelSpanUtils.setUserLevelIcon(mContext, mWealthLevelIvTwo, level, DisplayUtils.dp2px(20), (int) userLevelInfo.getDigitalLevel());

                // Guards the array index, so a level past the table hides all tips instead of
                // throwing.
                if (level >= gradeTips.length) {

                    hideAllTips();
                    return;
                }

                String uptip = gradeTips[level];

                if (!TextUtils.isEmpty(uptip)) {
                    // At level 25 the entry splits into three parts and fills all three views. At
                    // level 2 it gives one part, so views two and three are set to GONE.
                    String[] uptips = uptip.split(";");

                    if (uptips != null) {
                        if (uptips.length == 3) {
                            mUpgradeTip1.setText(uptips[0]);
                            mUpgradeTip2.setText(uptips[1]);
                            mUpgradeTip3.setText(uptips[2]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.VISIBLE);
                            mUpgradeTip3.setVisibility(View.VISIBLE);

                        } else if (uptips.length == 2) {
                            mUpgradeTip1.setText(uptips[0]);
                            mUpgradeTip2.setText(uptips[1]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.VISIBLE);
                            mUpgradeTip3.setVisibility(View.GONE);

                        } else if (uptips.length == 1) {
                            mUpgradeTip1.setText(uptips[0]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.GONE);
                            mUpgradeTip3.setVisibility(View.GONE);

                        } else {
                            // Any other part count hides every tip rather than filling only some
                            // of the views.
                            hideAllTips();
                        }
                    } else {
                        hideAllTips();
                    }

                } else {

                    hideAllTips();
                }
            }
        }
    }

    private void hideAllTips() {

        mUpgradeTip1.setVisibility(View.GONE);
        mUpgradeTip2.setVisibility(View.GONE);
        mUpgradeTip3.setVisibility(View.GONE);
    }


    /**
     * Only the dismiss button closes the dialog, but a click on any id is still reported to the
     * instrumentation.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {

            case R.id.id_dialog_dismiss: {
                this.dismiss();
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Clears the static slot once the window is gone, so getInstance then returns null.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        instance = null;
    }
}
