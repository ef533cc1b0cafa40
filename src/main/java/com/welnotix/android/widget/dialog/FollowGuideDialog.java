/*
 * Shows a dialog asking the viewer to follow the star before leaving, and decides whether it may
 * appear. Its limits are stored per user as JSON in Preferences: the last show time, and the rooms
 * where it was shown that day. canShowFollowGuideDialog resets that record when the day has
 * changed, then checks follow state, room type, watch time and the daily limits. showFollowGuide
 * shows the dialog and adds the current room to the record. A button either closes the dialog or
 * tells the listener whether the viewer chose to follow before leaving.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.FollowGuideInfo;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveWatchTimeRecoder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class FollowGuideDialog extends BaseDialog {
    @BindView(R.id.riv_head)
    RoundImageView rivHead;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.imme_leave)
    RoundTextView immeLeave;

    @BindView(R.id.follow_leave)
    RoundTextView followLeave;

    private onFollowLeaveListener onFollowLeaveListener;

    private Unbinder unbinder = ButterKnife.bind(this);


    public FollowGuideDialog(Context context) {
        super(context, R.layout.follow_guide_dialog);
    }

    /**
     * show() runs first because it binds the views; rivHead is only usable after that.
     */
    public void showFollowGuide() {
        show();
        ImageUtils.requestImage(rivHead, LiveCommonData.getStarPic(), R.drawable.default_user_bg);

        // The key includes the user id, so each account has its own daily record; a missing entry
        // parses from an empty JSON object.
        FollowGuideInfo info = JSONUtils.fromJsonString(Preferences.getString("follow_guide_info" + UserUtils.getUserId(), "{}"), FollowGuideInfo.class);
        if (info != null){
            // Storing the show time and room here is what makes the room count and the same-room
            // check work on the next call.
            info.setLastShowTime(System.currentTimeMillis());
            info.getRoomList().add(LiveCommonData.getRoomId());
        }
        Preferences.edit().putString("follow_guide_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info)).apply();
        SensorsUtils.getInstance().reportCustomViewEvent("Atc064");
    }

    /**
     * 计算是否可以显示关注引导框
     */
    public static boolean canShowFollowGuideDialog(){
        // This side effect runs even when the method goes on to return false.
        FollowGuideInfo info = JSONUtils.fromJsonString(Preferences.getString("follow_guide_info" + UserUtils.getUserId(), "{}"), FollowGuideInfo.class);
        //如果info不是当天的记录则清零
        if (info != null && !TimeUtils.isTheSameDay(info.getLastShowTime())){
            info.getRoomList().clear();
            info.setLastShowTime(System.currentTimeMillis());
            Preferences.edit().putString("follow_guide_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info)).apply();
        }

        //在当前直播间的观看时长
        long watchTime = System.currentTimeMillis() - LiveWatchTimeRecoder.startWatchTime;

        //判断是否关注
        return !FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())
                //未超过10个关注
                && AppUtils.getFavStarIdList().size() < 10
                //在当前直播间停留时长超过15秒
                && watchTime >= 15*1000
                //不是GM直播间
                && !LiveCommonData.isGMRoom()
                //info不为空 (防止抛异常)
                && null != info
                //一天内展示引导框的直播间未超过3个
                && info.getRoomList().size() < 3
                //从未在当前直播间显示过引导框
                && !info.getRoomList().contains(LiveCommonData.getRoomId())
                //info记录数据是当天的
                && TimeUtils.isTheSameDay(info.getLastShowTime());
    }

    /**
     * Views are bound again on every show and unbound on dismiss, so the bound fields are valid
     * only while the dialog is showing.
     */
    @Override
    public void show() {
        super.show();
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The listener gets false for leaving at once and true for follow-and-leave. Closing does not
     * call it, and every button dismisses the dialog.
     */
    @OnClick({R.id.follow_leave, R.id.imme_leave, R.id.iv_close})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.iv_close:{
                dismiss();
                break;
            }
            case R.id.imme_leave:{
                if (onFollowLeaveListener != null) {
                    onFollowLeaveListener.onLeaveClick(false);
                }
                dismiss();
                break;
            }
            case R.id.follow_leave: {
                if (onFollowLeaveListener != null) {
                    onFollowLeaveListener.onLeaveClick(true);
                }
                SensorsAutoTrackUtils.getInstance().clickTrack2("Atc064b001", "button:关注并离开");
                dismiss();
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnFollowLeaveListener(FollowGuideDialog.onFollowLeaveListener onFollowLeaveListener) {
        this.onFollowLeaveListener = onFollowLeaveListener;
    }

    public interface onFollowLeaveListener {
        public void onLeaveClick(boolean isFollowAndLeave);
    }
}
