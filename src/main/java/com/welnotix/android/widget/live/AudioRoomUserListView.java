/*
 * Shows a voice room's seat grid and drives the local user's mic state from it. On inflate it
 * fetches the room's seat snapshot. The snapshot decides whether this client publishes, plays the
 * other seated users' streams, or plays the room's mixed stream, and it is then pushed to the grid
 * adapter. Seat operation messages from DataChangeNotification either patch the cached snapshot in
 * place or trigger a fresh fetch. Taps on seats reach the view through the adapter's
 * OnMicOperation callback and lead to taking a seat, the exit dialog, the host menu or gift
 * selection. Mic and seat state is shared through LiveCommonData's static getters and setters, and
 * onDetachedFromWindow unregisters every observer and destroys the LiveAudioManager.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.AudioRoomChatActivity;
import com.welnotix.android.activity.mobile.show.AudioRoomPrivateChatActivity;
import com.welnotix.android.adapter.AudioRoomUserListAdapter;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.StreamSoundLevel;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudioRoomChatUserListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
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
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.utils.DisplayUtils;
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
import com.welnotix.android.widget.dialog.BottomPopupListDialog;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.image_selector.DividerItemDecoration;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.welnotix.android.control.observer.IssueKey.*;

/**
 * 语音房的用户列表与麦上区域
 */
public class AudioRoomUserListView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {

    private static final String className = "com.welnotix.android.widget.live.AudioRoomUserListView";
    /**
     * Bound by ButterKnife.bind in initView, so it is null until the layout has been inflated and
     * bound.
     */
    @BindView(R.id.audio_room_user_list_view)
    UltimateRecyclerView mAudioRoomListUserView;
    /**
     * Handed to the LiveAudioManager as its video view, and used as the target surface when the
     * room's mixed stream is played.
     */
    @BindView(R.id.video_view)
    TextureView mVideoView;
    private View rootView;
    /**
     * Created once in initView. All publishing, playback and mute flags go through it, and it is
     * destroyed on room close and on detach.
     */
    private LiveAudioManager audioManager;
    private AudioRoomUserListAdapter userListAdapter;
    /**
     * Last seat snapshot from the server. It is null until the first fetch that reports an active
     * chat, and it is replaced only by such fetches. Mute, lock and gift messages patch it in
     * place.
     */
    private AudioRoomChatUserListResult chatUserListResult;
    private Context hostContext;
    /**
     * Room id captured when an active-chat snapshot arrives. exitRoomRequest sends nothing while
     * this is still 0 or negative.
     */
    private long currentRoomId;
    private VerifyMobileDialog verifyMobileDialog;
    /**
     * True after a join message naming the local user, and false again after an exit or kick for
     * the local user's seat.
     */
    private boolean joinedChat = false;
    private StandardDialog privateInviteDialog;
    /**
     * Tracks whether the "<roomId>_audio_mix" stream is playing, so that it is started only once
     * and stopped before the per-user streams take over.
     */
    private boolean mixStreamPlaying = false;
    /**
     * Time in milliseconds of the local user's join. It is reset to 0 on exit, kick and take_down.
     */
    private long joinTime = 0;
    /**
     * Seat number that getIfVerifyPhoned passes to requestSeatEnter once the mobile check passes.
     */
    private int pendingAction;
    /**
     * Seat number taken from the local user's join message, with 0 meaning none is known. Exit and
     * kick messages are matched against it by seat number alone.
     */
    private int mySeatNo = 0;

