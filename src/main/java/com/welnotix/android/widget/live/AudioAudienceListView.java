/*
 * Shows the room's four-seat audio chat strip and drives a LiveAudioManager to match it. In
 * non-family rooms it listens for chat notifications and reloads the seat list from the server on
 * each event. Each reload redraws the avatars, mute icons and empty-seat labels and starts or
 * stops the audio streams. A tap on an empty seat runs a chain before the user is published: a
 * level check with a dialog, then the mic permission, then phone binding, then enterSeat. The
 * fields chatListResult, mySeatNo, lastRoomId and pendingRefresh carry state between these
 * asynchronous steps.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.StreamSoundLevel;
import com.welnotix.android.cloudapi.result.AudioUserChatListResult;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: 麦位列表</p>
 */
public class AudioAudienceListView extends RelativeLayout implements View.OnClickListener,OnDataChangeObserver {

    //头像
    private int[] userPicIds=new int[]{
            R.id.user_pic1,R.id.user_pic2,R.id.user_pic3,R.id.user_pic4
    };
    /**
     * Filled by bindSeatViews in the order of userPicIds, so index i is seat i+1. Each avatar also
     * holds that seat's AudioUser as tag R.id.tag_second, or null when the seat is empty. onClick
     * and setSeatMute read this tag.
     */
    private RoundImageView[] userPicViews=new RoundImageView[4];


    //禁言标志
    private int[] micIconIds=new int[]{
            R.id.mic_icon1,R.id.mic_icon2,R.id.mic_icon3,R.id.mic_icon4
    };
    /**
     * Parallel to userPicViews: the view at index i belongs to seat i+1. It is shown when that
     * seat's user is muted.
     */
    private ImageView[] micIconViews=new ImageView[4];

    //未上麦标记
    private int[] noSeatIds=new int[]{
            R.id.no_seat1,R.id.no_seat2,R.id.no_seat3,R.id.no_seat4
    };
    /**
     * Shown for a seat with no user. renderSeats turns it on for all four seats first, then hides
     * it for each occupied seat.
     */
    private TextView[] noSeatTextViews=new TextView[4];


    //状态弹框(不定宽度)
    private int[] chatStateLayoutIds =new int[]{
            R.id.audio_chat_state_layout1,R.id.audio_chat_state_layout2,R.id.audio_chat_state_layout3,R.id.audio_chat_state_layout4
    };
    /**
     * Overlay over each avatar. setSeatMute sets its color through getDelegate(), while
     * renderSeats sets the mute-state background with setBackgroundResource.
     */
    private RoundRelativeLayout[] chatStateLayouts=new RoundRelativeLayout[4];

    //声音感应
    private int[] speakingPicIds=new int[]{
            R.id.user_pic_speaking1,R.id.user_pic_speaking2,R.id.user_pic_speaking3,R.id.user_pic_speaking4
    };
    /**
     * Each drawable is cast to AnimationDrawable in setAudioChattingView, so the layout must give
     * these views an animation drawable or the cast throws.
     */
    private ImageView[] speakingPicViews=new ImageView[4];

    /**
     * Latest server result that had a non-null id. It stays null until the first such load and is
     * read when finding a speaker's seat, checking our own seat, choosing streams and publishing.
     */
    private AudioUserChatListResult chatListResult;
    /**
     * One-based seat number. It is set when the user taps an empty seat or when renderSeats finds
     * the current user. enterSeat reads it after the permission and phone checks, and it stays 0
     * until one of these happens.
     */
    private int mySeatNo;//用户点击的座位号

    /**
     * Created only in non-family rooms, so it is null in family rooms; onDetachedFromWindow checks
     * for that.
     */
    private LiveAudioManager audioManager;

    /**
     * Created on first need and reused. Its hint texts are set again before every show.
     */
    private VerifyMobileDialog verifyDialog;

    private LinearLayout seatLayout;

    /**
     * Room id saved after every load, whether it succeeds, finds no session or fails.
     * exitAudioChat sends nothing while it is still 0.
     */
    private long lastRoomId;

    private View rootView;
    /**
     * Set when the phone-binding dialog is shown instead of publishing. resumePendingRefresh
     * clears it and retries enterSeat.
     */
    private boolean pendingRefresh = false;

