/*
 * Shows the logged-in user's level progress. A progress bar scaled to 0..100 and a level icon are
 * filled in from the cached coin spend total. bindLevelInfo previews a gift purchase: the
 * secondary progress and the "+N" label show the experience it would add, and a hint names the
 * next level when that purchase would reach it. The layout is bound on construction, bound again
 * on each attach and unbound on detach. Without a logged-in user and cached user info, attaching
 * hides the whole view.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.activity.LevelActivity;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.live.LevelSpanUtils;

public class GiftExpProgressBar extends RelativeLayout {

    Unbinder unbinder;
    @BindView(R.id.tvCurrentLevel)
    TextView tvCurrentLevel;
    @BindView(R.id.levelProgressBar)
    ProgressBar levelProgressBar;
    @BindView(R.id.tvWatchLevel)
    TextView tvWatchLevel;
    @BindView(R.id.tvLevelUpHint)
    TextView tvLevelUpHint;
    @BindView(R.id.tvExpNum)
    TextView tvExpNum;

    private Context mContext;

    public GiftExpProgressBar(Context context) {
        this(context, null);
    }

    public GiftExpProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftExpProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gift_exp_progress, this, true);
        unbinder = ButterKnife.bind(this);
        // Fixes the scale at 100, so progress = 100 × current-level experience ÷ experience needed
        // for the next level.
        levelProgressBar.setMax(100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        unbinder = ButterKnife.bind(this);

        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null ) {
            setVisibility(VISIBLE);
            initData();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void initData() {
        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null) {
            Finance finance = UserCache.INSTANCE.getUserInfo().getFinance();
            LevelUtils.UserLevelInfo info = LevelUtils.getUserLevelInfo(finance != null ? finance.getCoinSpendTotal() : 0L);
            // For example, 300 of 1000 gives (100 × 300) / 1000 = 30.
            int progress = (int) ((float) (levelProgressBar.getMax() * info.getCurLevelExtraNum()) / info.getUpgradeNeedAllNum());
            levelProgressBar.setProgress(progress);
            tvExpNum.setText("");
            LevelSpanUtils.setUserLevelIcon(mContext,tvCurrentLevel,(int)info.getLevel(),DisplayUtils.dp2px(14),(int)info.getDigitalLevel());
        }
    }

    public void bindLevelInfo(GiftListResult.Gift gift,int num){
        // Does nothing after detach, because unbinder is null and the bound views are cleared
        // then.
        if (gift == null || unbinder == null || !UserUtils.isAlreadyLogin() || UserCache.INSTANCE.getUserInfo() ==null){
            return;
        }
        // A paid gift's experience is its coin price times the quantity, for example 2 gifts at
        // 100 coins give 200. For a free gift the quantity itself is used.
        if (!LiveModule.isFreeGift(gift.getId())){
            num = (int)(gift.getCoinPrice() * num);
        }
        UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
        Finance finance = userInfo.getFinance();
        long coinSpendTotal = finance != null ? finance.getCoinSpendTotal() : 0L;
        LevelUtils.UserLevelInfo info = LevelUtils.getUserLevelInfo(coinSpendTotal, UserUtils.getVipType());

        int progress = (int) ((float) (levelProgressBar.getMax() * info.getCurLevelExtraNum()) / info.getUpgradeNeedAllNum());

        // With 300 of 1000 already earned and 200 added, this gives (100 × 500) / 1000 = 50, while
        // the primary progress stays at 30.
        int secondProgress = (int) ((float) (levelProgressBar.getMax() * (info.getCurLevelExtraNum() + num)) / info.getUpgradeNeedAllNum());
        levelProgressBar.setProgress(progress);
        levelProgressBar.setSecondaryProgress(secondProgress);
        tvExpNum.setText("+" + num);

        LevelSpanUtils.setUserLevelIcon(mContext, tvCurrentLevel, (int)info.getLevel(), DisplayUtils.dp2px(14), (int)info.getDigitalLevel());

        // Levels at or beyond the length of the level table never show an upgrade hint.
        if (info.getLevel() < LevelUtils.USER_LEVEL_COINS.length) {
            if (info.getCurLevelExtraNum()+num >= info.getUpgradeNeedAllNum()) {
                long newCoins = coinSpendTotal + num;
                // Looks up the level reached after the purchase so that the hint can name it.
                info = LevelUtils.getUserLevelInfo(newCoins);
                tvLevelUpHint.setVisibility(VISIBLE);
                tvLevelUpHint.setText("升至" + info.getLevelName());
            } else {
                tvLevelUpHint.setVisibility(GONE);
            }
        } else {
            tvLevelUpHint.setVisibility(GONE);
        }
    }

    @OnClick(R.id.tvWatchLevel)
    public void onClick() {
        // Opens the level page only when CheckUtils accepts the context as an activity.
        if (CheckUtils.checkActivityByContext(mContext)){
            mContext.startActivity(new Intent(mContext, LevelActivity.class));
        }
    }
}
