/*
 * Shows text stating how much more the live star needs for the next level. While attached, it
 * listens for the star-info success notification and rebuilds the text from the cached star info
 * each time one arrives.
 */
package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.LevelUtils;

public class StarLevelProgressCountView extends TextView implements OnDataChangeObserver {

    public StarLevelProgressCountView(Context context) {
        super(context);
    }

    public StarLevelProgressCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            update();
        }
    }

    public void update() {
        // A missing star info result is treated as a benefit total of 0L.
        LevelUtils.LevelInfo info = LevelUtils.getStarLevelInfo(LiveCommonData.getStarInfoResult() != null ? LiveCommonData.getStarInfoResult().getData().getUser().getFinance().getBenefitTotal() : 0L);
        // The remaining amount is the level's full requirement minus what has already been earned
        // within it. For example, 1000 needed with 350 earned gives 650, which is formatted into
        // the star_upgrade_info string.
        long upgradeNeedNum = info.getUpgradeNeedAllNum() - info.getCurLevelExtraNum();
        setText(getContext().getString(R.string.star_upgrade_info, upgradeNeedNum));
    }
}
