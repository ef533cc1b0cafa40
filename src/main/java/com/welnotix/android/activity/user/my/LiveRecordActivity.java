/*
 * Shows the current user's live totals for a date range on a single-page ViewPager: an accumulated
 * amount, valid days and valid hours, plus a withdraw button. onCreate builds that page and a row
 * of indicator dots. Each onResume, initViews sends a GET request for "/user/live_total" if the
 * user is logged in. The activity is its own RequestCallback, so onRequestSuccess fills the three
 * text views from VcResult, and onRequestFailure sets them to "0". The NBS and Sensors calls
 * surrounding the lifecycle methods and the click handler only report to those agents.
 */
package com.welnotix.android.activity.user.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

@NBSInstrumented
@EnableDragToClose
public class LiveRecordActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,
	RequestCallback<LiveRecordActivity.VcResult>
{
	public NBSTraceUnit _nbs_trace;

	private ViewPager viewPager;
	
	/**
	 * Pages backing the ViewPager. Its size sets the length of imageViews and bounds the loop in
	 * onPageSelected. It holds exactly one page.
	 */
	private ArrayList<View> pageViews;
	
	/**
	 * Scratch reference reused by the dot loop in onCreate; after the loop it points at the last
	 * dot created.
	 */
	private ImageView imageView;
	
	/**
	 * One indicator dot per page, in the same order as the children added to mIndicatorView.
	 */
	private ImageView[] imageViews;
	
	private LinearLayout mIndicatorView;
	
	private TextView tvCashOut;
	
	/**
	 * The only page. The result callbacks look up total_vc inside this view.
	 */
	private View mItemView1;
	private View mItemView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Tracing starts before super.onCreate and activityCreateEndIns ends it as the last step,
		// so all of the setup falls inside the trace.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_record_layout);
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Inflated with no parent, so the page stays detached until the pager adapter attaches it.
		mItemView1 = inflater.inflate(R.layout.live_record_item, null);
		((TextView)mItemView1.findViewById(R.id.hint_layer)).setText("当月累计（维C）");
		tvCashOut = (TextView) mItemView1.findViewById(R.id.tvCashOut);
		// Withdraw tap: passes this activity and -1 to the routing service's verifyToCash.
		tvCashOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view);
				RouterServiceManager.getHandleMessageService().verifyToCash(LiveRecordActivity.this, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		pageViews.add(mItemView1);
		
		// Sized from pageViews, so this is an array of one dot.
		imageViews = new ImageView[pageViews.size()];
		
		viewPager = (ViewPager)findViewById(R.id.live_record_pages);
		mIndicatorView = (LinearLayout) findViewById(R.id.id_indicator_view);
		for (int i = 0; i < pageViews.size(); i++) 
		{
			imageView = new ImageView(LiveRecordActivity.this);
			// Each dot is 6dp square with 3dp margins on both sides, which puts 6dp between
			// neighbouring dots.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(6), DisplayUtils.dp2px(6));
			layoutParams.leftMargin = DisplayUtils.dp2px(3);
			layoutParams.rightMargin = DisplayUtils.dp2px(3);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			
			// The first dot starts white because the pager opens on page 0. The others are grey,
			// the same scheme onPageSelected applies later.
			if (i == 0) 
			{
				imageViews[i].setBackgroundResource(R.drawable.shape_round_live_record_dot_white);
			} 
			else 
			{
				imageViews[i].setBackgroundResource(R.drawable.shape_round_live_record_dot_grey);
			}
			
			mIndicatorView.addView(imageViews[i]);
		}
		
		// The dot row is built but hidden; with one page it would show a single dot.
		mIndicatorView.setVisibility(View.GONE);
		viewPager.setAdapter(new ViewPagerAdapter<View>(pageViews));
		viewPager.setOnPageChangeListener(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	protected void onResume() 
	{
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// Runs on every resume, so the totals reload each time the user comes back to this screen.
		initViews();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	private void initViews() 
	{
		// When no user is logged in, nothing is requested and the text views keep their layout
		// defaults.
		if(UserUtils.isAlreadyLogin())
		{
			// The access token goes in both as a URL argument and as the token for
			// executeWithToken. stime and etime come from TimeUtils.getMonthDay(true) and
			// getMonthDay(false). The response reaches onRequestSuccess or onRequestFailure on
			// this activity.
			new GetMethodRequest<VcResult>(VcResult.class, 
					APIConfig.getAPIHost(), "/user/live_total")
			.addUrlArgument(UserUtils.getAccessToken())
			.addArgument("stime", TimeUtils.getMonthDay(true))
			.addArgument("etime", TimeUtils.getMonthDay(false))
			.executeWithToken(UserUtils.getAccessToken(), this);
		}
	}

	@Override
	public void onPageSelected(int position) 
	{
		NBSActionInstrumentation.onPageSelectedEnter(position, this);
		// Every dot is set to grey first, and then only the one at position is set to white, so
		// exactly one dot is white. This depends on mIndicatorView having one child per page, in
		// page order.
		for (int i = 0; i < pageViews.size(); i++) 
		{
			mIndicatorView.getChildAt(i).setBackgroundResource(R.drawable.shape_round_live_record_dot_grey);
			if (position == i) 
			{
				mIndicatorView.getChildAt(i).setBackgroundResource(R.drawable.shape_round_live_record_dot_white);
			}
		}
		NBSActionInstrumentation.onPageSelectedExit();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public void onRequestSuccess(VcResult result) 
	{
		// A response without data leaves the shown values as they were, unlike a failure, which
		// resets them. Hours are seconds / 3600 formatted with "##0.00": for example, second =
		// 5400 gives 1.5 and is shown as "1.50", and second = 0 gives "0.00". total_vc is searched
		// inside mItemView1, while valid_days and valid_hours are searched across the activity's
		// whole view tree.
		if(result.getData() != null)
		{
			((TextView)mItemView1.findViewById(R.id.total_vc)).setText(StringUtils.formatNumber(result.getData().getVcNum()));
			((TextView)findViewById(R.id.valid_days)).setText(StringUtils.formatNumber(result.getData().getDays()));
			((TextView)findViewById(R.id.valid_hours)).setText(new DecimalFormat("##0.00").format(Double.valueOf(result.getData().getSecond()) / (60 * 60)));
		}
	}

	/**
	 * Sets all three fields to "0" whatever the failed result holds.
	 */
	@Override
	public void onRequestFailure(VcResult result) 
	{
        ((TextView)mItemView1.findViewById(R.id.total_vc)).setText("0");
        ((TextView)findViewById(R.id.valid_days)).setText("0");
        ((TextView)findViewById(R.id.valid_hours)).setText("0");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		// Reports the gesture to NBS, then dispatches normally and returns the normal result.
		NBSGestureInstrument.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() 
	{
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() 
	{
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() 
	{
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Response body mapped by field name. Its optional "data" object holds the integers "earned",
	 * "second" and "day".
	 */
	public class VcResult extends BaseResult
	{

		public class Data implements Serializable
		{
			/**
			 * The accumulated amount shown in total_vc.
			 */
			@SerializedName("earned")
			private int vcNum;
			
			/**
			 * A duration in seconds, which onRequestSuccess converts to hours.
			 */
			@SerializedName("second")
			private int second;
			
			@SerializedName("day")
			private int days;
			
			public int getVcNum() 
			{
				return vcNum;
			}

			public int getSecond() 
			{
				return second;
			}

			public int getDays() 
			{
				return days;
			}
		}

		/**
		 * Null when the response has no "data" field; onRequestSuccess checks for this before
		 * reading it.
		 */
		@SerializedName("data")
		private Data mData;

		public Data getData() 
		{
			return mData;
		}
	}

}
