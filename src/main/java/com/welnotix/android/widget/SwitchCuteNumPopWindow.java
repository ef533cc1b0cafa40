/*
 * A drop-down popup that lists the current user's numbers, read once from the user cache when it
 * is built. Tapping a row sends a set-number command with that number and closes the popup; the
 * cancel view only closes it. show() does nothing unless there are at least two numbers. It sizes
 * the window 124dp wide with one 36dp row per number plus one extra row.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class SwitchCuteNumPopWindow extends PopupWindow {
	private List<Long> mCuteNumList;
	private View mContentView;
	private Context mContext;
	private int mGoldColor;
	/**
	 * Row height in dp, used only for sizing the window. With the extra row, 3 numbers give
	 * (3+1)*36 = 144dp.
	 */
	private final int mItemHeight = 36;

	public SwitchCuteNumPopWindow(Context context) {
		super(context);
		mContext = context;
		mContentView = View.inflate(mContext, R.layout.layout_switch_cute_num_view, null);
		setContentView(mContentView);
		// Focus and a transparent background let a tap outside or the back key close the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);

		mGoldColor = mContext.getResources().getColor(R.color.gift_count_text_color);

		ListView cuteNumList = (ListView) mContentView.findViewById(R.id.cute_num_list);
		// mAdapter is a field initializer, which runs before this body, so it is already set here.
		cuteNumList.setAdapter(mAdapter);
		mContentView.findViewById(R.id.cancle_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// The list is captured now, so later changes to the cache are not seen by this popup.
		if (UserCache.INSTANCE.getUserInfo() != null) {
			mCuteNumList = UserCache.INSTANCE.getUserInfo().getCuteNumList();
			mAdapter.notifyDataSetChanged();
		}

		// With fewer than two numbers there is nothing to switch to; show() checks the same
		// condition.
		if (mCuteNumList == null || mCuteNumList.size() <= 1) {
			dismiss();
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		private final String mCuteNumText = "我的靓号:";

		@Override
		public int getCount() {
			if (null == mCuteNumList || mCuteNumList.isEmpty()) {
				return 0;
			} else {
				return mCuteNumList.size();
			}
		}

		@Override
		public Object getItem(int i) {
			// Rows read mCuteNumList by position directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			// Rows are recycled, so each reuse rewrites the text and the listener. The row
			// layout's root must be a TextView for the cast below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_switch_cute_num_item_view, null);
			}

			String cuteNumText = mCuteNumText + mCuteNumList.get(position);
			SpannableStringBuilder cuteNumSS = new SpannableStringBuilder(cuteNumText);
			// Colours only the number after the label; for example, with 88888 the last five
			// characters turn gold.
			cuteNumSS.setSpan(new ForegroundColorSpan(mGoldColor), mCuteNumText.length(), cuteNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) convertView).setText(cuteNumSS);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v);
					// The chosen number is the command's only argument; the final position ties
					// each listener to the row it was bound with.
					CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SET_CUTE_NUM, new Object[]{mCuteNumList.get(position)}));
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			return convertView;
		}
	};

	public void show(View parent) {
		if (mCuteNumList == null || mCuteNumList.size() <= 1) {
			return;
		}
		setWidth(DisplayUtils.dp2px(124));
		setHeight(DisplayUtils.dp2px((mCuteNumList.size() + 1) * mItemHeight));
		// Places the popup directly below the anchor, shifted 100 pixels to the left of its left
		// edge.
		showAsDropDown(parent, -100, 0);
	}
}