    /**
     * Runs initView, so the layout is inflated, the observers are registered and the audio manager
     * exists before onFinishInflate sends the first requests.
     */
    public AudioRoomUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The order matters here. Inflating must come before ButterKnife.bind, the bound list view
     * must exist before initRecyclerView, and mVideoView must be bound before it goes to the audio
     * manager. The context must be an Activity, because it is cast for audioManager.init.
     */
    private void initView(Context context) {
        this.hostContext = context;
        // Passing this as the root attaches the inflated layout to this view, so inflate returns
        // this layout itself.
        rootView = View.inflate(context, R.layout.audio_room_user_list, this);
        ButterKnife.bind(this);
        initRecyclerView();
        // Every key registered here is delivered to onDataChanged. The single removeObserver(this)
        // in onDetachedFromWindow undoes all of them.
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_CHAT_SPEAKING, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_CHAT_CLOSE_MIC, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_SET_EMOJI_MSG, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_AUDIO_ROOM_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_HUDONG_HOSTER_CLOSE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT, this);
        DataChangeNotification.getInstance().addObserver(ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM, this);
        audioManager = new LiveAudioManager();
        audioManager.init((Activity) context, false);
        audioManager.setPublishMode(1);
        audioManager.setVideoView(mVideoView);
    }


    /**
     * Fetches the seat snapshot for LiveCommonData's room id. The reconnect flag only matters
     * after the snapshot is handled: when it is true and the room is INTERACTIVE, a
     * RECONNECT_SOCKET command is issued. Only the local user's own join passes true.
     */
    private void requestChatUserList(final boolean reconnect) {
        // Resolves hostContext to its Activity. When there is none, or it is finishing, no request
        // is sent and the view is left as it is.
        Activity activity = ActivityManager.scanForActivity(hostContext);
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        AudioRoomLiveAPI.requestAudioRoomLiveChatRoomInfo(LiveCommonData.getRoomId()).execute(new RequestCallback<AudioRoomChatUserListResult>() {
            @Override
            public void onRequestSuccess(AudioRoomChatUserListResult result) {
                handleChatUserList((AudioRoomChatUserListResult) result);
            }

            @Override
            public void onRequestFailure(AudioRoomChatUserListResult result) {
                handleChatUserListFailure((AudioRoomChatUserListResult) result);
            }

            public void handleChatUserListFailure(AudioRoomChatUserListResult result) {

            }

            // Handles a snapshot in one of two ways. An active chat caches the snapshot and
            // settles the mic and stream state. Anything else is treated as the chat having ended
            // and tears down the local streams. In both cases the adapter gets the new seats and
            // the result is broadcast.
            public void handleChatUserList(AudioRoomChatUserListResult result) {
                // A snapshot counts as an active chat only when it has an id and reports chatting.
                // Otherwise the previously cached snapshot is kept unchanged.
                if (result.getId() != null && result.isChating()) {
                    setVisibility(View.VISIBLE);
                    AudioRoomUserListView.this.chatUserListResult = result;
                    currentRoomId = LiveCommonData.getRoomId();
                    // The previous on-mic state is saved to detect going off mic. For example, if
                    // the local user was on mic and the new snapshot has no seat with their user
                    // id, updateMySeatIndex returns false and the per-user streams are stopped.
                    boolean wasOnMic = LiveCommonData.isOnMic();
                    // updateMySeatIndex also stores the local seat number in LiveCommonData, or -1
                    // when the local user has no seat.
                    LiveCommonData.setOnMic(updateMySeatIndex());
                    if (wasOnMic && !LiveCommonData.isOnMic()) {
                        audioManager.stopAllStreamChatUsers();
                    }
                    if (LiveCommonData.isOnMic()) {
                        // While on mic, the mixed stream is replaced by per-user streams. Its id
                        // is the room id followed by "_audio_mix", so room 123 stops
                        // "123_audio_mix".
                        if (mixStreamPlaying) {
                            String tpStreamid = LiveCommonData.getRoomId() + "_audio_mix";
                            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(tpStreamid);
                            LogUtils.d("xiaoming", "stopRemoteStream  tpStreamid=" + tpStreamid);
                            mixStreamPlaying = false;
                        }
                        // Plays the stream of every occupied seat except the local user's.
                        updateMicUsersList();
                    }
                    // An off-mic listener plays the mixed stream, and the flag keeps repeated
                    // refreshes from restarting it. getContext must be a BaseActivity, because it
                    // is cast for the finishing check.
                    if (!LiveCommonData.isOnMic() && !mixStreamPlaying && !((BaseActivity) getContext()).isFinishing()) {
                        audioManager.playMixStream(mVideoView, String.valueOf(LiveCommonData.getRoomId()));
                        mixStreamPlaying = true;
                    }
                    userListAdapter.updateSeats(result.getmSeatInfo());
                    userListAdapter.notifyDataSetChanged();
                } else {
                    // The chat has ended, so the mixed stream is stopped. If the user was still on
                    // mic, per-user playback and publishing are stopped and the on-mic flag is
                    // cleared.
                    if (mixStreamPlaying) {
                        String tpStreamid = LiveCommonData.getRoomId() + "_audio_mix";
                        ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(tpStreamid);
                        LogUtils.d("xiaoming", "stopRemoteStream  tpStreamid=" + tpStreamid);
                        mixStreamPlaying = false;
                    }
                    if (LiveCommonData.isOnMic()) {
                        audioManager.stopAllStreamChatUsers();
                        audioManager.stopPublishing2();
                        LiveCommonData.setOnMic(false);
                    }
                    // The adapter is given the seats from this snapshot even though the snapshot
                    // itself is not cached in this branch.
                    userListAdapter.updateSeats(result.getmSeatInfo());
                    userListAdapter.notifyDataSetChanged();
                }
                // Only a fetch started with reconnect true in an INTERACTIVE room re-sends the
                // socket reconnect command, carrying the near-entry flag.
                if (reconnect && LiveCommonData.getRoomType() == RoomType.INTERACTIVE) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.RECONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry()));
                }
                // Every handled snapshot is broadcast under this key, whether its chat is active
                // or not.
                DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_AUDIO_ROOM_LIVE_TITLE, result);
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first fetch passes reconnect false, and the artist list is requested alongside it.
        requestChatUserList(false);
        requestArtistList();
    }

    /**
     * Dispatches notifications by key. Seat operation messages are dispatched further by their
     * action string. Join, exit, close, kick, take_down, on and off trigger a fresh snapshot
     * fetch. Mute, lock and gift patch the cached snapshot, using the message's seat_no as the map
     * key, and they return early when no snapshot is cached yet.
     */
    @Override
    public void onDataChanged(IssueKey key, final Object data) {
        if (IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY.equals(key)) {
            // For this key the data must be a Message.AudioRoomChatOper, because it is cast
            // without a check.
            Message.AudioRoomChatOper oper = (Message.AudioRoomChatOper) data;
            // A join naming the local user records the join state and seat, announces the join,
            // and fetches with reconnect true. A join by anyone else just refreshes the grid.
            if (oper.getAction().equals("chat_room.join")) {
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && oper.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    joinedChat = true;
                    joinTime = System.currentTimeMillis();
                    mySeatNo = oper.getmData().getSeat_no();
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_JOIN_CHAT_SELF, true);
                    requestChatUserList(true);
                } else {
                    requestChatUserList(false);
                }
            } else if (oper.getAction().equals("chat_room.exit")) {
                // Exit runs two separate checks. A seat user matching the local user id stops
                // publishing. A seat number matching mySeatNo does the full local reset,
                // announcement, socket reconnect and toast. Both checks can pass for the same
                // message.
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && UserUtils.getUserId() == oper.getmData().getmSeatInfo().getmSeatUser().getUser_id()) {
                    audioManager.stopPublishing2();
                    joinTime = 0;
                }
                if (mySeatNo == oper.getmData().getSeat_no()) {
                    mySeatNo = 0;
                    joinedChat = false;
                    audioManager.stopPublishing2();
                    joinTime = 0;
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_JOIN_CHAT_SELF, false);
                    // Passes false as the third argument, unlike the join path, which passes the
                    // near-entry flag.
                    CommandCenter.instance().exeCommand(new Command(CommandID.RECONNECT_SOCKET, LiveCommonData.getRoomId(), false));
                    PromptUtils.showToast(getResources().getString(R.string.down_mic_tips));
                }

                requestChatUserList(false);
            } else if (oper.getAction().equals("chat_room.close")) {
                // On close, publishing and the room stream stop at once. The stop notification is
                // posted 2000 ms later through a new Handler, which binds to the calling thread's
                // Looper, so this branch must run on a thread that has one.
                audioManager.stopPublishing2();
                audioManager.stopAudioRoomStream(String.valueOf(LiveCommonData.getRoomId()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_LIANMAI_STOP);
                    }
                }, 2000);
                requestChatUserList(false);
            } else if (oper.getAction().equals("chat_room.kick")) {
                // Kick is matched on mySeatNo only. Unlike exit, it sends no socket reconnect and
                // shows its own toast.
                if (mySeatNo == oper.getmData().getSeat_no()) {
                    mySeatNo = 0;
                    joinedChat = false;
                    audioManager.stopPublishing2();
                    joinTime = 0;
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_JOIN_CHAT_SELF, false);
                    PromptUtils.showToast(getResources().getString(R.string.take_down_mic_tips));
                }
                requestChatUserList(false);
            } else if (oper.getAction().equals("chat_room.mute")) {
                // For the local user, the mic is muted through the local flag. The cached seat's
                // mute flag is then set and the same map is handed back to the adapter, so only
                // that badge changes without a refetch.
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && oper.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setMicMutedLocal(true);
                }
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(oper.getmData().getSeat_no());
                seatInfo.getUser().setMute(true);
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.un_mute")) {
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && oper.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setMicMutedLocal(false);
                }
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(oper.getmData().getSeat_no());
                seatInfo.getUser().setMute(false);
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.own_mute")) {
                // For the local user, own_mute sets the manager's by-host flag.
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && oper.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setMicMutedByHost(true);
                }
                // The ripple hidden here is the local user's seat, found from the cached snapshot
                // before the null check below. getMyselfSeatInfo returns null when nothing is
                // cached.
                Message.AudioRoomSeatInfo seatInfo = getMyselfSeatInfo();
                if (seatInfo != null) {
                    ((AudioRippleView) userListAdapter.getSpeakingView(seatInfo.getSeatNo())).setVisibility(INVISIBLE);
                }
                if (chatUserListResult == null) return;
                seatInfo = chatUserListResult.getmSeatInfo().get(oper.getmData().getSeat_no());
                seatInfo.getUser().setOwn_mute(true);
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.own_un_mute")) {
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && oper.getmData().getmSeatInfo().getmSeatUser().getUser_id() == UserUtils.getUserId()) {
                    audioManager.setMicMutedByHost(false);
                }
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(oper.getmData().getSeat_no());
                seatInfo.getUser().setOwn_mute(false);
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.un_lock")) {
                // The status strings written here follow the server's values. "OCCUPIED" is the
                // status that updateMicUsersList looks for when it picks streams to play.
                int index = oper.getmData().getSeat_no();
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(index);
                seatInfo.setStatus("NONE");
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.lock")) {
                int index = oper.getmData().getSeat_no();
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(index);
                seatInfo.setStatus("LOCK");
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            } else if (oper.getAction().equals("chat_room.take_down")) {
                // Stops the local user's publishing if they are the one taken down. The refetch
                // then finds no seat for them and stops per-user playback, and the mixed stream is
                // played instead.
                if (oper.getmData().getmSeatInfo().getmSeatUser() != null && UserUtils.getUserId() == oper.getmData().getmSeatInfo().getmSeatUser().getUser_id()) {
                    audioManager.stopPublishing2();
                    joinTime = 0;
                }
                requestChatUserList(false);
            } else if (oper.getAction().equals("chat_room.off") || oper.getAction().equals("chat_room.on")) {
                // Off also tells listeners the local user is out of the chat. Both actions
                // refetch, and the snapshot decides whether the chat is active.
                if (oper.getAction().equals("chat_room.off")) {
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_NOTIFY_JOIN_CHAT_SELF, false);
                }
                requestChatUserList(false);
            } else if (oper.getAction().equals("chat_room.receive_gift")) {
                // Copies the gift total carried by the message into the cached seat's vc field,
                // then redraws the grid.
                if (chatUserListResult == null) return;
                Message.AudioRoomSeatInfo seatInfo = chatUserListResult.getmSeatInfo().get(oper.getmData().getSeat_no());
                seatInfo.getUser().setVc(oper.getmData().getmSeatInfo().getmSeatUser().getReceive_gift_total());
                userListAdapter.updateSeats(chatUserListResult.getmSeatInfo());
                userListAdapter.notifyDataSetChanged();
            }
        } else if (IssueKey.ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS.equals(key)) {

        } else if (!IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS.equals(key)) {
            // Only keys other than PUBLISH_SUCCESS and MIC_PERMISSION_SUCCESS reach this chain.
            // Those two keys do nothing.
            if (IssueKey.ISSUE_AUDIO_SOUND_LEVEL.equals(key)) {
                StreamSoundLevel[] levels = (StreamSoundLevel[]) data;
                if (levels != null) {
                    updateSoundLevels(levels);
                }
            } else if (IssueKey.ISSUE_AUDIO_CHAT_SPEAKING.equals(key)) {
                // Shows the speaking ripple on whichever seat holds the user id in the message.
                Message.AudioManyChatSpeak speak = (Message.AudioManyChatSpeak) data;
                if (speak != null) {
                    setAudioChattingView(speak.getmData().getUser_id());
                }
            } else if (IssueKey.ISSUE_THEME_CHANGE.equals(key)) {
                ThemeEnum theme = (ThemeEnum) data;
                if (ThemeEnum.LightWhite.equals(theme)) {
                } else if (ThemeEnum.Black.equals(theme)) {
                }
            } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {

            } else if (IssueKey.ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT.equals(key)) {
                // Passing null makes the dialog locate the ripple through the local user's seat in
                // the cached snapshot.
                showExitMicDialog(null);
            } else if (IssueKey.ISSUE_AUDIO_CHAT_CLOSE_MIC.equals(key)) {
                // Toggles self-mute. While the local-mute flag is set, the toggle is refused with
                // a toast. Otherwise the by-host flag is flipped, the server is told, and the new
                // state is broadcast. For example, if the flag is false it becomes true, an
                // own_mute request goes out, and true is broadcast.
                if (audioManager.isMicMutedLocal()) {
                    PromptUtils.showToast("已被主播静音");
                } else {
                    if (audioManager.isMicMutedByHost()) {
                        audioManager.setMicMutedByHost(false);
                        setMuteForSelf(false);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE, false);
                        PromptUtils.showToast(getResources().getString(R.string.cancel_own_mute_mic));
                    } else {
                        audioManager.setMicMutedByHost(true);
                        setMuteForSelf(true);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE, true);
                        PromptUtils.showToast(getResources().getString(R.string.own_mute_mic));

                    }
                }
            } else if (IssueKey.ISSUE_NOTIFY_SET_EMOJI_MSG.equals(key)) {
                // Forwards the seat number, emoji name and status index to the adapter, which
                // plays the face on that seat.
                Message.ChatRoomSeatFace face = (Message.ChatRoomSeatFace) data;
                if (face != null) {
                    userListAdapter.playFaceMsg(Integer.valueOf(face.getmData().getSeat_no()), face.getmData().getEmoji_name(), face.getmData().getStatus_index());
                }
            } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_CLOSE.equals(key)) {
                // 关闭房间
                LogUtils.d("xiaoming", "ISSUE_NOTIFY_AUDIO_ROOM_CLOSE");
                // Sends the un-mute and exit requests before destroying the manager. Destroy runs
                // again in onDetachedFromWindow.
                if (audioManager != null) {
                    exitRoomRequest();
                    audioManager.destroy();
                }
            } else if (IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM.equals(key)) {
                // Asks the server to turn the room off. On success the host's activity is
                // finished.
                closeRoomRequest();
            } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE.equals(key)) {
                // Star invites and private invites each open their own confirmation dialog. A null
                // payload is ignored.
                Message.StarInviteInAudioRoom starInvite = (Message.StarInviteInAudioRoom) data;
                if (starInvite != null) {
                    showStarInviteDialog(starInvite);
                }
            } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE.equals(key)) {
                Message.AudioRoomPrivateInvite privateInvite = (Message.AudioRoomPrivateInvite) data;
                if (privateInvite != null) {
                    showPrivateInviteDialog(privateInvite);
                }
            } else if (IssueKey.ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM.equals(key)) {
                // Releases the audio engine through the manager when the room logout notification
                // arrives.
                audioManager.releaseZegoApi();
            }
        }
    }

    /**
     * Reuses one dialog for all private invites and resets its text, buttons, countdown and
     * listeners on each call. The timeout is compared with the current time in milliseconds, and
     * integer division gives whole seconds. For example, a timeout 25,500 ms ahead gives 25, while
     * a timeout already passed gives 10.
     */
    private void showPrivateInviteDialog(final Message.AudioRoomPrivateInvite privateInvite) {
        if (privateInviteDialog == null) {
            privateInviteDialog = new StandardDialog(getContext());
        }
        privateInviteDialog.setCanceledOnTouchOutside(false);
        privateInviteDialog.setContentText(getContext().getString(R.string.audio_room_private_chat_invite_info, privateInvite.getmData().getNick_name()));
        privateInviteDialog.setPositiveButtonText("接受邀请");
        privateInviteDialog.setNegativeButtonText("暂不");
        if (privateInvite.getmData().getTimeout() - System.currentTimeMillis() > 0) {
            privateInviteDialog.setCountdownSeconds((int) ((privateInvite.getmData().getTimeout() - System.currentTimeMillis()) / 1000));
        } else {
            privateInviteDialog.setCountdownSeconds(10);
        }
        privateInviteDialog.setPositiveButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The private chat opens only after the confirm request succeeds. The inviter's id
                // is passed as the star id and the local user's id as the user. The dialog is
                // dismissed at once without waiting for the reply.
                AudioRoomLiveAPI.requestAudioRoomPrivateInviteConfirm(UserUtils.getAccessToken(), privateInvite.getmData().getInvite_id()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        enterPrivateChat(privateInvite.getmData().getUser_id(), UserUtils.getUserId(), privateInvite.getmData().getInvite_id());
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {

                    }
                });
                privateInviteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        privateInviteDialog.setNegativeButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The refuse request's result is ignored, and the dialog closes immediately.
                AudioRoomLiveAPI.requestAudioRoomPrivateInviteRefuse(UserUtils.getAccessToken(), privateInvite.getmData().getInvite_id()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult result) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                    }
                });
                privateInviteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        privateInviteDialog.show();
    }

    /**
     * Builds the private chat intent. user_id carries the inviter, artist_id the local user, and
     * pre_roomid the current room. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that
     * activity in the task and drops whatever lies above it. After starting the activity, entry
     * into the private room is broadcast.
     */
    private void enterPrivateChat(long starId, long userId, String inviteId) {
        Intent intent = new Intent(getContext(), AudioRoomPrivateChatActivity.class);
        intent.putExtra("user_id", starId);
        intent.putExtra("artist_id", userId);
        intent.putExtra("invite_id", inviteId);
        intent.putExtra("pre_roomid", LiveCommonData.getRoomId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LiveIntentBuilder liveIntentBuilder = new LiveIntentBuilder(intent);
        // The star-zone extras come from this StarRoomInfo, whose room id and star id are both
        // userId and whose remaining fields are blank, null or zero.
        StarRoomInfo starInfo = new StarRoomInfo(true, userId, userId, null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);
        liveIntentBuilder.putStarZoneExtras(starInfo.getIsLive(), starInfo.getRoomId(), starInfo.getStarId(), starInfo.getNickName(),
                starInfo.getStarLevel(), starInfo.getPicUrl(), starInfo.getCoverUrl(), starInfo.getRealVisiterCount(),
                starInfo.getLocation(), starInfo.getVtype(), starInfo.getLiveType(), starInfo.getmFollowers());
        liveIntentBuilder.putShowNearEntry(starInfo.getShowNearEntry());
        liveIntentBuilder.putShowSignGift(starInfo.getShowSignGift());
        getContext().startActivity(intent);
        DataChangeNotification.getInstance().notifyDataChanged(ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM, true);
    }

    /**
     * The positive button keeps the user on mic and only closes the dialog. The negative button
     * hides the ripple and leaves the chat.
     */
    private void showExitMicDialog(final Message.AudioRoomSeatInfo info) {
        final StandardDialog dialog = new StandardDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentText(getContext().getString(R.string.mic_exit_tip));
        dialog.setPositiveButtonText(getContext().getString(R.string.continue_mic));
        dialog.setNegativeButtonText(getContext().getString(R.string.exit_tip));
        dialog.setPositiveButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Message.AudioRoomSeatInfo myselfSeatInfo = getMyselfSeatInfo();
                // The ripple seat is the given seat when info is present, otherwise the local
                // user's cached seat, otherwise 0. For example, with info null and the local user
                // on seat 3, the ripple on seat 3 is hidden.
                AudioRippleView audioRippleView = ((AudioRippleView) userListAdapter.getSpeakingView(info == null ? myselfSeatInfo == null ? 0 : myselfSeatInfo.getSeatNo() : info.getSeatNo()));
                if (audioRippleView != null) {
                    audioRippleView.setVisibility(INVISIBLE);
                }
                exitAudioChat();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Publishing stops locally right away, without waiting for the un-mute and exit requests,
     * which are sent only when a room id was captured.
     */
    public void exitAudioChat() {
        exitRoomRequest();
        if (audioManager != null) {
            audioManager.stopPublishing2();
        }
    }

    /**
     * Sends only the server-side own mute or un-mute request, and ignores the result. The caller
     * has already changed the manager's flags.
     */
    private void setMuteForSelf(boolean mute) {
        if (mute) {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                }
            });
        } else {
            AudioRoomLiveAPI.requestAudioRoomLiveOwnUnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                }

                @Override
                public void onRequestFailure(BaseResult result) {

                }
            });
        }
    }

    private void updateSoundLevels(StreamSoundLevel[] levels) {
        for (StreamSoundLevel level : levels) {
        }
    }

    /**
     * Runs after the mic permission is granted. A user with a bound mobile number enters
     * pendingAction's seat, and anyone else is shown the verification dialog.
     */
    private void getIfVerifyPhoned() {
        if (UserUtils.isBindMobile()) {
            requestSeatEnter(pendingAction);
        } else {
            showVerifyMobileDialog();
        }
    }

    /**
     * Package-private so MicPermissionClickListener can call it. It uses the same permission set
     * and request code as takeSeatWithPermission.
     */
    final void getMicPermission() {
        PermissionUtils.checkAndRequestMorePermissions(getContext(), PermissionUtils.LIANMAI_PERMISSIONS,
                1003,
                new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {
                        getIfVerifyPhoned();
                    }
                });
    }

    /**
     * The context must be an AudioRoomChatActivity, because it is cast for the finishing check.
     * The dialog is created once with the bind-mobile type, and its hint texts are reset on every
     * show.
     */
    private void showVerifyMobileDialog() {
        if (getContext() == null || ((AudioRoomChatActivity) getContext()).isFinishing()) {
            return;
        }

        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(getContext());
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_lianmai));
        verifyMobileDialog.setVerifyHintText(getResources().getString(R.string.verify_hint_lianmai));
        verifyMobileDialog.show();
    }

    /**
     * Scans the cached seats and returns the first one whose user id matches the local user. It
     * returns null when there is no snapshot, no map, or no match.
     */
    private Message.AudioRoomSeatInfo getMyselfSeatInfo() {
        if (chatUserListResult != null) {
            Map<Integer, Message.AudioRoomSeatInfo> map = chatUserListResult.getmSeatInfo();
            if (map != null) {
                Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> seatSet = map.entrySet();
                if (seatSet != null) {
                    for (Map.Entry<Integer, Message.AudioRoomSeatInfo> seat : seatSet) {
                        Message.AudioRoomSeatInfo obj = seat.getValue();
                        if (obj.getUser() != null && obj.getUser().getUser_id() == UserUtils.getUserId()) {
                            return obj;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the seat number of userId and shows and redraws that seat's ripple. Because index
     * starts at 0 and only index > 0 triggers the ripple, a missing user and seat 0 both change
     * nothing. For example, a user on seat 2 gets the ripple on seat 2.
     */
    private void setAudioChattingView(long userId) {
        int index = 0;
        if (chatUserListResult == null) return;
        Map<Integer, Message.AudioRoomSeatInfo> map = chatUserListResult.getmSeatInfo();
        if (map != null) {
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> seatSet = map.entrySet();
            if (seatSet != null) {
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> seat : seatSet) {
                    Message.AudioRoomSeatInfo obj = seat.getValue();
                    if (obj.getUser() != null && obj.getUser().getUser_id() == userId) {
                        index = obj.getSeatNo();
                        break;
                    }
                }
            }
        }

        if (index > 0) {
            AudioRippleView audioRippleView = (AudioRippleView) userListAdapter.getSpeakingView(index);
            audioRippleView.setVisibility(View.VISIBLE);
            audioRippleView.redraw();
        }
    }

    private void initRecyclerView() {
        mAudioRoomListUserView.setHasFixedSize(false);
        userListAdapter = new AudioRoomUserListAdapter(getContext());
        // Lays the seats out four per row, so eight seats fill two rows.
        BasicGridLayoutManager gridlayoutManager = new BasicGridLayoutManager(getContext(), 4, userListAdapter);
        mAudioRoomListUserView.setLayoutManager(gridlayoutManager);
        mAudioRoomListUserView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 0, DisplayUtils.dp2px(0), R.color.transparent));
        mAudioRoomListUserView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mAudioRoomListUserView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mAudioRoomListUserView.setAdapter(userListAdapter);
        // The adapter reports a tap on an empty seat as onSeatInvite and a tap on an occupied seat
        // as onSeatOccupied.
        userListAdapter.setMicOperation(new AudioRoomUserListAdapter.OnMicOperation() {
            @Override
            public void onSeatInvite(int seatNo) {
                // Only an off-mic user can take a seat. Both mute flags are cleared first so
                // publishing starts unmuted, and the invite id is null because the user chose the
                // seat themselves.
                if (!LiveCommonData.isOnMic()) {
                    audioManager.setMicMutedLocal(false);
                    audioManager.setMicMutedByHost(false);
                    takeSeatWithPermission(seatNo, null);
                } else {
                    PromptUtils.showToast("当前你已经在麦上!");
                }
            }

            @Override
            public void onSeatOccupied(final Message.AudioRoomSeatInfo info) {
                // A tap on the user's own seat offers to leave. For the host it opens the seat
                // menu, and for anyone else it makes the seated user the gift target.
                if (info.getUser().getUser_id() == UserUtils.getUserId()) {
                    showExitMicDialog(info);
                } else {
                    if (isSelfHost()) {
                        showSeatOperationMenu(info);
                    } else {
                        sendGiftToUser(info);
                    }
                }
            }
        });
        userListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a minimal user from the seat's id and nickname, marks it as an audio room user, and
     * opens the operation panel for it.
     */
    private void showUserInfoDialog(Message.AudioRoomSeatInfo seat) {
        Audience.User user = new Audience.User();
        user.setId(seat.getUser().getUser_id());
        user.setNickName(seat.getUser().getNick_name());
        user.setAudioRoomUser(true);
        UserInfoDialogNew userInfoDialog = new UserInfoDialogNew(getContext());
        userInfoDialog.showOperatePanel(user);
    }

    /**
     * Builds the gift target from the seat's user, with the seat number as mic_index, and
     * broadcasts it under SELECT_SEND_GIFT.
     */
    private void sendGiftToUser(Message.AudioRoomSeatInfo seat) {
        To to = new To();
        to.setId(seat.getUser().getUser_id());
        to.setNickName(seat.getUser().getNick_name());
        to.setMic_index(seat.getSeatNo());
        to.setPic(seat.getUser().getPic_url());
        to.setArtistsType(seat.getUser().isIs_artists());
        DataChangeNotification.getInstance().notifyDataChanged(SELECT_SEND_GIFT, to);
    }

    /**
     * Offers four actions: card, mute or unmute depending on the seat's current mute flag, take
     * down, and kick. The selection is found by comparing the tapped TextView's text with the same
     * string resources, so those four labels must stay distinct.
     */
    private void showSeatOperationMenu(final Message.AudioRoomSeatInfo seat) {
        List<String> dataList = new ArrayList<>();
        dataList.add(getResources().getString(R.string.audio_room_user_card));
        if (!seat.getUser().isMute()) {
            dataList.add(getResources().getString(R.string.audio_room_mute));
        } else {
            dataList.add(getResources().getString(R.string.audio_room_unmute));
        }
        dataList.add(getResources().getString(R.string.audio_room_take_down));
        dataList.add(getResources().getString(R.string.audio_room_kick_btn));
        BottomPopupListDialog bottomPopupListDialog = new BottomPopupListDialog(getContext(),
                dataList);
        bottomPopupListDialog.setDispCancel(false);
        bottomPopupListDialog.setOnItemClickListener(new BottomPopupListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view) {
                String result = ((TextView) view).getText().toString();
                if (result.equals(getResources().getString(R.string.audio_room_user_card))) {
                    showUserInfoDialog(seat);
                } else if (result.equals(getResources().getString(R.string.audio_room_mute))) {
                    // On success nothing changes locally here. On failure the server's message is
                    // shown.
                    AudioRoomLiveAPI.requestAudioRoomLiveMute(LiveCommonData.getRoomId(), seat.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {

                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(result.getServerMsg());
                        }
                    });
                } else if (result.equals(getResources().getString(R.string.audio_room_unmute))) {
                    AudioRoomLiveAPI.requestAudioRoomLiveUnMute(LiveCommonData.getRoomId(), seat.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {

                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(result.getServerMsg());
                        }
                    });
                } else if (result.equals(getResources().getString(R.string.audio_room_take_down))) {
                    AudioRoomLiveAPI.requestAudioRoomLiveTakeDown(LiveCommonData.getRoomId(), seat.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {

                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(result.getServerMsg());
                        }
                    });
                } else if (result.equals(getResources().getString(R.string.audio_room_kick_btn))) {
                    // Kicking needs a second confirmation. The dialog closes only when the request
                    // succeeds, and on failure it stays open with the server's message.
                    final StandardDialog kickDialog = new StandardDialog(getContext());
                    kickDialog.setCanceledOnTouchOutside(false);
                    kickDialog.setContentText(R.string.audio_room_kick_content);
                    kickDialog.setPositiveButtonText(R.string.audio_room_kick_btn);
                    kickDialog.setNegativeButtonText(R.string.audio_room_kick_cancel_btn);
                    kickDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AudioRoomLiveAPI.requestAudioRoomLiveKick(LiveCommonData.getRoomId(), seat.getUser().getUser_id(), UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult result) {
                                    kickDialog.dismiss();
                                }

                                @Override
                                public void onRequestFailure(BaseResult result) {
                                    PromptUtils.showToast(result.getServerMsg());
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    kickDialog.setNegativeButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            kickDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    kickDialog.show();
                }
            }
        });
        bottomPopupListDialog.show();
    }

    /**
     * Checks the mic permission and then starts publishing with an empty first argument, the seat
     * number and the invite id. The invite path passes seat -1 together with its invite id.
     */
    private void takeSeatWithPermission(final int seatNo, final String inviteId) {
        PermissionUtils.checkAndRequestMorePermissions(getContext(), PermissionUtils.LIANMAI_PERMISSIONS,
                1003,
                new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {
                        audioManager.startPublishing2("", seatNo, inviteId, false);
                    }
                });
    }

    /**
     * A new dialog is created for every star invite. Refusing closes it once the server answers,
     * whatever the answer. Accepting clears both mute flags and takes seat -1 with the invite id.
     */
    private void showStarInviteDialog(final Message.StarInviteInAudioRoom starInvite) {
        final StandardDialog dialog = new StandardDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentText(getContext().getString(R.string.audio_star_invite_info));
        dialog.setPositiveButtonText(getContext().getString(R.string.accept_invite));
        dialog.setNegativeButtonText(getContext().getString(R.string.current_time_refuse));
        dialog.setNegativeButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AudioRoomLiveAPI.requestAudioRoomInviteRefuse(UserUtils.getAccessToken(), starInvite.getmData().getInvite_id()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        dialog.dismiss();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                audioManager.setMicMutedLocal(false);
                audioManager.setMicMutedByHost(false);
                takeSeatWithPermission(-1, starInvite.getmData().getInvite_id());
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Stores -1 as the local seat number before scanning so that a stale seat does not survive,
     * then stores the key of the first seat holding the local user and returns true. For example,
     * with seats {1: A, 2: local user} it stores 2. Without a snapshot or map it returns false and
     * leaves the stored seat as it was.
     */
    private boolean updateMySeatIndex() {
        if (chatUserListResult != null) {
            Map<Integer, Message.AudioRoomSeatInfo> map = chatUserListResult.getmSeatInfo();
            if (map != null) {
                Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> seatSet = map.entrySet();
                LiveCommonData.setSeatNoInAudioRoom(-1);
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> seat : seatSet) {
                    Message.AudioRoomSeatInfo obj = seat.getValue();
                    if (obj != null && obj.getUser() != null && obj.getUser().getUser_id() == UserUtils.getUserId()) {
                        LiveCommonData.setSeatNoInAudioRoom(seat.getKey());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setBackground(boolean isIntroShow) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The local user counts as host when their own seat is flagged as host, or when their user id
     * equals the room id. Both checks need a cached snapshot with a seat map. For example, user
     * 5001 in room 5001 is host even without a seat.
     */
    private boolean isSelfHost() {
        if (chatUserListResult != null) {
            Map<Integer, Message.AudioRoomSeatInfo> map = chatUserListResult.getmSeatInfo();
            if (map != null) {
                Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> seatSet = map.entrySet();
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> seat : seatSet) {
                    Message.AudioRoomSeatInfo seatInfo = seat.getValue();
                    if (seatInfo != null && seatInfo.getUser() != null && seatInfo.getUser().getUser_id() == UserUtils.getUserId() && seatInfo.getUser().isHost()) {
                        return true;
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
     * Requires a cached snapshot, and is only called right after one is stored. It collects the
     * users of OCCUPIED seats other than the local user and hands them to the manager for
     * playback. For example, with seat 1 local, seat 2 occupied by A and seat 3 locked, the list
     * is [A].
     */
    private void updateMicUsersList() {
        Map<Integer, Message.AudioRoomSeatInfo> map = chatUserListResult.getmSeatInfo();
        if (map != null) {
            Set<Map.Entry<Integer, Message.AudioRoomSeatInfo>> seatSet = map.entrySet();
            if (seatSet != null) {
                List<Message.AudioManyChat.AudioUser> users = new ArrayList<>();
                for (Map.Entry<Integer, Message.AudioRoomSeatInfo> seat : seatSet) {
                    Message.AudioRoomSeatInfo info = seat.getValue();
                    if (info.getStatus().equals("OCCUPIED") && info.getUser() != null) {
                        if (info.getUser().getUser_id() != UserUtils.getUserId()) {
                            users.add(info.getUser());
                        }
                    }
                }
                audioManager.playStreamChatUsers(users);
            }
        }
    }

    /**
     * Does nothing without a snapshot. Otherwise it clears both mute flags and publishes to the
     * given seat, passing the snapshot's id.
     */
    private void requestSeatEnter(final int seatNo) {
        if (chatUserListResult != null) {
            audioManager.setMicMutedLocal(false);
            audioManager.setMicMutedByHost(false);
            audioManager.startPublishing2(chatUserListResult.getId(), seatNo, null, false);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes this view from every key at once before the manager is destroyed, so no
        // notification reaches the destroyed manager.
        DataChangeNotification.getInstance().removeObserver(this);
        if (audioManager != null) {
            audioManager.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sends nothing until an active-chat snapshot has set the room id. Otherwise it sends an own
     * un-mute request first and the exit request from both of its callbacks, so exit is attempted
     * whether the un-mute succeeds or fails. The exit uses currentRoomId as read when the un-mute
     * reply arrives.
     */
    private void exitRoomRequest() {
        LogUtils.d("xiaoming", "audioChatExit()");
        if (currentRoomId <= 0) {
            return;
        }
        AudioRoomLiveAPI.requestAudioRoomLiveOwnUnMute(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult originResult) {
                AudioRoomLiveAPI.requestAudioRoomLiveExit(currentRoomId, UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestSuccess,currentRoomid = " + currentRoomId);
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestFailure,currentRoomid = " + currentRoomId);
                    }
                });
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                AudioRoomLiveAPI.requestAudioRoomLiveExit(currentRoomId, UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestSuccess,currentRoomid = " + currentRoomId);
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        LogUtils.d("AudioRoom", "requestAudioRoomLiveExit onRequestFailure,currentRoomid = " + currentRoomId);
                    }
                });
            }
        });
    }

    private void requestArtistList() {
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ARTIST_LIST, LiveCommonData.getRoomId()));
    }

    /**
     * Turns the room off for the current token. On success the host context is finished, and it
     * must be a BaseActivity for that cast.
     */
    private void closeRoomRequest() {
        AudioRoomLiveAPI.requestAudioRoomLiveOff(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                PromptUtils.showToast("关闭房间成功");
                ((BaseActivity) hostContext).finish();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast("关闭房间失败");
            }
        });
    }

}
