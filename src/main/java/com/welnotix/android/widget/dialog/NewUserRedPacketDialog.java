/*
 * Shows a full-screen red-packet dialog for new users in one of two modes: CLOSE shows a streamer
 * card built from the home room info, and OPEN shows the packet contents fetched from GameAPI. The
 * constructor binds the views and registers for ISSUE_SET_GIFT_VIEW_LOCATION. The OPEN paths post
 * ISSUE_GET_GIFT_VIEW_LOCATION, and onDataChanged stores any reply in giftLocation, which the
 * share button's fly-away animation then targets. Room info lives in a static field, so
 * showNewUserRedPacket(OPEN) works only after an earlier CLOSE call or showOpenInLive has filled
 * it. On dismiss the dialog unregisters itself, tells DialogQueueManager in CLOSE mode, and
 * forwards the mode to the optional listener.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.request.NewUserOpenRedPacketResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.sign.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a DialogQueueManager.DialogController, so the queue manager can show it, dismiss it
 * and ask whether it is visible.
 */
public class NewUserRedPacketDialog extends BaseDialog implements OnDataChangeObserver, DialogQueueManager.DialogController {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.layoutOpen)
    RelativeLayout layoutOpen;
    @BindView(R.id.layoutClose)
    RelativeLayout layoutClose;
    @BindView(R.id.OpenRivHead)
    RoundImageView OpenRivHead;

    @BindView(R.id.OpenTitle1)
    TextView OpenTitle1;

    @BindView(R.id.ivOpenPacket)
    ImageView ivOpenPacket;

    @BindView(R.id.new_user_share_btn)
    RoundTextView newUserShareBtn;

    @BindView(R.id.CloseRivHead)
    RoundImageView CloseRivHead;

    @BindView(R.id.CloseTitle1)
    TextView CloseTitle1;

    //底部奖励信息
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.copoun_layout)
    RelativeLayout copounLayout;
    @BindView(R.id.money_layout)
    RelativeLayout moneyLayout;
    @BindView(R.id.gift_layout)
    RelativeLayout giftLayout;
    @BindView(R.id.imv_coupoun)
    ImageView imvCoupoun;
    @BindView(R.id.imv_money)
    ImageView imvMoney;
    @BindView(R.id.imv_gift)
    ImageView imvGift;
    @BindView(R.id.coupun_hint)
    TextView coupunHint;
    @BindView(R.id.money_hint)
    TextView moneyHint;
    @BindView(R.id.gift_hint)
    TextView giftHint;
    @BindView(R.id.cash_m2_iv)
    ImageView cashM2Iv;

    /**
     * 拆开红包后的动画
     */
    @BindView(R.id.ivGift1)
    ImageView mAnimationGiftL;
    @BindView(R.id.ivGift3)
    ImageView mAnimationGiftM;
    @BindView(R.id.ivGift2)
    ImageView mAnimationGiftR;

    /**
     * Kept so the open-packet click can start the room activity.
     */
    private Context mContext;
    /**
     * Static, so the room chosen by a CLOSE showing or by showOpenInLive is still there for a
     * later OPEN showing, even from another instance.
     */
    private static LiveRoomInfo liveRoomInfo;
    private long roomId;
    /**
     * Starts as CLOSE; the dismiss listener branches on it, so it must be set before show().
     */
    private int showType = 1;
    /**
     * Target screen point {x, y} for the gift images, filled only through onDataChanged; a zero
     * coordinate is replaced by the screen size when the animation starts.
     */
    private int[] giftLocation;
    /**
     * Length in ms of the final shrink-and-fly phase of both gift images.
     */
    private long duration = 1000L;
    public static final int CLOSE = 1;
    public static final int OPEN = 2;
    private static final String TAG = "NewUserRedPacketDialog";

    /**
     * ButterKnife.bind must run before any field view is touched. The observer added here is
     * removed on dismiss or on the early returns in showNewUserRedPacket.
     */
    public NewUserRedPacketDialog(Context context) {
        super(context, R.layout.redpacket_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        this.mContext = context;
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION,this);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // CLOSE mode reports to the queue manager under "MainActivity" with 8; OPEN mode
                // instead clears the new-user-gift flag.
                if (showType == CLOSE){
                    DialogQueueManager.getInstance().postDismissMessage("MainActivity", 8);
                }else {
                    UserUtils.sethowNewUserGift(false);
                }
                // Unregistering here stops location updates from reaching a dialog that is gone.
                DataChangeNotification.getInstance().removeObserver(NewUserRedPacketDialog.this);
                if (listener != null){
                    listener.onDismiss(showType,dialog);
                }
            }
        });


    }

    /**
     * type is expected to be CLOSE or OPEN; any value other than CLOSE takes the OPEN branch.
     */
    public void showNewUserRedPacket(int type){
        showType = type;
        if (type == CLOSE){
            // Re-reads the home room into the static field; if there is none, the dialog
            // unregisters and returns without showing, so the dismiss listener never fires.
            if ((liveRoomInfo = SignUtils.getHomeRoomInfo()) == null){
                DataChangeNotification.getInstance().removeObserver(this);
                return;
            }
            showOpenLayout(false);
            showCloseLayout(true);
            CloseTitle1.setText(liveRoomInfo.getLiveUserNickname());
            ImageUtils.requestImage(CloseRivHead, liveRoomInfo.getLiveUserPic(), R.drawable.default_user_bg);
        }else {
            // OPEN reuses whatever room the static field already holds.
            if (liveRoomInfo == null){
                DataChangeNotification.getInstance().removeObserver(this);
                return;
            }
            showOpenLayout(true);
            showCloseLayout(false);
            OpenTitle1.setText(liveRoomInfo.getLiveUserNickname());
            ImageUtils.requestImage(OpenRivHead, liveRoomInfo.getLiveUserPic(), R.drawable.default_user_bg);
            bindGiftInfo();
            // Asks for the gift target point only after the views are bound; a reply, if any,
            // lands in giftLocation.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION);
        }
        show();
        // The view event is reported only on this path, not from showOpenInLive.
        SensorsUtils.getInstance().reportCustomViewEvent("Atc067");
    }

    /**
     * Same as the OPEN branch above, but the caller supplies the room, which overwrites the shared
     * static field; a null room does nothing.
     */
    public void showOpenInLive(LiveRoomInfo roomInfo){
        if (roomInfo == null)return;
        showType = OPEN;
        liveRoomInfo = roomInfo;
        showOpenLayout(true);
        showCloseLayout(false);
        OpenTitle1.setText(liveRoomInfo.getLiveUserNickname());
        ImageUtils.requestImage(OpenRivHead, liveRoomInfo.getLiveUserPic(), R.drawable.default_user_bg);
        bindGiftInfo();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION);
        show();
    }


    private void showOpenLayout(boolean visible) {
        layoutOpen.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * The close button appears only with the CLOSE layout.
     */
    private void showCloseLayout(boolean visible){
        layoutClose.setVisibility(visible?View.VISIBLE:View.GONE);
        ivClose.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * The left animation image always gets the coupon drawable. The request result then fills the
     * coupon and gift rows, and the money row is always hidden.
     */
    private void bindGiftInfo(){
        mAnimationGiftL.setImageResource(R.drawable.new_user_coupon);
        GameAPI.getRedpacketByNewUser(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<NewUserOpenRedPacketResult>() {
            @Override
            public void onRequestSuccess(NewUserOpenRedPacketResult result) {
                // A null success result closes the dialog without showing any rewards.
                if (result == null) {
                    dismiss();
                    return;
                }
                // After a successful open, the bag gifts are refreshed and the user module is told
                // the new-user gift info step finished, with false.
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,false),ModuleID.USER_SYSTEM);
                LogUtils.e("jsonString",result.toString());
                if (result.getCoupon() == null) {
                    copounLayout.setVisibility(View.GONE);
                } else {
                    copounLayout.setVisibility(View.VISIBLE);
                    // For example, pay_cny 100 and coupon_cny 10 give "满 100 元减 10 元".
                    coupunHint.setText("满 " + result.getCoupon().getPay_cny() + " 元减 " + result.getCoupon().getCoupon_cny() + " 元");
                }
                moneyLayout.setVisibility(View.GONE);
                if (result.getGift() == null){
                    giftLayout.setVisibility(View.GONE);
                }else {
                    giftLayout.setVisibility(View.VISIBLE);
                    // The gift id is looked up in the local gift catalog; if it is unknown, the
                    // row is hidden and the right animation image keeps its previous content.
                    GiftUtils.GiftBaseInfo giftBaseInfo = GiftUtils.getGiftInfo(result.getGift().getId());
                    if (giftBaseInfo != null) {
                        ImageUtils.requestImage(imvGift, giftBaseInfo.getGiftUrl(), DisplayUtils.dp2px(24),DisplayUtils.dp2px(24), R.drawable.default_gift_icon);
                        ImageUtils.requestImage(mAnimationGiftR, giftBaseInfo.getGiftUrl(), R.drawable.default_gift_icon);
                        // The name and quantity are joined with no space, e.g. a name "Rose" and
                        // qty 3 give "Rose3 个".
                        giftHint.setText(giftBaseInfo.getName()+ result.getGift().getQty()+" 个");
                    } else {
                        giftLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFailure(NewUserOpenRedPacketResult result) {
                // A toast appears only when checkErrorCode returns false; the server message is
                // preferred, with a generic failure text as fallback.
                if (!AppUtils.checkErrorCode(result.getCode())) {if (!TextUtils.isEmpty(result.getServerMsg())) {
                        PromptUtils.showToast(result.getServerMsg());
                } else {
                    PromptUtils.showToast("拆红包失败!");
                }
                }
            }
        });
    }
    /**
     * One handler for close, open-packet and share; each branch is picked by view id.
     */
    @OnClick({R.id.ivClose, R.id.ivOpenPacket,R.id.new_user_share_btn})
    public void onClick(View view) {
        int i = view.getId();
        // Close: the click is tracked with element Atc067b001, then the dialog is dismissed.
        if (i == R.id.ivClose) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("$element_id", "Atc067b001");
                properties.put("$element_content", "button:x");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsAutoTrackUtils.getInstance().clickTrack3(view, properties);
            dismissNewUserRedPacket();

        } else if (i == R.id.ivOpenPacket) {
            // Dismisses first, then opens the room activity using the static room info, which both
            // show paths check for non-null before show().
            dismissNewUserRedPacket();
            roomId = liveRoomInfo.getLiveRoomId();
            // The video channel is set before the activity starts, so the room sees this packet as
            // its entry source.
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEW_USER_PEDPACKET.getValue();
            Intent mIntent = new Intent(mContext, BroadCastRoomActivity.class);
            LiveUtils.setCurrentRoomid(roomId);
            mIntent.putExtra("room_id", roomId);
            // GM rooms are launched with room_type 5, all others with 0.
            mIntent.putExtra("room_type", liveRoomInfo.isGmRoom() ? 5 : 0);
            mIntent.putExtra("new_user",true);
            mContext.startActivity(mIntent);
            JSONObject properties = new JSONObject();
            try {
                properties.put("$element_id", "Atc067b002");
                properties.put("$element_content", "button:拆红包");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsAutoTrackUtils.getInstance().clickTrack3(view, properties);
        } else if (i == R.id.new_user_share_btn) {
            // Share does not dismiss directly; the animation dismisses when the left image
            // finishes, or at once if no target point arrived.
            startGiftAnimation();

        }

    }

    private void dismissNewUserRedPacket() {
        dismiss();
    }

    /**
     * 神策数据统计上传
     *
     * @param key 要统计的key
     */
    @SuppressWarnings("unused")
    private void sendSensorData(String key) {
        // Nothing is tracked without a positive user id.
        if (UserUtils.getUserId() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            SensorsUtils.track(key, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; when set, it receives showType and the dialog on every dismiss.
     */
    RedPacketDismissListener listener;


    public interface RedPacketDismissListener{
        void onDismiss(int type,DialogInterface dialogInterface);
    }

    public void setOnRedPacketDismissListener(RedPacketDismissListener listener){
        this.listener = listener;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only the set-location key is handled, and its value must be an int[] of {x, y}.
        if (key.equals(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION)){
            giftLocation = (int[]) value;
        }

    }


    /**
     * Runs two phases per side image: a 700 ms rise outward, a 300 ms pause, then a shrink while
     * flying to giftLocation.
     */
    private void startGiftAnimation() {
        if (giftLocation == null){
            dismissNewUserRedPacket();
            return;
        }
        // These writes change the array stored from the notification, not a copy.
        if (giftLocation[0] == 0){
            giftLocation[0] = DisplayUtils.widthPixels;
        }
        if (giftLocation[1] == 0){
            giftLocation[1] = DisplayUtils.heightPixels;
        }

        // The open layout shrinks to nothing over 1000 ms and stays hidden through fillAfter.
        ScaleAnimation scaleAnimation = AnimationUtils.buildScaleAnimation(1, 0, 1, 0, 1000);
        scaleAnimation.setFillAfter(true);
        layoutOpen.startAnimation(scaleAnimation);
        int offsetY = -DisplayUtils.dp2px(130);//y轴方向偏移值
        int offSetInGiftX = DisplayUtils.dp2px(50);//x轴动画移动距离
        int offSetSpread = DisplayUtils.dp2px(25);//律动型动画偏移量
        int giftMargin = DisplayUtils.dp2px(18);//礼物距离边距的值
        // Translate offsets are relative to each image's own layout spot, so subtracting the
        // screen center turns the absolute target into an offset, treating the images as centered
        // on screen.
        int[] centerOfViewGroup = new int[]{DisplayUtils.widthPixels / 2, DisplayUtils.heightPixels / 2};
        mAnimationGiftL.setVisibility(View.VISIBLE);
        // For example, at density 2 the offsets are spread 50, x move 100 and y −260, so the left
        // image starts at (−50, 0) and rises to (−150, −260).
        int[] ivGift1Center = new int[]{-offSetSpread, 0};
        int[] imgGift1CenterToPos = new int[]{ivGift1Center[0]-offSetInGiftX,ivGift1Center[1]+offsetY};//图片移动到指定位置
        Animation scaleAnimL = AnimationUtils.buildScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, duration);
        // For example, with a 1080×1920 screen, a target of (1000, 1800) and a margin of 36, the
        // flight ends at x = 1000 − 540 + 36 = 496 and y = 1800 − 960 = 840.
        Animation closeAnimGFly = AnimationUtils.buildTranslateAnimation(imgGift1CenterToPos[0],
                this.giftLocation[0] - centerOfViewGroup[0] + giftMargin, imgGift1CenterToPos[1],
                this.giftLocation[1] - centerOfViewGroup[1], duration, true);
        final AnimationSet aniSetLeftClose = AnimationUtils.buildAnimationSet(true, scaleAnimL, closeAnimGFly);
        // Only the left close phase dismisses; the right one has no listener, so dismissal follows
        // the left image's timing.
        aniSetLeftClose.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissNewUserRedPacket();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        /**
         * 左侧边动画
         */
        final AnimationSet aniSetLeftRun = AnimationUtils.buildAnimationSet(true, AnimationUtils.buildScaleAnimation(1f, 1.5f, 1f, 1.5f, 500L),
                AnimationUtils.buildTranslateAnimation(ivGift1Center[0], imgGift1CenterToPos[0], ivGift1Center[1], imgGift1CenterToPos[1], 700L, true));
        // Grows to 1.5× in 500 ms while moving for 700 ms; fillAfter holds the raised pose until
        // the close phase starts.
        aniSetLeftRun.setFillAfter(true);
        aniSetLeftRun.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }


            public void onAnimationRepeat(Animation animation) {

            }


            public void onAnimationEnd(Animation animation) {
                // The 300 ms pause happens before the close phase starts from the raised spot.
                mAnimationGiftL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationGiftL.startAnimation(aniSetLeftClose);
                    }
                }, 300);
            }
        });

        mAnimationGiftR.setVisibility(View.VISIBLE);
        // Mirrors the left image with positive x offsets, e.g. from (50, 0) up to (150, −260) at
        // density 2.
        int[] ivGift2Center = new int[]{offSetSpread, 0};//动画中点
        int[] imageGift2CenterToPos = new int[]{ivGift2Center[0]+offSetInGiftX,ivGift2Center[1]+offsetY};//图片移动到指定位置
        Animation scaleAnimation2 = AnimationUtils.buildScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, duration);
        Animation translateAnimation2 = AnimationUtils.buildTranslateAnimation(imageGift2CenterToPos[0], this.giftLocation[0] - centerOfViewGroup[0] + giftMargin,
                imageGift2CenterToPos[1], this.giftLocation[1] - centerOfViewGroup[1], duration, true);
        final AnimationSet aniSetRightClose = AnimationUtils.buildAnimationSet(true, scaleAnimation2, translateAnimation2);
        /**
         * 右侧边动画
         */
        final AnimationSet aniSetRightRun = AnimationUtils.buildAnimationSet(true, AnimationUtils.buildScaleAnimation(1f, 1.5f, 1f, 1.5f, 500L),
                AnimationUtils.buildTranslateAnimation(ivGift2Center[0], imageGift2CenterToPos[0], ivGift2Center[1], imageGift2CenterToPos[1], 700L, true));
        aniSetRightRun.setFillAfter(true);
        aniSetRightRun.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }


            public void onAnimationRepeat(Animation animation) {

            }


            public void onAnimationEnd(Animation animation) {
                mAnimationGiftR.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationGiftR.startAnimation(aniSetRightClose);
                    }
                }, 300);
            }
        });


        // Only the two side images animate; the middle one is hidden, and both sides start in the
        // same frame.
        mAnimationGiftM.setVisibility(View.GONE);
        //开始执行动画
        mAnimationGiftL.startAnimation(aniSetLeftRun);
        mAnimationGiftR.startAnimation(aniSetRightRun);

    }

    @Override
    public void doShowAction(DialogLevelConfig dialogLevelConfig) {
        // The queued config object must hold an Integer, CLOSE or OPEN, since it is cast directly.
        showNewUserRedPacket((Integer) dialogLevelConfig.getObj());
    }

    @Override
    public void doDismissAction() {
        dismissNewUserRedPacket();
    }

    @Override
    public boolean checkIsShowing() {
        // Lets the queue manager check visibility before it shows or dismisses the dialog.
        return isShowing();
    }
}
