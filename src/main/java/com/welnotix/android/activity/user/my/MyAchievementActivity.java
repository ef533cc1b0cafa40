/*
 * Builds the signed-in user's achievement screen from the user info cached in UserUtils. onCreate
 * reads that info once and wires three rows to open other screens. It then fills the star and
 * wealth level rows and starts an asynchronous badge request. updateWealthData turns the rank
 * string and the Finance totals into rank text, and showFinanceProgress turns those totals into
 * two progress bars and two level icons. requestMyBadge fetches the user's badges, and showMyBadge
 * writes how many of them are awarded. When no user info is cached, both the level fill and the
 * badge request do nothing.
 */
package com.welnotix.android.activity.user.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.UserBadgeActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.List;

/**
 * 成就页面
 */
public class MyAchievementActivity extends BaseSlideClosableActivity {

    /**
     * Snapshot of the signed-in user's info, taken once in onCreate. The click handlers, the level
     * rows and the badge request all read the id, priv, rank and finance from it, and nothing here
     * reloads it while the screen is open.
     */
    private UserInfoResult mUserInfoResult;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_my_achievement_view);

        mUserInfoResult = UserUtils.getUserInfo();

        //徽章
        findViewById(R.id.id_badge_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAchievementActivity.this,
                        UserBadgeActivity.class);
                // The badge screen is told whose badges to show, that they belong to the viewer,
                // and the user's priv value as user_type.
                intent.putExtra("user_id", mUserInfoResult.getData().getId());
                intent.putExtra("is_myself", true);
                intent.putExtra("user_type", mUserInfoResult.getData().getPriv());
                startActivity(intent);
            }
        });

        //明星等级荣耀
        findViewById(R.id.layout_my_achieve_star_level).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both level rows open the same BannerActivity and differ only in the
                        // title and the long id passed as extras.
                        Intent intent = new Intent(MyAchievementActivity.this, BannerActivity.class);
                        intent.putExtra("title", "明星等级荣耀");
                        intent.putExtra("id", 7L);
                        startActivity(intent);
                    }
                });
        //富豪等级荣耀
        findViewById(R.id.layout_my_achieve_wealth_level).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyAchievementActivity.this, BannerActivity.class);
                        intent.putExtra("title", "富豪等级荣耀");
                        intent.putExtra("id", 16L);
                        startActivity(intent);
                    }
                });

        updateWealthData();
        requestMyBadge();

    }

    /**
     * 更新明星和富豪等级信息
     */
    private void updateWealthData() {
        if (mUserInfoResult != null) {
            findViewById(R.id.id_wealth_rank).setVisibility(View.VISIBLE);
            // A null rank or the string "-1" shows the out-of-range text. Any other value is
            // parsed to an int and formatted through user_zone_wealth_rank, so "12" is shown with
            // 12.
            if (mUserInfoResult.getData().getmRank() == null
                    || mUserInfoResult.getData().getmRank().equals("-1")) {
                ((TextView) findViewById(R.id.id_wealth_rank)).setText(getResources().getString(
                        R.string.user_info_rank_out_of_far_away));
            } else {
                ((TextView) findViewById(R.id.id_wealth_rank))
                        .setText(getResources().getString(R.string.user_zone_wealth_rank,
                                Integer.parseInt(mUserInfoResult.getData().getmRank())));
            }
            // Missing Finance data counts as zero income and zero spending, so both rows are still
            // drawn from the level info LevelUtils returns for 0.
            Finance mFinance = mUserInfoResult.getData().getFinance();
            if (mFinance != null) {
                showFinanceProgress(mFinance.getBeanCountTotal(), mFinance.getCoinSpendTotal());
            } else {
                showFinanceProgress(0, 0);
            }
        }
    }

    /**
     * 显示明星和富豪等级头像与进度条
     *
     * @param beanCountTotal 收益总维C数
     * @param econSpendTotal 消费总MeCoin数
     */
    private void showFinanceProgress(final long beanCountTotal, final long econSpendTotal) {
        // The star row uses total beans received and the wealth row uses total coins spent. For
        // each, the text shows upgradeNeedAllNum minus curLevelExtraNum, and the bar shows the
        // extra as a percentage truncated to an int. With an extra of 30 out of 120, the text says
        // 90 remain and both bars reach 25. With 2 out of 3, the star bar computes 0.6666667 * 100
        // and the wealth bar computes 200 / 3f, and both truncate to 66.
        LevelUtils.LevelInfo levelInfo = LevelUtils.getStarLevelInfo(beanCountTotal);
        //明星等级
        ((TextView) findViewById(R.id.id_user_level_text_view))
                .setText("升至下一级还需获赠" + (levelInfo.getUpgradeNeedAllNum() - levelInfo.getCurLevelExtraNum()) + "维C");
        ((ProgressBar) findViewById(R.id.id_user_level_progressbar))
                .setProgress((int) (((float) levelInfo.getCurLevelExtraNum() / levelInfo.getUpgradeNeedAllNum()) * 100));

        // The star icon goes through the LevelSpanUtils singleton at 14dp with the constant 10 as
        // the last argument. The wealth icon below uses the static helper and passes the level's
        // digital level instead.
        TextView iconView = ((TextView) findViewById(R.id.id_star_level_gif_icon));
        LevelSpanUtils.INSTANCE.setStarLevelIcon(getApplicationContext(), iconView, (int) levelInfo.getLevel(),
                DisplayUtils.dp2px(14), 10);

        //富豪等级
        LevelUtils.LevelInfo wealthLevelInfo = LevelUtils.getUserLevelInfo(econSpendTotal);
        ((TextView) findViewById(R.id.id_wealth_level_text_view))
                .setText("升至下一级只需消费" + (wealthLevelInfo.getUpgradeNeedAllNum() - wealthLevelInfo.getCurLevelExtraNum()) + "柠檬");
        ((ProgressBar) findViewById(R.id.id_wealth_level_progressbar))
                .setProgress((int) ((float) (100L * wealthLevelInfo.getCurLevelExtraNum()) / wealthLevelInfo.getUpgradeNeedAllNum()));

        final TextView wealthLevelIcon = ((TextView) findViewById(R.id.id_wealth_level_icon));
        LevelSpanUtils.setUserLevelIcon(getApplicationContext(), wealthLevelIcon,
                (int) wealthLevelInfo.getLevel(),
                DisplayUtils.dp2px(14), (int) wealthLevelInfo.getDigitalLevel());
    }

    /**
     * 拉取自己徽章列表
     */
    private void requestMyBadge() {
        // Without cached user info there is no id to ask for, so the badge count view keeps its
        // layout text.
        if (mUserInfoResult == null) {
            return;
        }
        // A failure clears the count text, while a success with a null result object leaves the
        // text unchanged.
        UserSystemAPI.requestUserBadges(mUserInfoResult.getData().getId()).execute(new RequestCallback<UserBadgeResult>() {
                                                                               @Override
                                                                               public void onRequestFailure(
                                                                                       UserBadgeResult userBadgeResult) {
                                                                                   showMyBadge(null);
                                                                               }

                                                                               @Override
                                                                               public void onRequestSuccess(
                                                                                       UserBadgeResult userBadgeResult) {
                                                                                   if (userBadgeResult != null) {
                                                                                       showMyBadge(userBadgeResult.getDataList());
                                                                                   }
                                                                               }
                                                                           }
        );
    }

    /**
     * Counts only badges whose ismAward flag is set, so an empty list, or one with no awarded
     * badges, shows the format with 0. A null list, as sent on failure, empties the count view.
     */
    private void showMyBadge(List<UserBadgeResult.Data> dataList) {
        if (dataList != null) {

            int mBadgeCount = 0;
            for (UserBadgeResult.Data data : dataList) {
                if (data.ismAward()) {
                    mBadgeCount++;
                }
            }
            TextView badgeCountTextView = (TextView) findViewById(R.id.id_badge_count);
            badgeCountTextView.setText(getString(R.string.badge_count_text_format, mBadgeCount));
        } else {
            ((TextView) findViewById(R.id.id_badge_count)).setText("");
        }
    }
}
