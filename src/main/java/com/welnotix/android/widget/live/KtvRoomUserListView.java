/*
 * Shows the KTV room's seat strip and keeps this user's mic and playback state in step with it.
 * requestUserList fetches the seat map. handleSuccess updates the shared on-mic flag in
 * LiveCommonData, starts or stops the mixed room stream, and passes the map to setUserListView,
 * which filters and sorts it into seatInfoList before refreshUserList rebuilds every seat item.
 * onDataChanged reacts to join, exit, kick, mute, on/off, video-view and close notifications by
 * editing cached state or fetching the list again. userItemViews and the children of
 * mKtvUserListView are rebuilt together, so one index means the same item in both.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.StreamSoundLevel;
import com.welnotix.android.cloudapi.result.KtvRoomUserListResult;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.AudioRippleView;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.BottomPopupListDialog;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifImageView;

/**
 * The view is both a layout container for ktv_room_user_list and a DataChangeNotification
 * observer. The observer registration made in initView lasts until onDetachedFromWindow removes
 * it, so notifications can arrive at any point in between.
 */
public class KtvRoomUserListView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {

    private static final String TAG = KtvRoomUserListView.class.getName();

    @BindView(R.id.ktv_scroll_view)
    ComputableHorizontalScrollView mKtvScrollView;
    /**
     * Holds one child per seat item, added in the same order as userItemViews.
     * setAudioChattingView picks a child by seat number minus one, so that lookup depends on this
     * order.
     */
    @BindView(R.id.ktv_user_view)
    LinearLayout mKtvUserListView;
    @BindView(R.id.singer_layout)
    RelativeLayout mSingerLayout;
    @BindView(R.id.singer_head_view)
    RoundImageView mSingerHeadPic;

    /**
     * The song whose singer avatar is shown, set by ISSUE_KTV_SINGER_USER_UPDATE. Null means the
     * singer layout is hidden.
     */
    private KtvRoomUserListResult.CurrentSong currentSong;
    /**
     * The last list result that had a non-null id. The mute handlers change its users in place,
     * and isHostUser, findMySeat, hasSeatUser, setAudioChattingView and updateAudioChatUsers all
     * read its seat map.
     */
    private KtvRoomUserListResult listResult;
    private View rootView;
    /**
     * Both views arrive through notifications. Only remoteVideoView is passed on, to audioManager
     * and to startPlayRemoteStream; playerVideoView is only stored.
     */
    private TextureView playerVideoView, remoteVideoView;

    /**
     * Created in initView with room type 3 and released in onDetachedFromWindow. Every publish,
     * preview, mute and playback call in this class goes through this one instance.
     */
    LiveAudioManager audioManager;

    /**
     * Copied from LiveCommonData only when a list result has an id. It stays 0 until then, and
     * exitRoom sends nothing while it is 0 or less.
     */
    private long roomId;
    /**
     * Holds only OCCUPIED or SINGING seats, sorted by ascending seat number. It is null when the
     * server sent no seat map, and LiveCommonData receives the same reference.
     */
    private List<Message.AudioRoomSeatInfo> seatInfoList;//座位信息

    /**
     * One wrapper per child of mKtvUserListView, covering host, user and empty items alike.
     * refreshUserList clears it and fills it again on every rebuild.
     */
    private List<UserItemView> userItemViews = new ArrayList<>();
    /**
     * Set true when a ktv.join notice names this user. It is set false when an exit or kick notice
     * carries the seat number stored in mySeatNo.
     */
    private boolean joinedChat = false;
    /**
     * True while the mixed room stream is being played for a listener. It is set to true when the
     * delayed start in handleSuccess is scheduled, so it is already true during that one-second wait.
     */
    private boolean remoteMixPlaying = false;
    /**
     * Set first thing in onDetachedFromWindow. The one-second delayed runnables in handleSuccess
     * check it, so they do no audio work after the view has left the window.
     */
    private boolean detached = false;
    /**
     * Wall-clock milliseconds of this user's last join notice. It is set back to 0 when this user
     * exits or is kicked.
     */
    private long joinChatTime = 0;
    /**
     * Seat number taken from this user's join notice. 0 means no seat is recorded.
     */
    private int mySeatNo = 0;

    /**
     * Only the XML constructor exists. initView runs here, and the first list request waits for
     * onFinishInflate.
     */
    public KtvRoomUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout as children of this view. ButterKnife.bind
        // must run after it, because the @BindView fields are looked up among those children.
        rootView = View.inflate(context, R.layout.ktv_room_user_list, this);
        ButterKnife.bind(this);

        // Each key registered here leads to one branch of onDataChanged. All of them are removed
        // together by removeObserver in onDetachedFromWindow.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_CLOSE_MIC, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SET_EMOJI_MSG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_JOIN_KTV_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_SET_PLAYER_VIDEO_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_SET_REMOTE_VIDEO_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_ON_OFF_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_SINGER_USER_UPDATE,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_CHAT_OPER_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM, this);

        audioManager = new LiveAudioManager();
        // The context is cast to Activity, so inflating this view with any other kind of context
        // throws ClassCastException at this line.
        audioManager.init((Activity) context, false);
        audioManager.setRoomType(3);