    public AudioAudienceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root the layout is attached to this view and inflate returns this view.
        // That is why the later findViewById calls on rootView find the seat views.
        rootView = inflate(context,R.layout.audio_lianmai_user_list,this);
        // Kept hidden until an init notification arrives or a load returns a session id.
        this.setVisibility(GONE);
        ButterKnife.bind(this);
        // Family rooms bind no seat views, register no observers and create no audio manager.
        if (LiveCommonData.getRoomType() == RoomType.FAMILY) {

        } else {
            bindSeatViews();
            // Seven keys are registered here. ISSUE_AUDIO_SOUND_LEVEL is handled in onDataChanged
            // but is not among them.
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY,this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING,this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY,this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS,this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_THEME_CHANGE,this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM,this);
            audioManager=new LiveAudioManager();
            // The context is cast to Activity, so this view must be inflated with an Activity
            // context or the cast throws.
            audioManager.init((Activity)context,LiveCommonData.isSelfRoomLive());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the constructor, so the seat views are already bound when the first load
        // renders them.
        if (LiveCommonData.getRoomType() != RoomType.FAMILY) {
            refreshSeatList();
        } else {
            this.setVisibility(GONE);
            // Family rooms never registered observers here; this removal just makes sure none
            // remain.
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    /**
     * Dispatches on the key. Value casts are unchecked, so each key must arrive with the payload
     * type cast below.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY.equals(key)){
            Message.AudioManyChatInitiate initiate=( Message.AudioManyChatInitiate) value;
            this.setVisibility(VISIBLE);

            // Shows the strip and requests star info for the current room before reloading the
            // seats.
            Command command = new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getRoomId(),true,false);
            CommandCenter.instance().exeCommand(command);
            refreshSeatList();
        }else if(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY.equals(key)){
            Message.AudioManyChatOper oper=(Message.AudioManyChatOper)value;
            // Calls equals on getAction(), so an operation with a null action would throw here.
            if(oper.getAction().equals("many_chat.join")){
                if(LiveCommonData.isSelfRoomLive()){
                    // Only the room's own host asks for the joining user's stream to be mixed,
                    // passing the user id as a string.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_AUDIO_MIX_STREAM, String.valueOf(oper.getmData().getUser_id()));
                }
                refreshSeatList();
            }else if(oper.getAction().equals("many_chat.exit")){//连麦的人退出连麦
                if(LiveCommonData.isSelfRoomLive()){
                    // Host-only counterpart of the join branch: asks for the leaving user's stream
                    // to be removed from the mix.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_AUDIO_DEL_MIX_STREAM, String.valueOf(oper.getmData().getUser_id()));
                }
                refreshSeatList();
            }else if(oper.getAction().equals("many_chat.close")){//连麦自动结束
                // Closing hides the strip and stops both our publishing and the room stream right
                // away.
                setVisibility(GONE);
                audioManager.stopPublishing2();
                audioManager.stopAudioRoomStream(String.valueOf(LiveCommonData.getRoomId()));
                // The new Handler is bound to the calling thread's Looper, so this branch must run
                // on a thread that has one, such as the main thread. The two stop notifications go
                // out 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP_AUDIO);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP);
                    }
                },2000);
                refreshSeatList();
            }else if(oper.getAction().equals("many_chat.kick")){//将人踢下麦位
                //如果是自己，停止推流
                if(oper.getmData().getUser_id()==UserUtils.getUserId()){
                    audioManager.stopPublishing2();
                }
                refreshSeatList();
            }else if(oper.getAction().equals("many_chat.mute")){//将人禁言
                if(oper.getmData().getUser_id()==UserUtils.getUserId()){
                    // Only the muted user changes their local mic state. The seat overlay below
                    // changes on every device without a reload.
                    audioManager.setMicMutedLocal(true);
                }
                setSeatMute(oper.getmData().getSeat_no(),true);
            }else if(oper.getAction().equals("many_chat.un_mute")){
                if(oper.getmData().getUser_id()==UserUtils.getUserId()){
                    audioManager.setMicMutedLocal(false);
                }
                setSeatMute(oper.getmData().getSeat_no(),false);
            }

        }else if(IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS.equals(key)){
            refreshSeatList();
        }else if(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS.equals(key)){
            // Reached once the mic permission is granted; it continues the go-on-mic chain with
            // the phone-binding check.
            getIfVerifyPhoned();
        }else if(IssueKey.ISSUE_AUDIO_SOUND_LEVEL.equals(key)){
            StreamSoundLevel[] levels=(StreamSoundLevel[])value;
            if(levels!=null){
                handleSoundLevels(levels);
            }
        }else if(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING.equals(key)){
            Message.AudioManyChatSpeak audioManyChatSpeak=(Message.AudioManyChatSpeak)value;

            if(audioManyChatSpeak!=null){
                // For our own speaking events, the animation is skipped while we are muted locally
                // or by the host. For example, a host mute sets isMicMutedByHost and the method
                // returns before animating.
                if (UserUtils.getUserId() == audioManyChatSpeak.getmData().getUser_id()) {
                    /**
                     * 如果自己是静音状态,不显示说话状态
                     */
                    if (audioManager.isMicMutedLocal() || audioManager.isMicMutedByHost()) {
                        return;
                    }
                }
                setAudioChattingView(audioManyChatSpeak.getmData().getUser_id());
            }
        }else if(IssueKey.ISSUE_THEME_CHANGE.equals(key)){
            ThemeEnum themeEnum = ((ThemeEnum) value);
            if(ThemeEnum.LightWhite.equals(themeEnum)){

            }else if(ThemeEnum.Black.equals(themeEnum)){

            }
        }else if(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)){
         // Switching rooms by scrolling reloads the seats for the new LiveCommonData room id.
         refreshSeatList();
        }


    }

    /**
     * 处理麦类的声音大小状况
     *
     * @param levels
     */
    private void handleSoundLevels(StreamSoundLevel[] levels) {
        for(StreamSoundLevel level:levels){
        }
    }

    /**
     * 恢复被挂起的上麦请求
     */
    public void resumePendingRefresh() {
        // Retries only while the strip is visible and a retry was recorded. The flag is cleared
        // first so it runs once per pending request.
        if (this.getVisibility() == VISIBLE && pendingRefresh) {
            pendingRefresh = false;
            enterSeat(mySeatNo);
        }
    }


    /**
     * Publishes right away if a phone is bound. Otherwise it shows the binding dialog, which marks
     * the request as pending.
     */
    private void getIfVerifyPhoned() {
        if(UserUtils.isBindMobile()){
            enterSeat(mySeatNo);
        }else{
            //先弹框提示绑定，绑定
            showVerifyDialog();
        }
    }

    /**
     * 申请麦克风权限
     */
    private void getMicPermission() {
        // Request code 1003. When all LIANMAI_PERMISSIONS are already held, the callback goes on
        // to the phone-binding check.
        PermissionUtils.checkAndRequestMorePermissions(getContext(), PermissionUtils.LIANMAI_PERMISSIONS, 1003, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                getIfVerifyPhoned();
            }
        });
    }

    private void showVerifyDialog() {
        // Returns without setting pendingRefresh when no usable Activity is behind the context, so
        // nothing will be retried.
        if (getContext() == null || !CheckUtils.checkActivityByContext(getContext())) {
            return;
        }
        // 标记当前被挂起
        pendingRefresh = true;
        if (verifyDialog == null) {
            verifyDialog = new VerifyMobileDialog(getContext());
            verifyDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        verifyDialog.setBindHintText(getResources().getString(R.string.bind_hint_lianmai));
        verifyDialog.setVerifyHintText(getResources().getString(R.string.verify_hint_lianmai));
        verifyDialog.show();
    }

    //seatNo：1-4
    private void setSeatMute(int seatNo,boolean mute){
        // Callers pass seat numbers 1 to 4. Values below 1 are ignored, e.g. seatNo 0 gives index
        // -1 and returns.
        int index=seatNo-1;
        if(index<0)return;
        if(mute){
            micIconViews[index].setVisibility(VISIBLE);
            noSeatTextViews[index].setVisibility(View.GONE);
            chatStateLayouts[index].setVisibility(VISIBLE);
            // Muted: shows the mic icon and a half-transparent black overlay. Unmuted: hides the
            // overlay and clears it to transparent.
            chatStateLayouts[index].getDelegate().setBackgroundColor(getResources().getColor(R.color.color_000000_50));
        }else{
            micIconViews[index].setVisibility(View.GONE);
            noSeatTextViews[index].setVisibility(View.GONE);
            chatStateLayouts[index].setVisibility(View.GONE);
            chatStateLayouts[index].getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        //更新数据
        Message.AudioManyChat.AudioUser audioUser = (Message.AudioManyChat.AudioUser) userPicViews[index].getTag(R.id.tag_second);
        if(audioUser!=null){
            audioUser.setMute(mute);
        }

    }

    /**
     * Takes a one-based seat number and shows that seat as empty with a transparent overlay.
     */
    private void setAudioReadyChatView(int index){
        micIconViews[index-1].setVisibility(View.GONE);
        noSeatTextViews[index-1].setVisibility(View.VISIBLE);
        chatStateLayouts[index-1].setVisibility(VISIBLE);
        chatStateLayouts[index-1].getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));
    }


    /**
     * 设置正在说话状态
     */


    private void setAudioChattingView(long userId){
        // Seat keys start at 1, so 0 means the user was not found in any seat and nothing is
        // animated.
        int index=0;
        // Scans the cached seat map for the user and stops at the first seat holding that id. If
        // no list is loaded yet, nothing is found.
        Map<Integer, Message.AudioManyChat.AudioUser>  userMap=chatListResult==null?null:chatListResult.getmSeatInfo();
        if(userMap!=null){
            Set<Map.Entry<Integer,Message.AudioManyChat.AudioUser>> entrySet=userMap.entrySet();
            if(entrySet!=null){
                for(Map.Entry<Integer,Message.AudioManyChat.AudioUser> entry:entrySet){
                    Message.AudioManyChat.AudioUser audioUser=entry.getValue();
                    if(audioUser!=null){
                        if(audioUser.getUser_id()==userId){
                            index=entry.getKey();
                            break;
                        }
                    }
                }
            }
        }

        if(index>0){
            // Final copy of the zero-based index for the delayed Runnable.
            final int seatIndex=index-1;
             // Stopping freezes the animation but leaves the image visible; the next renderSeats
             // hides it.
             Runnable stopRun= new Runnable() {
                 @Override
                 public void run() {
                     ((AnimationDrawable)speakingPicViews[seatIndex].getDrawable()).stop();
                 }

             };
            speakingPicViews[index-1].setVisibility(VISIBLE);
            ((AnimationDrawable)speakingPicViews[index-1].getDrawable()).start();
            // Each event posts its own stop, so overlapping events do not extend the animation.
            // For example, events at 0 ms and 1500 ms both animate, and the stop from the first
            // still runs at 2000 ms.
            speakingPicViews[index-1].postDelayed(stopRun,2000);

        }

    }

    private void bindSeatViews(){

        // Loops over the four ids and fills the five parallel view arrays in the same index order.
        for(int i=0;i<userPicIds.length;i++){
            userPicViews[i]=(RoundImageView)rootView.findViewById(userPicIds[i]);
            // Only avatars get this view as click listener; onClick matches against them alone.
            userPicViews[i].setOnClickListener(this);
            micIconViews[i]=(ImageView)rootView.findViewById(micIconIds[i]);
            noSeatTextViews[i]=(TextView)rootView.findViewById(noSeatIds[i]);
            chatStateLayouts[i]=(RoundRelativeLayout)rootView.findViewById(chatStateLayoutIds [i]);
            speakingPicViews[i]=(ImageView)rootView.findViewById(speakingPicIds[i]);
        }

        seatLayout=(LinearLayout)rootView.findViewById(R.id.audio_lianmai_layout);
        // Applies the theme background once the layout is bound.
        setBackground(false);
    }

    /**
     * Public entry for switching between a transparent background and the theme background. It
     * binds the views first if that has not happened yet, for example in a family room.
     */
    public void setBackground(boolean hasHandleIcon){
        if (this.seatLayout == null) {
            bindSeatViews();
        }
        if (hasHandleIcon) {
            this.seatLayout.setBackgroundResource(R.color.transparent);
        } else {
            // Reads the theme from the preference "live_theme_type", default 0. A value matching
            // neither theme leaves the background as it was.
            int themeType = Preferences.getInt("live_theme_type", 0);
            if (ThemeEnum.Black.getValue() == themeType) {
                this.seatLayout.setBackgroundResource(R.color.color_282244_90);
            } else if (ThemeEnum.LightWhite.getValue() == themeType) {
                this.seatLayout.setBackgroundResource(R.color.white);
            }
        }
    }



    public void refreshSeatList() {
        // Passes isSelfRoomLive() as the flag that chooses between pushOtherSeatUsers and
        // updateAudioChannel after loading.
        loadSeatList(LiveCommonData.isSelfRoomLive());
    }
    /**
     * 加载连麦信息
     */
    private void loadSeatList( final boolean isLongAudioRoom) {
        // Asynchronous request for the current room's seat list. All view and audio updates happen
        // in the callbacks below.
        MobileLiveAPI.requestAudioChatList(String.valueOf(LiveCommonData.getRoomId()))
                .execute(new RequestCallback<AudioUserChatListResult>() {
                    @Override
                    public void onRequestSuccess(AudioUserChatListResult baseResult) {
                        onChatListLoaded(baseResult);
                    }

                    @Override
                    public void onRequestFailure(AudioUserChatListResult baseResult) {
                        onChatListFailed(baseResult);
                    }

                    public void onChatListLoaded(AudioUserChatListResult result) {
                        // A non-null id means a seat session exists; a null id is treated like
                        // having no session.
                        if (result.getId() != null) {
                            AudioAudienceListView.this.setVisibility(VISIBLE);
                            // Stored before renderSeats and isOnSeat because both, and the stream
                            // methods after them, read the new list.
                            chatListResult = result;
                            lastRoomId = LiveCommonData.getRoomId();
                            renderSeats(result);
                            // The on-mic flag must be set from the new list first, because
                            // updateAudioChannel decides what to play from
                            // LiveCommonData.isOnMic().
                            LiveCommonData.setOnMic(isOnSeat());
                            // The flag passed in is LiveCommonData.isSelfRoomLive(): the host only pulls
                            // the other seat users' streams, while other viewers also switch the
                            // room stream through updateAudioChannel.
                            if (isLongAudioRoom) {
                                pushOtherSeatUsers();
                            } else {
                                updateAudioChannel();
                            }
                        } else {
                            // No session: the room id is still saved so exitAudioChat knows which
                            // room, and the user is marked off mic.
                            lastRoomId = LiveCommonData.getRoomId();
                            AudioAudienceListView.this.setVisibility(GONE);
                            LiveCommonData.setOnMic(false);
                        }
                    }

                    public void onChatListFailed(AudioUserChatListResult result) {
                        // A failed request is handled like an empty session: hide and clear the
                        // on-mic flag.
                        lastRoomId = LiveCommonData.getRoomId();
                        AudioAudienceListView.this.setVisibility(GONE);
                        LiveCommonData.setOnMic(false);
                    }
                });
    }

    /**
     * True when the current user's id sits in any seat of the cached list; false with no list or
     * an empty map.
     */
    private boolean isOnSeat() {
        if (chatListResult != null) {
            Map<Integer, Message.AudioManyChat.AudioUser> userMap = chatListResult
                    .getmSeatInfo();
            if (userMap != null) {
                Set<Map.Entry<Integer, Message.AudioManyChat.AudioUser>> entrySet = userMap
                        .entrySet();
                if (entrySet != null) {
                    for (Map.Entry<Integer, Message.AudioManyChat.AudioUser> entry : entrySet) {
                        Message.AudioManyChat.AudioUser audioUser = entry.getValue();
                        if (audioUser != null) {
                            if (audioUser.getUser_id() == UserUtils.getUserId()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void updateAudioChannel() {
        // On mic: plays the room stream with mode 1 and pulls every other seated user. Off mic:
        // mode 0 and all seat streams stop.
        if (LiveCommonData.isOnMic()) {
            //播放自己以外的主播的声音
            audioManager.playAudioRoomStream(String.valueOf(LiveCommonData.getRoomId()), 1);
            // chatListResult is not null here, because this method is only called right after a
            // successful load stores it.
            Map<Integer, Message.AudioManyChat.AudioUser> userMap = chatListResult.getmSeatInfo();
            if (userMap != null) {
                Set<Map.Entry<Integer, Message.AudioManyChat.AudioUser>> entrySet = userMap.entrySet();
                if (entrySet != null) {
                    List<Message.AudioManyChat.AudioUser> userList = new ArrayList<>();
                    for (Map.Entry<Integer, Message.AudioManyChat.AudioUser> entry : entrySet) {
                        Message.AudioManyChat.AudioUser audioUser = entry.getValue();
                        if (audioUser != null) {
                            if (audioUser.getUser_id() != UserUtils.getUserId()) {
                                userList.add(audioUser);
                            }
                        }
                    }
                    if(LiveCommonData.isOnMic()){
                        audioManager.playStreamChatUsers(userList);
                    }
                }
            }
        } else {
            audioManager.playAudioRoomStream(String.valueOf(LiveCommonData.getRoomId()), 0);
            audioManager.stopAllStreamChatUsers();
        }
    }

    /**
     * 拉流(拉的是除自己以外的麦上用户的流)
     */
    private void pushOtherSeatUsers() {
        // Pulls the streams of every seated user except the current user; the room stream is left
        // as it is.
        Map<Integer, Message.AudioManyChat.AudioUser> userMap = chatListResult
                .getmSeatInfo();

        if (userMap != null) {
            Set<Map.Entry<Integer, Message.AudioManyChat.AudioUser>> entrySet = userMap.entrySet();
            if (entrySet != null) {
                List<Message.AudioManyChat.AudioUser> userList = new ArrayList<>();
                for (Map.Entry<Integer, Message.AudioManyChat.AudioUser> entry : entrySet) {
                    Message.AudioManyChat.AudioUser audioUser = entry.getValue();
                    if (audioUser != null) {
                        if (audioUser.getUser_id() != UserUtils.getUserId()) {
                            userList.add(audioUser);
                        }
                    }
                }
                // The list may be empty, e.g. when the host's own entry is the only seated user.
                audioManager.playStreamChatUsers(userList);
            }
        }
    }

    /**
     * Resets all four seats to empty, then fills those in the map. Seats vacated since the last
     * load are absent from the map, so the reset is what clears them.
     */
    private void renderSeats(AudioUserChatListResult result) {
        if (result != null) {
            if (result == null || result.getId() == null) {
                this.setVisibility(GONE);
                return;
            }

            for (int i = 0; i < micIconViews.length; i++) {
                chatStateLayouts[i].getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));
                chatStateLayouts[i].setVisibility(VISIBLE);
                micIconViews[i].setVisibility(View.GONE);
                noSeatTextViews[i].setVisibility(View.VISIBLE);
                userPicViews[i].setImageResource(R.color.transparent);
                // Clearing the tag makes onClick and setSeatMute treat the seat as empty until a
                // user is put back below.
                userPicViews[i].setTag(R.id.tag_second, null);
                speakingPicViews[i].setVisibility(GONE);
            }

            Map<Integer, Message.AudioManyChat.AudioUser> userMap = result
                    .getmSeatInfo();
            if (userMap != null) {
                Set<Integer> seatNos = userMap.keySet();
                for (Integer seatNo : seatNos) {
                    // Map keys are one-based seat numbers and must be 1 to 4 to index the arrays;
                    // seat 3 becomes index 2.
                    int index = seatNo - 1;
                    Message.AudioManyChat.AudioUser user = userMap.get(seatNo);
                    if (user != null) {
                        noSeatTextViews[index].setVisibility(View.GONE);
                        if (user.getUser_id() == UserUtils.getUserId()) {
                            // Updated only when the current user is found; otherwise the previous
                            // value stays.
                            this.mySeatNo = seatNo;
                        }
                        // Loads the avatar at 46 dp square, showing default_user_bg until the
                        // image arrives.
                        ImageUtils.requestImage(userPicViews[index], user.getPic_url(), DisplayUtils.dp2px(46), DisplayUtils.dp2px(46), R.drawable.default_user_bg);
                        userPicViews[index].setTag(R.id.tag_second, user);
                        if (user.isMute()) {
                            micIconViews[index].setVisibility(View.VISIBLE);
                            // Muted seats get a translucent white overlay here, unmuted ones a
                            // transparent one.
                            chatStateLayouts[index].setBackgroundResource(R.color.white_color_20p);
                        } else {
                            micIconViews[index].setVisibility(View.GONE);
                            chatStateLayouts[index].setBackgroundResource(R.color.transparent);
                        }
                    }
                }
            }
        } else {
            this.setVisibility(GONE);
        }
    }





    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Finds which avatar was tapped; the stored AudioUser tag decides what happens.
        for(int i=0;i<userPicViews.length;i++){
            if(v==userPicViews[i]){
                //点到头像
                Message.AudioManyChat.AudioUser audioManyUser=(Message.AudioManyChat.AudioUser)userPicViews[i].getTag(R.id.tag_second);
                if(audioManyUser==null){//这个位置还没有人占用，判断是否是主播，不是则弹框提示上麦
                    // The room's host taps an empty seat without effect; a user already on mic
                    // gets a toast.
                    if (LiveCommonData.isSelfRoomLive()) {

                    } else if (LiveCommonData.isOnMic()) {
                        PromptUtils.showToast("\u60a8\u5df2\u5728\u9ea6\u4f4d\u4e0a");
                    }else{
                        // Remembers the tapped seat before the dialog, because the permission and
                        // phone checks publish to mySeatNo later.
                        mySeatNo=i+1;
                        showGoToMicDialog();
                    }

                }else {
                    // Tapping our own seat opens the connected menu. Choosing its operation exits
                    // the audio chat.
                    if(audioManyUser.getUser_id()==UserUtils.getUserId()){
                        AudioLianMaiStatePopMenu audioLianMaiStatePopMenu=new AudioLianMaiStatePopMenu(getContext());
                        audioLianMaiStatePopMenu.setOperListener(new AudioLianMaiStatePopMenu.OnAudioLianMaiOperListener() {
                            @Override
                            public void onOperation() {
                                //退出连麦
                                exitAudioChat();
                            }
                        });
                        audioLianMaiStatePopMenu.showConnected(audioManyUser.getStart_timestamp(),audioManager);
                    }else if (LiveCommonData.isSelfRoomLive()) {
                        //主播可以禁止他说话/取消禁止、踢下麦
                        AudioLianMaiStatePopMenu audioLianMaiStatePopMenu=new AudioLianMaiStatePopMenu(getContext());
                        // The host gets a menu with the seated user's start time, mute state and
                        // id.
                        audioLianMaiStatePopMenu.showWithMicState(audioManyUser.getStart_timestamp(),audioManyUser.isMute(),audioManyUser.getUser_id());
                    } else  {
                        //普通观众看用户信息
                        Audience.User user = new Audience.User();
                        user.setId(audioManyUser.getUser_id());
                        user.setNickName(audioManyUser.getNick_name());
                        final UserInfoDialogNew dialog = new UserInfoDialogNew(this.getContext());
                        dialog.showOperatePanel(user);
                    }
                }

                break;
            }
        }
        // Analytics tracking runs for every click, including ones that matched no avatar.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示前往上麦对话框
     */
    private void showGoToMicDialog() {
        // Users at level 1 or higher, from their finance data, get the go-on-mic dialog. Lower
        // levels get an upgrade dialog that opens PayActivity.
        boolean isZuanHao = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance()).getLevel() >= 1 ? true : false;
        if(isZuanHao){
            StandardDialog dialog = new StandardDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getContext().getString(R.string.go_to_on_mic_with_star));
            dialog.setPositiveButtonText(getContext().getString(R.string.go_to_on_mic));
            dialog.setNegativeButtonText(getContext().getString(R.string.cancle_text));
            dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //去上麦
                    getMicPermission();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.show();
        }else{
            StandardDialog dialog = new StandardDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getContext().getString(R.string.go_to_on_mic_hint));
            dialog.setPositiveButtonText(getContext().getString(R.string.go_to_upgrade));
            dialog.setNegativeButtonText(getContext().getString(R.string.cancle_text));
            dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //去支付升级
                    Intent intent = new Intent(getContext(),PayActivity.class);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.show();
        }
    }

    private void enterSeat(int seatNo) {
        // Does nothing until a seat list with a session id has been loaded. Before publishing it
        // clears any host mute left from earlier.
        if (chatListResult != null) {
            audioManager.setMicMutedByHost(false);
            audioManager.startPublishing2(chatListResult.getId(), seatNo,null, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Observers are removed first, so no notification can reach this view after the audio
        // manager is destroyed.
        DataChangeNotification.getInstance().removeObserver(this);
        if (audioManager != null) {
            // Sends the exit request for the last loaded room before destroying the manager; the
            // request's result comes later.
            exitAudioChat();
            audioManager.destroy();
        }
        super.onDetachedFromWindow();
    }

    private void exitAudioChat(){
        // Skipped while no seat list has been loaded, because lastRoomId is still 0.
        if (lastRoomId<=0) {
            return;
        }
        // The access token is passed both in the request and to executeWithToken. Only success
        // clears the on-mic flag; a failure is ignored.
        MobileLiveAPI.requestExitAudioChat(UserUtils.getAccessToken(), String.valueOf(lastRoomId)).executeWithToken(UserUtils.getAccessToken(),new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                LiveCommonData.setOnMic(false);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
            }
        });
    }

}
