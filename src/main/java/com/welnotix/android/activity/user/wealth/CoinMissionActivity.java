/*
 * Shows the user's coin missions as a list and lets them draw bonuses or jump to the screen that
 * completes each mission. On resume, a pull refresh sends a REQUEST_MISSION command, and a
 * separate recharge-history request decides whether the first-recharge panel is shown. The list is
 * filled only when the MISSION_CHANGE command reaches onMissionChanged, which reads the mission
 * list from Cache into mResultList; the adapter reads that shared field for every row. A row's
 * button either sends GET_BONUS, whose outcome comes back through onGetBonusFinished, or hands the
 * mission id to DoTask, which opens the matching screen.
 */
package com.welnotix.android.activity.user.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.StarFollowingMissionActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.activity.user.account.BindPhoneWithOnePSActivity;
import com.welnotix.android.activity.user.account.BindUserNameActivity;
import com.welnotix.android.activity.user.account.SetNickNameActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.MissionListResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.HtmlTextUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CoinMissionActivity extends BaseSlideClosableActivity implements ZrcListView.OnRefreshStartListener {

	/**
	 * Public so the screen opened for a send-gift mission can read the boolean extra under the
	 * same key.
	 */
	public final static String INTENT_SEND_GIFT = "intent_send_gift";
	/**
	 * Mission ids as they arrive from the server list; DoTask compares each row's id against these
	 * to pick the screen to open.
	 */
	private final static String EDIT_NICK = "edit_nick";
	private final static String ADD_FOLLOWING = "add_following";
	private final static String SEND_GIFT = "send_gift";
	private final static String GRAB_SOFA = "grab_sofa";
	private final static String MONEY = "money";
	private final static String MOBILE_BIND = "mobile_bind";
	private final static String USER_INFO_COMPLETE = "user_info_complete";

	private ZrcListView mRefreshView;
	private TaskPageAdapter mAdapter;
	private MissionListResult mResultList;
	/**
	 * Set just before a GET_BONUS command is sent, holding the id of the mission whose bonus is
	 * being drawn.
	 */
	private String mCurMissionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission);
		initViews();
	}

	@Override
	protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
		// Commands are bound to methods by their name strings, so onGetBonusFinished and
		// onMissionChanged must keep these exact names and stay public, or loading the map throws
		// NoSuchMethodException.
		CommandMapBuilder.from(this, map).build(CommandID.GET_BONUS_FINISH, "onGetBonusFinished").build(CommandID.MISSION_CHANGE, "onMissionChanged");
	}

	private void initViews() {
		mRefreshView = (ZrcListView) findViewById(R.id.id_mission_list);
		mRefreshView.setCacheColorHint(0);
		mRefreshView.setDivider(getResources().getDrawable(R.drawable.list_view_line_divider));
		mRefreshView.setDividerHeight(1);
		mRefreshView.setFadingEdgeLength(0);
		mRefreshView.setVerticalScrollBarEnabled(false);
		// These hints cover only the loading and failed states; no empty-list hint is set for this
		// list.
		mRefreshView.getStateHintView().setRequestingHint(getResources().getString(R.string.loading_mission_info));
		mRefreshView.getStateHintView().setRequestFailedHint(getResources().getString(R.string.request_mission_info_fail));
		mRefreshView.setOnRefreshStartListener(this);
		mRefreshView.setHeaderDividersEnabled(false);
		mRefreshView.setFooterDividersEnabled(false);
		mAdapter = new TaskPageAdapter();
		mRefreshView.setAdapter(mAdapter);
	}

	/**
	 * Runs when GET_BONUS_FINISH arrives, and acts only while ActivityManager.a().e(this) holds.
	 * NEED_BIND_MOBILE opens a dialog whose button starts phone binding. Other non-success codes
	 * show a toast, with AUTH_CODE_ERROR getting its own message, and SUCCESS does nothing here.
	 */
	public void onGetBonusFinished(final CommonResult result) {
		if (ActivityManager.a().e(this)) {
			if (result.a() == ResultCode.NEED_BIND_MOBILE) {
				final StandardDialog dialog = new StandardDialog(this);
				dialog.c(R.string.please_bind_mobile);
				dialog.a(R.string.bind_phone_num_now);
				dialog.a(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(CoinMissionActivity.this, BindPhoneWithOnePSActivity.class));
					}
				});
				dialog.show();
			} else if (result.a() != ResultCode.SUCCESS)
				PromptUtils.showToast(result.a() == ResultCode.AUTH_CODE_ERROR ? R.string.auth_code_error : R.string.draw_bonus_fail);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The mission list is refreshed only when UserUtils.a() holds, but the first-recharge
		// check runs on every resume and is gated separately by UserUtils.e().
		if (UserUtils.a())
			mRefreshView.p();
		checkIsFirstRecharge();
	}

	private void checkIsFirstRecharge() {
		if (UserUtils.e()) {
			// Asks for the recharge records with arguments 1 and 1, which is enough to tell
			// whether any record exists. A failed request leaves the panel in whatever state it
			// already had.
			UserSystemAPI.rechargeRecordList(UserUtils.getAccessToken(), 1, 1).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RechargeRecordListResult>() {

				@Override
				public void onRequestFailure(RechargeRecordListResult result) {

				}

				@Override
				public void onRequestSuccess(RechargeRecordListResult result) {
					// Any record means a recharge has happened, so the first-recharge panel is
					// hidden; otherwise the panel is shown.
					if (result.getDataList().size() > 0) {
						findViewById(R.id.first_recharge_mission).setVisibility(View.GONE);
					} else {

						// The tip text comes from the cached map under "first_charge_tip". It
						// replaces the panel text only when the map exists and StringUtils.b
						// rejects nothing; otherwise the layout's own text stays.
						HashMap<String, String> map = Cache.K();
						if (map != null) {
							String rechargeTip = map.get("first_charge_tip");
							if (!StringUtils.b(rechargeTip))
								HtmlTextUtils.a((TextView) findViewById(R.id.first_recharge_text), rechargeTip);
						}
						findViewById(R.id.first_recharge_mission).setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * The only place mResultList is filled. It reloads the list from Cache, redraws the rows and
	 * then calls q() on the list view.
	 */
	public void onMissionChanged() {
		mResultList = Cache.p();
		mAdapter.notifyDataSetChanged();
		mRefreshView.q();
	}

	@Override
	public void onRefreshStart() {
		// The refresh only sends the request command; the rows change when the matching
		// MISSION_CHANGE command later calls onMissionChanged.
		CommandCenter.a().a(new Command(CommandID.REQUEST_MISSION));
	}

	private class TaskPageAdapter extends SimpleBaseAdapter {

		@Override
		public int getCount() {
			// Returning 0 while mResultList is null keeps getView from running before the first
			// MISSION_CHANGE arrives.
			return mResultList != null ? mResultList.getData().getMissions().size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CoinMissionActivity.this, R.layout.layout_mission_page_item, null);
				// The three child views are cached in the row's tag in a fixed order: name, coin
				// text, action button. getView indexes them 0 to 2.
				convertView.setTag(new View[] { convertView.findViewById(R.id.id_task_name), convertView.findViewById(R.id.id_coin_number), convertView.findViewById(R.id.id_task_item_img) });
			}
			View[] childViews = (View[]) convertView.getTag();
			Map<String, Integer> completedMission = mResultList.getData().getCompletedMission();
			MissionListResult.Data.Mission mission = mResultList.getData().getMissions().get(position);
			// 1: bonus can be drawn, 2: mission not done yet, 3: bonus already drawn
			int missionState = 2;
			for (String id : completedMission.keySet()) {
				if (id.equals(mission.getId())) {
					// A mission found in completedMission gets state 1 when its value is 0 and
					// state 3 for any other value. For example {"edit_nick": 0} makes edit_nick
					// drawable, and a mission missing from the map stays at 2.
					missionState = completedMission.get(id) == 0 ? 1 : 3;
					break;
				}
			}
			((TextView) childViews[0]).setText(mission.getTitle());
			// The "money" mission shows a fixed reward text with no coin amount or colored span.
			if (mission.getId().equals("money")) {
				String string = getString(R.string.award_lots_of_coin2);
				((TextView) childViews[1]).setText(string);
			} else {
				String string = getString(R.string.award_lots_of_coin, mission.getCoin());
				// The colored span covers the first place the coin digits appear in the formatted
				// text. For example, coin 50 in a text with "50" starting at index 3 colors
				// indexes 3 to 5.
				int indexStart = string.indexOf(String.valueOf(mission.getCoin()));
				int indexEnd = indexStart + String.valueOf(mission.getCoin()).length();
				SpannableString stringBuilder = new SpannableString(string);
				ForegroundColorSpan coinColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.award_coin_str_color));
				stringBuilder.setSpan(coinColorSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				((TextView) childViews[1]).setText(stringBuilder);
			}
			updateButtonState(missionState, (Button) childViews[2], mission.getId());
			return convertView;
		}

		private void updateButtonState(final int missionState, final Button button, final String id) {
			// Rows are recycled, so the listener from a previous mission is cleared before the new
			// state is applied.
			button.setOnClickListener(null);
			if (missionState == 1) {
				button.setText(R.string.available);
				button.setTextColor(getResources().getColor(R.color.mission_available));
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id is copied into mCurMissionId when clicked, not when bound, so it
						// names the row that was actually tapped.
						mCurMissionId = id;
						PromptUtils.showProgressDialog(CoinMissionActivity.this, R.string.drawing);
						CommandCenter.a().a(new Command(CommandID.GET_BONUS, mCurMissionId));
					}

				});

			} else if (missionState == 2) {
				button.setText(R.string.do_task);
				button.setTextColor(getResources().getColor(R.color.do_mission));
				button.setOnClickListener(new DoTask(id));
			} else {
				button.setText(R.string.invalid);
				button.setTextColor(getResources().getColor(R.color.mission_invalid));
				button.setOnClickListener(null);
			}
		}
	}

	/**
	 * Maps a not-yet-done mission id to the action that completes it. An id matching none of the
	 * constants does nothing on click.
	 */
	private final class DoTask implements View.OnClickListener {

		private String missionId;

		private DoTask(String onclick) {
			missionId = onclick;
		}

		@Override
		public void onClick(View v) {
			if (EDIT_NICK.equals(missionId)) {
				startActivity(new Intent(CoinMissionActivity.this, SetNickNameActivity.class));
			} else if (ADD_FOLLOWING.equals(missionId)) {
				startActivity(new Intent(CoinMissionActivity.this, StarFollowingMissionActivity.class));
			} else if (SEND_GIFT.equals(missionId)) {
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance forward
				// instead of stacking a new one, and the extra marks the send-gift request.
				Intent intent = new Intent(CoinMissionActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(CoinMissionActivity.INTENT_SEND_GIFT, true);
				startActivity(intent);
			} else if (MONEY.equals(missionId)) {
				AppUtils.b(CoinMissionActivity.this);
			} else if (MOBILE_BIND.equals(missionId)) {
				startActivity(new Intent(CoinMissionActivity.this, BindPhoneWithOnePSActivity.class));
			} else if (USER_INFO_COMPLETE.equals(missionId)) {
				startActivity(new Intent(CoinMissionActivity.this, BindUserNameActivity.class));
			} else if (GRAB_SOFA.equals(missionId)) {
				PromptUtils.showToast("在直播间里点击视频区域即可抢沙发！");
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, EntryActivity is started when ActivityManager.a().f() holds at most one
		// entry.
		if (ActivityManager.a().f().size() <= 1) {
			Intent intent = new Intent(CoinMissionActivity.this, EntryActivity.class);
			startActivity(intent);
		}
	}

}
