/*
 * Shows a non-interactive list of gift icons and names for the weekly star ranking. The rows are
 * built from gift ids in LiveCommonData, resolved through GiftUtils. The adapter is created on the
 * first visibility update and rebuilt whenever star info arrives while the view is attached.
 * Touches are passed on to the parent.
 */
package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.GiftUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekStarIconListView extends ListView implements OnDataChangeObserver {

	public WeekStarIconListView(Context context) {
		super(context);
		this.initView();
	}

	public WeekStarIconListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	private void initView() {
		// Disabled so rows cannot be selected; together with onTouchEvent returning false, the
		// list works only as a display.
		this.setEnabled(false);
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
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// ListView still processes the event, but returning false reports it as unconsumed, so the
		// parent's handling takes over.
		return false;
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		if(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)){
		    // A fresh adapter re-reads the ids, so the rows match the newest star info.
		    this.setAdapter(new LocalAdapter()); 
		}
	}

	private final class LocalAdapter extends SimpleAdapter {

		private LocalAdapter() {
			// The "name" key fills the text view and "pic_url" fills the image view. SimpleAdapter
			// routes the image value through setViewImage below.
			super(getContext(), getStarWeekRank(),
					R.layout.layout_live_week_star_item, new String[] {
							"name", "pic_url" }, new int[] {
							R.id.id_live_week_star_gift,
							R.id.id_live_week_star_gift_pic });
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			// Replaces SimpleAdapter's default resource-or-URI handling with a 40dp square URL
			// load that uses the feather drawable as a placeholder.
			ImageUtils.requestImage(v, value, DisplayUtils.dp2px(40),
					DisplayUtils.dp2px(40), R.drawable.img_star_feather);
		}
	}

	private List<HashMap<String, String>> getStarWeekRank() {
		List<HashMap<String, String>> rankList = new ArrayList<HashMap<String, String>>();
		// A null array gives an empty list. Ids for which GiftUtils.a returns null are skipped, so
		// ids {1, 2, 3} with no gift for 2 produce two rows.
		long[] ids = LiveCommonData.S();
        if (ids != null) {
            for (long id : ids) {
                if (GiftUtils.a(id) != null) {
                    HashMap<String, String> weekRankMap = new HashMap<String, String>();
                    weekRankMap.put("name", GiftUtils.a(id).getName());
                    weekRankMap.put("pic_url", GiftUtils.a(id).getPicUrl());
                    rankList.add(weekRankMap);
                }
            }
        }
        return rankList;
	}

	/**
	 * 更新可见性
	 */
	public void updateVisibility() {
		if (LiveCommonData.f()) {
			this.setVisibility(View.VISIBLE);
			if (this.getAdapter() == null) {
				// Created only when absent, so repeated calls keep the adapter built by the last
				// star-info notification.
				this.setAdapter(new LocalAdapter());
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}
}