        // The animation is attached once here. Later changes to the singer only reload the picture
        // and leave the animation in place.
        startSingerRotation();
    }

    private void startSingerRotation() {
        // One full turn from 0 to 360 degrees, pivoting on the centre of the avatar (0.5 of its
        // own width and height).
        RotateAnimation animation = new RotateAnimation(0f, 360f * 1, //角度从0变成360
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // 4000 ms per turn with a linear interpolator, which gives a steady 90 degrees per second.
        // INFINITE makes it repeat with no end.
        animation.setDuration(4000);
        animation.setRepeatCount(Animation.INFINITE);  //无限重复
        animation.setFillAfter(true);        //动画结束当前显示位置为结束状态
        // 1 * 4 gives a start offset of 4 ms.
        animation.setStartOffset(1 * 4);       //延时多久执行
        mSingerHeadPic.setAnimation(animation);  //ImageView执行动画
    }

    /**
     * Fetches the seat list for the current room. Nothing is sent while the host activity is
     * missing or finishing. isNeedRefreshlayout is true only when this user's own join notice
     * arrives, and it asks LiveCommonData to refresh the layout after the result has been handled.
     */
    private void requestUserList(final boolean isNeedRefreshlayout) {
        Activity activity = ActivityManager.getActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            // The room id is read from LiveCommonData when the request is sent, not from the
            // roomId field, so the first request works before roomId is set.
            KTVRoomLiveAPI.getRoomUserList(LiveCommonData.getRoomId()).execute(new RequestCallback<KtvRoomUserListResult>() {
                @Override
                public void onRequestFailure(KtvRoomUserListResult r) {
                    handleFailure(r);
                }

                @Override
                public void onRequestSuccess(KtvRoomUserListResult r) {
                    handleSuccess(r);
                }



                // A result with a non-null id is treated as an active KTV room. A null id goes to
                // the else branch, which stops playback and publishing and then still rebuilds the
                // strip from whatever seat map came back.
                public void handleSuccess(KtvRoomUserListResult result) {
                    if (result.getId() != null) {
                        setVisibility(VISIBLE);
                        listResult = result;
                        roomId = LiveCommonData.getRoomId();

                        // The old on-mic flag is compared with whether this user appears in the
                        // new map. For example, if the user was on the mic and is now absent,
                        // every chat-user stream is stopped. findMySeat also writes the seat
                        // number, or -1, to LiveCommonData.
                        boolean wasOnMic = LiveCommonData.isOnMic();
                        LiveCommonData.setOnMic(findMySeat());
                        if (wasOnMic && !LiveCommonData.isOnMic()) {
                            audioManager.stopAllStreamChatUsers();
                        }

                        // The whole result is broadcast for the room title before any audio
                        // changes are made.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_KTV_ROOM_LIVE_TITLE, result);
                        if (LiveCommonData.isOnMic()) {

                            // The mix stream id is the room id plus "_audio_mix", so room 1234
                            // stops "1234_audio_mix". An on-mic user stops it and, one second
                            // later, gets the individual chat users from updateAudioChatUsers.
                            if (remoteMixPlaying) {
                                String mixStreamId = LiveCommonData.getRoomId() + "_audio_mix";
                                ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(mixStreamId);
                                LogUtils.d("tester", "stopRemoteStream  tpStreamid=" + mixStreamId);
                                remoteMixPlaying = false;
                            }

                            // new Handler() binds to the current thread's looper, so this callback
                            // must arrive on the main thread. The delayed update is skipped once
                            // the view is detached, and it reads listResult when it runs, so it
                            // uses whatever list is current one second later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!detached) {
                                        updateAudioChatUsers();
                                    }
                                }
                            }, 1000);
                        }

                        // A listener who is not on the mic starts the mixed stream only if at
                        // least one seat has a user. If a later result clears remoteMixPlaying
                        // during the one-second wait, the runnable's own flag check cancels the
                        // start.
                        if (!LiveCommonData.isOnMic() && hasSeatUser()&& !remoteMixPlaying) {
                            remoteMixPlaying = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The context is cast to BaseActivity here. The stream is
                                    // started with the room id as a string and shown on
                                    // remoteVideoView, which may still be null if no view has
                                    // arrived yet.
                                    if (remoteMixPlaying && !detached && !((BaseActivity) getContext()).isFinishing()) {
                                        audioManager.startPlayRemoteStream(remoteVideoView, String.valueOf(LiveCommonData.getRoomId()));
                                        remoteMixPlaying = true;
                                    }
                                }
                            }, 1000);
                        }

                        // The strip is rebuilt on every successful result, whatever the audio
                        // branches above decided.
                        setUserListView(result.getmSeatInfo());
                    } else {
                        if (remoteMixPlaying) {
                            String mixStreamId = LiveCommonData.getRoomId() + "_audio_mix";
                            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(mixStreamId);
                            LogUtils.d("tester", "stopRemoteStream  tpStreamid=" + mixStreamId);
                            remoteMixPlaying = false;
                        }

                        // Publishing stops before the preview does, and the shared flag is cleared
                        // so that other code sees the user as off the mic.
                        if (LiveCommonData.isOnMic()) {
                            //停止推流
                            audioManager.stopPublishing();
                            //停止预览
                            audioManager.stopPreview();
                            LiveCommonData.setOnMic(false);
                        }
                        // When the map is null, seatInfoList becomes null too. refreshUserList
                        // then shows two empty seats: seat 1, and a trailing seat tagged 2.
                        setUserListView(result.getmSeatInfo());
                    }

                    if (isNeedRefreshlayout) {
                        LiveCommonData.requestRefreshLayout();
                    }

                }

                // A failed request is handled as if the room had been switched off. The synthetic
                // ktv.off goes to a key this view observes itself, and that branch hides the view
                // and calls leaveChat.
                public void handleFailure(KtvRoomUserListResult r) {
                    Message.KtvRoomOnOff ktvRoomOnOff = new Message.KtvRoomOnOff();
                    ktvRoomOnOff.setAction("ktv.off");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_ON_OFF_NOTIFY, ktvRoomOnOff);
                }
            });

        }
    }

    /**
     * Sends the artist-list command for the current room through CommandCenter. Any reply is
     * handled away from this view.
     */
    private void requestArtistList() {
        Command cmd = new Command(CommandID.REQUEST_ARTIST_LIST, LiveCommonData.getRoomId());
        CommandCenter.instance().exeCommand(cmd);
    }

    /**
     * Turns the server map into seatInfoList. Only OCCUPIED or SINGING seats are kept. Each seat's
     * map key is written into the seat object, and emoji names are cleared. For example, {3:
     * OCCUPIED, 1: SINGING, 2: any other status} gives [seat 1, seat 3].
     */
    private void setUserListView(Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap) {
        if (seatInfoMap != null) {
            List<Message.AudioRoomSeatInfo> seatInfoList = new ArrayList<>();

            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();
            if (audioRoomSeatInfoSet != null) {
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                    int seatNo = audioRoomSeatInfo.getKey();
                    Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                    if (seatInfo != null && (seatInfo.getStatus().equals("OCCUPIED") || seatInfo.getStatus().equals("SINGING"))) {
                        // The seat number is written onto the shared seat object itself.
                        // setAudioChattingView later reads it from listResult, which holds the
                        // same objects.
                        seatInfo.setSeatNo(seatNo);
                        if (seatInfo.getUser() != null) {
                            seatInfo.getUser().setEmojiName("");
                        }
                        seatInfoList.add(seatInfo);
                    }
                }

                KtvRoomUserListView.this.seatInfoList = seatInfoList;

                //排序
                Collections.sort(KtvRoomUserListView.this.seatInfoList, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Message.AudioRoomSeatInfo p1 = (Message.AudioRoomSeatInfo) o1;
                        Message.AudioRoomSeatInfo p2 = (Message.AudioRoomSeatInfo) o2;
                        return compareSeats(p1, p2);
                    }

                    public int compareSeats(Message.AudioRoomSeatInfo p1, Message.AudioRoomSeatInfo p2) {
                        return p1.getSeatNo() - p2.getSeatNo();
                    }
                });

            }

        } else {
            seatInfoList = null;
        }

        // The filtered list, or null, is published before the rebuild, so other readers of
        // LiveCommonData see the same seats the strip shows.
        LiveCommonData.setAudioRoomChatUserList(seatInfoList);
        refreshUserList();
    }

    /**
     * Returns true when this user's seat marks them as host. It also returns true when the user id
     * equals the room id, but that check only runs when the seat map is not null. A missing
     * listResult always gives false.
     */
    private boolean isHostUser() {
        if (listResult != null) {
            Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap = listResult.getmSeatInfo();
            if (seatInfoMap != null) {
                Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                    Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                    if (seatInfo != null && seatInfo.getUser() != null) {
                        if (seatInfo.getUser().getUser_id() == UserUtils.getUserId()) {
                            if (seatInfo.getUser().isHost()) {
                                return true;
                            }
                        }
                    }
                }
                if (UserUtils.getUserId() == LiveCommonData.getRoomId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the whole strip. The first slot is either the host item or a clickable empty seat
     * tagged 1. Every seated user follows in seat order, and a trailing empty seat may come after
     * them.
     */
    private void refreshUserList() {
        userItemViews.clear();
        mKtvUserListView.removeAllViews();

        boolean hasAnchor = false;
        if (seatInfoList != null && seatInfoList.size() > 0) {
            int i = 0;
            // After sorting, index 0 is the lowest seat number. It is shown as the anchor only if
            // its user has the host flag.
            Message.AudioRoomSeatInfo hostSeat = seatInfoList.get(0);
            if (hostSeat != null && hostSeat.getUser().isHost()) {
                hasAnchor = true;
                View hostItem = View.inflate(getContext(), R.layout.ktv_room_user_list_item, null);
                final UserItemView userItemView = new UserItemView(hostItem);
                userItemView.userType.setVisibility(VISIBLE);
                userItemView.bindUser(hostSeat.getUser());
                userItemViews.add(userItemView);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mKtvUserListView.addView(hostItem, lp);
                // Starting the loop at 1 stops the host from being shown twice. Without a host the
                // loop starts at 0, so a non-host user at index 0 comes after the empty first
                // seat.
                i = 1;
            } else {
                View emptyItem = View.inflate(getContext(), R.layout.ktv_room_user_list_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The tag is the seat number that the click listener passes to requestJoinMic.
                emptyItem.setTag(1);//默认1号
                mKtvUserListView.addView(emptyItem, lp);
                UserItemView emptyItemView = new UserItemView(emptyItem);
                emptyItemView.userType.setVisibility(VISIBLE);
                userItemViews.add(emptyItemView);
                emptyItemView.showEmptySeat();

                emptyItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking an empty seat clears both local mute flags and asks to join at
                        // the tagged seat. A user who is already on the mic gets a toast instead.
                        if ((Integer) v.getTag() != null) {
                            if (!LiveCommonData.isOnMic()) {
                                audioManager.setHostMuted(false);
                                audioManager.setOwnMuted(false);
                                requestJoinMic((Integer) v.getTag(), null);
                            } else {
                                PromptUtils.showToast("当前你已经在麦上!");
                            }
                        }
                    }
                });
            }

            for (int j = i; j < seatInfoList.size(); j++) {
                final Message.AudioRoomSeatInfo seat = seatInfoList.get(j);

                // Seats without a user get no item at all, so the number of children can be lower
                // than seatInfoList.size().
                if (seat.getUser() != null) {
                    View userItem = View.inflate(getContext(), R.layout.ktv_room_user_list_item, null);
                    final UserItemView userItemView = new UserItemView(userItem);
                    userItemView.userType.setVisibility(INVISIBLE);
                    userItemView.bindUser(seat.getUser());
                    userItemViews.add(userItemView);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mKtvUserListView.addView(userItem, lp);
                    // Only the host gets the operations menu when tapping a seated user. For
                    // anyone else the tap does nothing.
                    userItem.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isHostUser()) {
                                showSeatOperations(seat);
                            }
                        }
                    });
                }
            }
        } else {
            // An empty or null list gives the same clickable seat 1 as the no-host case.
            View emptyItem = View.inflate(getContext(), R.layout.ktv_room_user_list_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyItem.setTag(1);//默认1号

            mKtvUserListView.addView(emptyItem, lp);
            UserItemView emptyItemView = new UserItemView(emptyItem);
            emptyItemView.userType.setVisibility(VISIBLE);
            userItemViews.add(emptyItemView);
            emptyItemView.showEmptySeat();

            emptyItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Integer) v.getTag() != null) {
                        if (!LiveCommonData.isOnMic()) {
                            audioManager.setHostMuted(false);
                            audioManager.setOwnMuted(false);
                            requestJoinMic((Integer) v.getTag(), null);
                        } else {
                            PromptUtils.showToast("当前你已经在麦上!");
                        }
                    }
                }
            });
        }

        //列表未满8个位置时，补一个空麦位
        if (seatInfoList == null || seatInfoList.size() < 8) {
            // With a host, one empty seat is added while there are fewer than 8 seats. Without a
            // host, the empty first seat already takes a slot, so it is added only below 7. For
            // example, 7 non-host seats give 1 + 7 = 8 items and no extra seat.
            if (hasAnchor || seatInfoList == null || seatInfoList.size() < 7) {
                View emptyItem = View.inflate(getContext(), R.layout.ktv_room_user_list_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The tag is the count of items so far plus one. For example, a host and two users
                // make 3 items, so this empty seat is tagged 4.
                emptyItem.setTag(userItemViews.size() + 1);
                mKtvUserListView.addView(emptyItem, lp);
                UserItemView emptyItemView = new UserItemView(emptyItem);
                emptyItemView.userType.setVisibility(INVISIBLE);
                userItemViews.add(emptyItemView);
                emptyItemView.showEmptySeat();

                emptyItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Integer) v.getTag() != null) {
                            if (!LiveCommonData.isOnMic()) {
                                audioManager.setHostMuted(false);
                                audioManager.setOwnMuted(false);
                                requestJoinMic((Integer) v.getTag(), null);
                            } else {
                                PromptUtils.showToast("当前你已经在麦上!");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The first list and artist requests wait until inflation has finished, after initView has
     * bound the views and registered the observers.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        requestUserList(false);
        requestArtistList();
    }

    /**
     * Dispatches on the key. Each branch casts value to the type that key carries, so a value of
     * any other type throws ClassCastException.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_KTV_ROOM_CHAT_OPER_NOTIFY.equals(key)) {
            Message.KtvRoomChatOper roomChatNotice = (Message.KtvRoomChatOper) value;
            // A join by this user records the seat, the time and the joined flag, broadcasts that
            // the user has joined, and fetches the list with a layout refresh. A join by anyone
            // else only fetches the list.
            if (roomChatNotice.getAction().equals("ktv.join")) {//参与直播
                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null && roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    joinedChat = true;
                    joinChatTime = System.currentTimeMillis();
                    mySeatNo = roomChatNotice.getmData().getSeat_no();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JOIN_CHAT_SELF, true);
                    requestUserList(true);
                } else {
                    requestUserList(false);
                }

            } else if (roomChatNotice.getAction().equals("ktv.exit") ||
                    roomChatNotice.getAction().equals("ktv.kick")) { //离开直播间

                // Any exit or kick of this user stops the local preview and publishing, even when
                // mySeatNo does not match.
                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null) {
                    if (UserUtils.getUserId() == roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id()) {
                        //停止预览
                        audioManager.stopPreview();
                        //停止推流
                        audioManager.stopPublishing();
                        joinChatTime = 0;
                    }
                }

                // Matching on the stored seat number clears this user's join state and broadcasts
                // that KTV singing has stopped. The toast shows a different string for an exit
                // than for a kick.
                if (mySeatNo == roomChatNotice.getmData().getSeat_no()) {
                    //离开直播间
                    mySeatNo = 0;
                    joinedChat = false;

                    //停止预览
                    audioManager.stopPreview();
                    //停止推流
                    audioManager.stopPublishing();
                    joinChatTime = 0;

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JOIN_CHAT_SELF, false);

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_STOP_KTVING);

                    if(roomChatNotice.getAction().equals("ktv.exit")){
                        PromptUtils.showToast(getResources().getString(R.string.down_mic_tips));
                    }else{
                        PromptUtils.showToast(getResources().getString(R.string.take_down_mic_tips));
                    }

                }

                // The list is fetched again after every exit or kick, whoever it concerned.
                requestUserList(false);

            } else if (roomChatNotice.getAction().equals("ktv.mute")) {//禁麦
                // A host mute aimed at this user sets the host-muted flag in audioManager. The
                // toggle in the ISSUE_AUDIO_CHAT_CLOSE_MIC branch checks this flag first.
                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null && roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setHostMuted(true);
                }
                // The cached user is updated only when listResult is loaded and holds the notice's
                // seat. The list is then rebuilt, and bindUser reads isMute, so the flag set
                // here is what the new items show.
                Message.AudioRoomSeatInfo seatInfo = listResult != null && listResult.getmSeatInfo() != null ? listResult.getmSeatInfo().get(roomChatNotice.getmData().getSeat_no()) : null;
                if (seatInfo != null && seatInfo.getUser() != null) {
                    Message.AudioManyChat.AudioUser user = (seatInfo).getUser();
                    user.setMute(true);
                }

                // The existing item is restyled at once. The setUserListView call that follows
                // rebuilds every item from the updated cached user anyway.
                setSeatMuted(roomChatNotice.getmData().getSeat_no(),true);
                if (listResult != null) {
                    setUserListView(listResult.getmSeatInfo());
                }

            } else if (roomChatNotice.getAction().equals("ktv.un_mute")) {//取消禁麦

                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null && roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setHostMuted(false);
                }
                Message.AudioRoomSeatInfo seatInfo = listResult != null && listResult.getmSeatInfo() != null ? listResult.getmSeatInfo().get(roomChatNotice.getmData().getSeat_no()) : null;
                if (seatInfo != null && seatInfo.getUser() != null) {
                    Message.AudioManyChat.AudioUser user = (seatInfo).getUser();
                    user.setMute(false);
                }

                setSeatMuted(roomChatNotice.getmData().getSeat_no(),false);
                if (listResult != null) {
                    setUserListView(listResult.getmSeatInfo());
                }

            } else if (roomChatNotice.getAction().equals("ktv.own_mute")) {// 主动禁麦

                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null && roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setOwnMuted(true);
                }
                Message.AudioRoomSeatInfo seatInfo = listResult != null && listResult.getmSeatInfo() != null ? listResult.getmSeatInfo().get(roomChatNotice.getmData().getSeat_no()) : null;
                if (seatInfo != null && seatInfo.getUser() != null) {
                    Message.AudioManyChat.AudioUser user = (seatInfo).getUser();
                    user.setOwn_mute(true);
                }

            } else if (roomChatNotice.getAction().equals("ktv.own_un_mute")) {// 取消主动禁麦

                if (roomChatNotice.getmData().getmSeatInfo().getmSeatUser() != null && roomChatNotice.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setOwnMuted(false);
                }

                Message.AudioRoomSeatInfo seatInfo = listResult != null && listResult.getmSeatInfo() != null ? listResult.getmSeatInfo().get(roomChatNotice.getmData().getSeat_no()) : null;
                if (seatInfo != null && seatInfo.getUser() != null) {
                    Message.AudioManyChat.AudioUser user = (seatInfo).getUser();
                    user.setOwn_mute(false);
                }
            }
        } else if (IssueKey.ISSUE_AUDIO_SOUND_LEVEL.equals(key)) {
            // A null array is ignored. Otherwise each level is passed to handleSoundLevels.
            StreamSoundLevel[] streamSoundLevels = (StreamSoundLevel[]) value;
            if (streamSoundLevels != null) {
                handleSoundLevels(streamSoundLevels);
            }
        } else if (IssueKey.ISSUE_AUDIO_CHAT_SPEAKING.equals(key)) {
            final Message.AudioManyChatSpeak audioManyChatSpeakModel = (Message.AudioManyChatSpeak) value;

            if (audioManyChatSpeakModel != null) {
                // Starts the speaking ripple on the item of the user named in the notice.
                setAudioChattingView(audioManyChatSpeakModel.getmData().getUser_id());
            }
        } else if (IssueKey.ISSUE_THEME_CHANGE.equals(key)) {
            ThemeEnum currentTheme = (ThemeEnum) value;
            if (ThemeEnum.LightWhite.equals(currentTheme)) {

            } else if (ThemeEnum.Black.equals(currentTheme)) {

            }
        } else if (IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC.equals(key)) {
            // The value is a boolean. True shows the confirmation dialog, which appears only while
            // the user is on the mic. False leaves at once and broadcasts that singing has
            // stopped.
            boolean isServerIssue = (boolean) value;
            //如果是在麦上，显示下麦dialog
            if (isServerIssue) {
                showLeaveMicDialog();
            } else {
                leaveChat();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_STOP_KTVING);
            }
        } else if (IssueKey.ISSUE_AUDIO_CHAT_CLOSE_MIC.equals(key)) {
            // The mic toggle. A host mute blocks it with a toast. Otherwise the self-mute is
            // flipped locally, sent to the server, and broadcast so the mic button style can
            // follow it.
            if (audioManager.isHostMuted()) {
                PromptUtils.showToast("已被主播静音");
            } else if (audioManager.isOwnMuted()) {
                audioManager.setOwnMuted(false);
                setMuteForSelf(false);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE, false);
                PromptUtils.showToast(getResources().getString(R.string.cancel_own_mute_mic));
            } else {
                audioManager.setOwnMuted(true);
                setMuteForSelf(true);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE, true);
                PromptUtils.showToast(getResources().getString(R.string.own_mute_mic));
            }
        } else if (IssueKey.ISSUE_NOTIFY_SET_EMOJI_MSG.equals(key)) {
            Message.ChatRoomSeatFace chatRoomSeatFace = (Message.ChatRoomSeatFace) value;
        } else if (IssueKey.ISSUE_KTV_ROOM_JOIN_KTV_ROOM.equals(key)) {
            //参与直播
            audioManager.setHostMuted(false);
            // The join request asks for seat number 2, with both local mute flags cleared first. A
            // user already on the mic gets a toast instead.
            audioManager.setOwnMuted(false);
            if (!LiveCommonData.isOnMic()) {
                requestJoinMic(2, null);
            } else {
                PromptUtils.showToast("当前你已经在麦上!");
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_SET_PLAYER_VIDEO_VIEW.equals(key)) {
            TextureView textureView = (TextureView) value;
            // A null view is ignored, so the last view received stays in place.
            if (textureView != null) {
                playerVideoView = textureView;
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_SET_REMOTE_VIDEO_VIEW.equals(key)) {
            TextureView textureView = (TextureView) value;
            if (textureView != null) {
                remoteVideoView = textureView;
                // The remote view also goes to audioManager at once, apart from its later use in
                // startPlayRemoteStream.
                audioManager.setRemoteView(remoteVideoView);
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_ON_OFF_NOTIFY.equals(key)) {
            Message.KtvRoomOnOff ktvRoomOnOff = (Message.KtvRoomOnOff) value;
            if (ktvRoomOnOff != null) {
                // ktv.on shows the strip and fetches the list. ktv.off hides it and leaves the
                // chat. Any other action changes nothing.
                if (ktvRoomOnOff.getAction().equals("ktv.on")) {
                    setVisibility(VISIBLE);

                    requestUserList(false);
                } else if (ktvRoomOnOff.getAction().equals("ktv.off")) {
                    setVisibility(INVISIBLE);
                    leaveChat();
                }
            }
        } else if(IssueKey.ISSUE_KTV_SINGER_USER_UPDATE.equals(key)) {
            KtvRoomUserListResult.CurrentSong ktvRoomOnOff = (KtvRoomUserListResult.CurrentSong) value;
            // A non-null song shows the singer layout and loads its picture. Null clears the song
            // and hides the layout.
            if (ktvRoomOnOff != null) {
                mSingerLayout.setVisibility(VISIBLE);
                currentSong = ktvRoomOnOff;
                refreshSingerHead();
            } else {
                currentSong = null;
                mSingerLayout.setVisibility(GONE);
            }
        }else if(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM.equals(key)){
            // Closing the room asks the server first, and the activity is finished only on
            // success.
            closeRoom();
        }else if(IssueKey.ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM.equals(key)){
            audioManager.logoutRoom();
        }
    }

    /**
     * Position is a seat number, and the item used is userItemViews[position - 1]. The change
     * applies only when the list holds more than position items; for example, position 3 needs at
     * least 4 items and restyles index 2.
     */
    private void setSeatMuted(int position, boolean isMuted) {
        if(userItemViews.size() > position) {
            UserItemView userItemView = userItemViews.get(position-1);
            if (userItemView != null) {
                if (isMuted) {
                    userItemView.micIcon.setVisibility(VISIBLE);
                    userItemView.noSeatText.setVisibility(GONE);
                    userItemView.muteIcon.setVisibility(GONE);
                    userItemView.chatStateLayout.setVisibility(VISIBLE);
                    // The muted style shows the mic icon over a 30% black background, the same as
                    // the muted case in bindUser.
                    userItemView.chatStateLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.black_color_30));
                } else {
                    userItemView.micIcon.setVisibility(GONE);
                    userItemView.muteIcon.setVisibility(GONE);
                    userItemView.noSeatText.setVisibility(VISIBLE);
                    userItemView.chatStateLayout.setVisibility(GONE);
                    userItemView.chatStateLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.white_color_20p));
                }
            }
        }
    }

    /**
     * Loads the singer picture at 36dp square, using the default user image while it loads.
     * Nothing happens while currentSong is null.
     */
    private void refreshSingerHead() {
        if (currentSong != null) {
            mSingerLayout.setVisibility(VISIBLE);
            ImageUtils.loadImage(mSingerHeadPic, currentSong.getPic_url(), DisplayUtils.dp2px(36), DisplayUtils.dp2px(36), R.drawable.default_user_bg);
        }
    }

    /**
     * Looks up the views of one inflated seat item once. Host, user and empty seats all use the
     * same layout, so every field refers to a view in ktv_room_user_list_item.
     */
    private class UserItemView {

        public TextView userType;
        View itemView;
        AudioRippleView speakingRipple;
        RoundImageView userPic;
        TextView noSeatText;
        ImageView micIcon, muteIcon;
        TextView nickName;
        RoundRelativeLayout chatStateLayout;
        LinearLayout userInfoLayout;
        GifImageView faceMsgView;
        SVGAImageView svgaView;

        public UserItemView(View itemView) {
            this.itemView = itemView;

            speakingRipple = (AudioRippleView) this.itemView.findViewById(R.id.user_pic_speaking);
            userPic = (RoundImageView) this.itemView.findViewById(R.id.user_pic);
            noSeatText = (TextView) this.itemView.findViewById(R.id.no_seat);
            micIcon = (ImageView) this.itemView.findViewById(R.id.mic_icon);
            muteIcon = (ImageView) this.itemView.findViewById(R.id.mute);
            nickName = (TextView) this.itemView.findViewById(R.id.user_nick_name);
            chatStateLayout = (RoundRelativeLayout) this.itemView.findViewById(R.id.audio_chat_state_layout);
            userInfoLayout = (LinearLayout) this.itemView.findViewById(R.id.user_info_layout);
            faceMsgView = (GifImageView) this.itemView.findViewById(R.id.facemsg);
            svgaView = (SVGAImageView) itemView.findViewById(R.id.svga_view);
            userType = (TextView) itemView.findViewById(R.id.user_type);

        }

        public void bindUser(Message.AudioManyChat.AudioUser audioUser) {
            chatStateLayout.setVisibility(GONE);
            // The state layout is hidden first, and the mute branch below shows it again only for
            // muted users.
            ImageUtils.loadImage(userPic, audioUser.getPic_url(), DisplayUtils.dp2px(36), DisplayUtils.dp2px(36), R.drawable.default_user_bg);

            // Sex 1 gets one colour for both the ripple and the avatar border. Any other value
            // gets the other colour.
            if (audioUser.getSex() == 1) {
                speakingRipple.setColor(Color.parseColor("#64AFFF"));
                userPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#64AFFF")));
            } else {
                speakingRipple.setColor(Color.parseColor("#FF84EB"));
                userPic.setBorderColor(ColorStateList.valueOf(Color.parseColor("#FF84EB")));
            }

            // The style comes from the user's host-mute flag only. own_mute is not read here, so a
            // self-mute does not change the item.
            if (audioUser.isMute()) {
                micIcon.setVisibility(VISIBLE);
                noSeatText.setVisibility(GONE);
                muteIcon.setVisibility(GONE);
                chatStateLayout.setVisibility(VISIBLE);
                chatStateLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.black_color_30));
            } else {
                micIcon.setVisibility(GONE);
                muteIcon.setVisibility(GONE);
                noSeatText.setVisibility(VISIBLE);
                chatStateLayout.setVisibility(GONE);
                chatStateLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.white_color_20p));
            }

        }

        /**
         * Shows the state layout with the no-seat text and hides the mute icon. The mic icon and
         * user views keep their layout defaults.
         */
        public void showEmptySeat() {
            chatStateLayout.setVisibility(VISIBLE);
            noSeatText.setVisibility(VISIBLE);
            muteIcon.setVisibility(GONE);
        }
    }

    //显示下麦dialog
    public void showLeaveMicDialog() {
        if (LiveCommonData.isOnMic()) {
            final StandardDialog dialog = new StandardDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getContext().getString(R.string.leave_mic_tips));
            dialog.setPositiveButtonText(getContext().getString(R.string.leave_yes));
            dialog.setNegativeButtonText(getContext().getString(R.string.leave_no));
            dialog.setPositiveButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveChat();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_STOP_KTVING);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the self-mute or self-unmute request with the access token. Both callbacks are empty,
     * so a server failure leaves the local flag that the caller already changed.
     */
    private void setMuteForSelf(boolean own_mute) {
        if (own_mute) {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {

                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {

                }
            });
        } else {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnUnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {

                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {

                }
            });
        }
    }

    private void handleSoundLevels(StreamSoundLevel[] streamSoundLevels) {
        for (StreamSoundLevel streamSoundLevel : streamSoundLevels) {
        }
    }

    /**
     * Finds the seat number of the speaking user and starts the ripple on child seatNo - 1. 0
     * means the user was not found, and nothing happens, as also while listResult is not loaded.
     * Seat numbers come from setUserListView stamping them.
     */
    private void setAudioChattingView(long userid) {
        int audioChattingIndex = 0;
        Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap = listResult != null ? listResult.getmSeatInfo() : null;
        if (seatInfoMap != null) {
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();

            if (audioRoomSeatInfoSet != null) {
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                    Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                    // The first seat whose user id matches wins, and the loop stops there. The
                    // seat number read here is the one setUserListView wrote onto the seat.
                    if (seatInfo.getUser() != null && seatInfo.getUser().getUser_id() == userid) {
                        audioChattingIndex = seatInfo.getSeatNo();
                        break;
                    }
                }
            }
        }

        if (audioChattingIndex > 0) {
            // The child is picked by seat number, so seat 3 uses child 2. getChildAt returns null
            // for an index out of range, and that case is skipped.
            View itemView = mKtvUserListView.getChildAt(audioChattingIndex - 1);
            if (itemView != null) {
                final AudioRippleView speakingView = (AudioRippleView) itemView.findViewById(R.id.user_pic_speaking);

                if (speakingView != null) {
                    speakingView.setVisibility(VISIBLE);
                    // The ripple starts from 19dp, about half of the 36dp avatar, and redraw shows
                    // it at once.
                    speakingView.setInitRadius(DisplayUtils.dp2px(19));
                    speakingView.redraw();
                }
            }
        }
    }

    /**
     * The seat join runs only after the audio permission is granted (request code 1003). index is
     * the seat number, and the first argument to joinSeat is always an empty string.
     */
    private void requestJoinMic(final int index, final String vStreamId) {
        PermissionUtils.requestPermission(getContext(), PermissionUtils.AUDIO_PERMISSIONS, 1003, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onSuccess() {
                audioManager.joinSeat("", index, vStreamId, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The shared seat number is reset to -1 before the search, so it stays -1 when the user is not
     * seated. It returns true at the first seat with this user and records that seat's map key.
     */
    private boolean findMySeat() {
        if (listResult != null && listResult.getmSeatInfo() != null) {
            Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap = listResult.getmSeatInfo();
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();
            LiveCommonData.setSeatNoInAudioRoom(-1);
            for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                if (seatInfo != null && seatInfo.getUser() != null) {
                    if (seatInfo.getUser().getUser_id() == UserUtils.getUserId()) {
                        LiveCommonData.setSeatNoInAudioRoom(audioRoomSeatInfo.getKey());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any seat has a user, whatever the seat's status.
     */
    private boolean hasSeatUser() {
        if (listResult != null && listResult.getmSeatInfo() != null) {
            Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap = listResult.getmSeatInfo();
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();
            for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                if (seatInfo != null && seatInfo.getUser() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the host menu: user card, mute or unmute depending on the cached flag, take down, and
     * kick. The chosen row is found by comparing its text with the same string resources. Each
     * request shows the server message only on failure.
     */
    private void showSeatOperations(final Message.AudioRoomSeatInfo audioRoomSeatInfo) {
        List<String> operations = new ArrayList<>();
        operations.add(getResources().getString(R.string.audio_room_user_card));
        if (!audioRoomSeatInfo.getUser().isMute()) {
            operations.add(getResources().getString(R.string.audio_room_mute));
        } else {
            operations.add(getResources().getString(R.string.audio_room_unmute));
        }
        operations.add(getResources().getString(R.string.audio_room_take_down));
        operations.add(getResources().getString(R.string.audio_room_kick_btn));
        BottomPopupListDialog listDialog = new BottomPopupListDialog(getContext(), operations);
        listDialog.setDispCancel(false);
        listDialog.setOnItemClickListener(new BottomPopupListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view) {
                String operation = ((TextView) view).getText().toString();
                if (operation.equals(getResources().getString(R.string.audio_room_user_card))) {
                    showUserCard(audioRoomSeatInfo);
                } else if (operation.equals(getResources().getString(R.string.audio_room_mute))) {
                    KTVRoomLiveAPI.muteUser(LiveCommonData.getRoomId(), audioRoomSeatInfo.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult audioRoomLiveSeatMute) {
                        }

                        @Override
                        public void onRequestFailure(BaseResult audioRoomLiveSeatMute) {
                            PromptUtils.showToast(audioRoomLiveSeatMute.getServerMsg());
                        }
                    });
                } else if (operation.equals(getResources().getString(R.string.audio_room_unmute))) {
                    KTVRoomLiveAPI.unmuteUser(LiveCommonData.getRoomId(), audioRoomSeatInfo.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult audioRoomLiveSeatUnMute) {
                        }

                        @Override
                        public void onRequestFailure(BaseResult audioRoomLiveSeatUnMute) {
                            PromptUtils.showToast(audioRoomLiveSeatUnMute.getServerMsg());
                        }
                    });
                } else if (operation.equals(getResources().getString(R.string.audio_room_take_down))) {
                    KTVRoomLiveAPI.takeDownSeat(audioRoomSeatInfo.getUser().getUser_id(), LiveCommonData.getRoomId(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                        }

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            PromptUtils.showToast(baseResult.getServerMsg());
                        }
                    });
                } else if (operation.equals(getResources().getString(R.string.audio_room_kick_btn))) {
                    // The kick needs a second confirmation. The dialog closes only when the
                    // request succeeds; on failure it stays open and shows the server message.
                    final StandardDialog kickDialog = new StandardDialog(getContext());
                    kickDialog.setCanceledOnTouchOutside(false);
                    kickDialog.setContentText(R.string.audio_room_kick_content);
                    kickDialog.setPositiveButtonText(R.string.audio_room_kick_btn);
                    kickDialog.setNegativeButtonText(R.string.audio_room_kick_cancel_btn);
                    kickDialog.setPositiveButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KTVRoomLiveAPI.kickUser(LiveCommonData.getRoomId(), audioRoomSeatInfo.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult audioRoomLiveKick) {
                                    kickDialog.dismiss();
                                }

                                @Override
                                public void onRequestFailure(BaseResult audioRoomLiveKick) {
                                    PromptUtils.showToast(audioRoomLiveKick.getServerMsg());
                                }
                            });

                        }
                    });
                    kickDialog.setNegativeButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            kickDialog.dismiss();
                        }
                    });
                    kickDialog.show();
                }
            }
        });
        listDialog.show();
    }

    /**
     * Opens the user card with a minimal user made of the id and nickname, marked as an audio-room
     * user.
     */
    private void showUserCard(Message.AudioRoomSeatInfo audioRoomSeatInfo) {
        Audience.User user = new Audience.User();
        user.setId(audioRoomSeatInfo.getUser().getUser_id());
        user.setNickName(audioRoomSeatInfo.getUser().getNick_name());
        user.setAudioRoomUser(true);
        UserInfoDialogNew dialog = new UserInfoDialogNew(getContext());
        dialog.showOperatePanel(user);
    }

    /**
     * Passes every OCCUPIED or SINGING seat user other than this user to audioManager. It is
     * called only from the delayed runnable in handleSuccess, once listResult has been set.
     */
    private void updateAudioChatUsers() {
        //更新麦上其他用户列表
        Map<Integer, Message.AudioRoomSeatInfo> seatInfoMap = listResult.getmSeatInfo();
        if (seatInfoMap != null) {
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> audioRoomSeatInfoSet = seatInfoMap.entrySet();
            if (audioRoomSeatInfoSet != null) {
                List<Message.AudioManyChat.AudioUser> audioUserList = new ArrayList<>();
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> audioRoomSeatInfo : audioRoomSeatInfoSet) {
                    Message.AudioRoomSeatInfo seatInfo = audioRoomSeatInfo.getValue();
                    if ((seatInfo.getStatus().equals("OCCUPIED") ||
                            seatInfo.getStatus().equals("SINGING")) && seatInfo.getUser() != null) {
                        if (seatInfo.getUser().getUser_id() != UserUtils.getUserId()) {
                            audioUserList.add(seatInfo.getUser());
                        }
                    }
                }
                audioManager.setChatUsers(audioUserList);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // detached is set before anything else so that pending delayed runnables skip their work.
        // Then the room exit is sent, the audio manager is released, and the observer is removed
        // last.
        super.onDetachedFromWindow();
        detached = true;
        exitRoom();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY);
        audioManager.release();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * The exit request, preview stop and publish stop run only while on the mic. The broadcast
     * that the user has not joined goes out every time.
     */
    private void leaveChat() {
        if (LiveCommonData.isOnMic()) {
            exitRoom();
            //停止预览
            audioManager.stopPreview();
            //停止推流
            audioManager.stopPublishing();
            LiveCommonData.setOnMic(false);
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JOIN_CHAT_SELF, false);
    }

    /**
     * Sends the exit for the room id cached by the last list with an id. Both callbacks only log
     * it.
     */
    final void exitRoom() {
        if (roomId <= 0) {
            return;
        }
        KTVRoomLiveAPI.exitKtvRoom(roomId, UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult cannonLevalResult) {
                LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestSuccess,currentRoomid = " + roomId);
            }

            @Override
            public void onRequestFailure(BaseResult cannonLevalResult) {
                LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestFailure,currentRoomid = " + roomId);
            }
        });
    }

    /**
     * On success the context is cast to BaseActivity and finished before the toast. On failure
     * only a toast is shown.
     */
    private void closeRoom() {
        KTVRoomLiveAPI.closeKtvRoom(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult MessageKtvRoomClose) {
                ((BaseActivity) getContext()).finish();
                PromptUtils.showToast("关闭房间成功");
            }

            @Override
            public void onRequestFailure(BaseResult MessageKtvRoomClose) {
                PromptUtils.showToast("关闭房间失败");
            }
        });
    }

}
