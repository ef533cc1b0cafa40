/*
 * Handles a tap on a link span in text. A link made of the room prefix followed by a number opens
 * the broadcast room for that id. Any other non-empty link opens the banner screen with the link
 * and a title. Instrumentation enter and exit calls bracket every click, including the early
 * return.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 用于处理TextView Span点击事件<br>
 */
@NBSInstrumented
public class ShowURLSpan extends android.text.style.URLSpan {
	private Context mContext;
	/**
	 * Title shown on the banner screen; when it is empty, the app name is used instead.
	 */
	private String mContent;

	public ShowURLSpan(Context context, String url, String content) {
		super(url);
		this.mContext = context;
		this.mContent = content;
	}

	@Override
	public void onClick(View widget) {
		NBSActionInstrumentation.onClickEventEnter(widget);
		String url = this.getURL();
		// With no link or no context nothing opens, but the click is still tracked and closed
		// below.
		if (!StringUtils.isEmpty(url) && mContext != null) {
			// 跳到直播间
			if (url.startsWith("http://www.show-room.example/")) {
				try {
					// Everything after the prefix must parse as a long, so a trailing "/123" gives
					// room 123. An empty or non-numeric remainder throws and falls through to the
					// banner screen.
					long roomId = Long.parseLong(url.substring("http://www.show-room.example/".length(), url.length()));
					Intent intent = new Intent(mContext, BroadCastRoomActivity.class);
					// If the room activity is already in the task, the activities above it are
					// cleared rather than a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("room_id", roomId);
					mContext.startActivity(intent);
					// Tracking and exit are repeated here because the return skips the calls at
					// the end.
					SensorsDataAutoTrackHelper.trackViewOnClick(widget);
					NBSActionInstrumentation.onClickEventExit();
					return;

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(mContext, BannerActivity.class);
			intent.putExtra("click_url", this.getURL());
			intent.putExtra("title", StringUtils.isEmpty(this.mContent) ? mContext.getString(R.string.app_name) : this.mContent);
			mContext.startActivity(intent);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(widget);
		NBSActionInstrumentation.onClickEventExit();
	}
}
