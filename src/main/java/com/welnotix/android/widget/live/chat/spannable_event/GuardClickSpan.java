/*
 * Makes a span of chat text open the LiveRankActivity ranking screen when tapped, passing page
 * number 2 through the intent. It then reports the click to the Sensors Data analytics helper.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.activity.mobile.show.LiveRankActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuardClickSpan extends ClickableSpan{
	@Override
	@SensorsDataInstrumented
	public void onClick(View widget) {
		Intent intent = new Intent(widget.getContext(), LiveRankActivity.class);
		intent.putExtra(LiveRankActivity.PAGE_NUMBER_INTENT, 2);
		widget.getContext().startActivity(intent);
		SensorsDataAutoTrackHelper.trackViewOnClick(widget);
	}
}
