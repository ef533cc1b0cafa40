/*
 * Shows the live star's level progress as a bar from 0 to 100. While attached, the view listens
 * for the star-info success notification. Each such notification recomputes progress from the
 * cached star info. On detach it stops listening.
 */
package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.LevelUtils;

/**
 * 明星等级进度条
 * 
 */
public class StarLevelProgressBar extends ProgressBar implements OnDataChangeObserver {

    public StarLevelProgressBar(Context context) {
        super(context);
        init();
    }

    public StarLevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Progress is kept as a percentage, so update has to scale its fraction into this range.
        setMax(100);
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
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            update();
        }
    }

    public void update() {
        // With no cached star info result, the benefit total falls back to 0L. A current-level
        // progress of 0.37 becomes 37 after scaling, and the int cast truncates, so 0.999 shows as
        // 99.
        LevelUtils.LevelInfo info = LevelUtils.getStarLevelInfo(LiveCommonData.getStarInfoResult() != null ? LiveCommonData.getStarInfoResult().getData().getUser().getFinance().getBenefitTotal() : 0L);
        setProgress((int) (info.getCurLevelProgress() * 100f));
    }
}
