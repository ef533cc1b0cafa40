/*
 * Lets a user enter a title and a notice, then open a live session in their interactive voice
 * room. On create it wires the open button and, for a logged-in user whose privilege equals the
 * STAR role value, fetches room info to choose audio or KTV mode and to record whether the room is
 * already live. Each resume refills both fields from the server's stored room info. A click checks
 * that both fields are non-empty and then sends the open request for the chosen mode. Both success
 * paths cache the title and notice, and both success and failure close the screen. The click
 * handler reads mHudongRoomType and liveState from the room-info callback, so a click before that
 * callback arrives uses the defaults: audio mode, not live.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.HudongRoomLiveAPI;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.result.HudongRoomInfoResult;
import com.welnotix.android.cloudapi.result.HudongRoomLiveConfigResult;
import com.welnotix.android.cloudapi.result.RoomInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
public class AudioRoomOpenConfigActivity extends ActionBarActivity implements View.OnClickListener {
    private EditText mAudioRoomTitleEdit;
    private EditText mAudioRoomNoticeEdit;
    private TextView mOpenRoomLiveBtn;
    private final int AUDIO_ROOM_TYPE = 0;
    private final int KTV_ROOM_TYPE = 1;
    /**
     * Stays at AUDIO_ROOM_TYPE when the room-info request is skipped or fails, or when voice_type
     * is neither 0 nor 1.
     */
    private int mHudongRoomType = 0;
    /**
     * Only triggers a warning toast in onClick and never blocks the open request.
     */
    private boolean liveState = false;
    public static final String CLOSE_SLIDING_MENU = "close_sliding_menu";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_open_room_config);
        mAudioRoomTitleEdit = findViewById(R.id.audio_room_title_edit);
        mAudioRoomNoticeEdit = findViewById(R.id.audio_room_notice_edit);
        mOpenRoomLiveBtn = findViewById(R.id.audio_open_live_btn);
        mOpenRoomLiveBtn.setOnClickListener(this);
        // Runs once per creation, while initView runs on every onResume.
        requestRoomInfo();
        // Every callback of this watcher is empty, so typing has no effect beyond the field
        // itself.
        mAudioRoomTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Passes empty strings for the three trailing parameters. On success it closes the screen and
     * then caches title and notice. On failure it shows the server message and still closes,
     * without caching.
     */
    private void audioRoomLiveRequest(final String title, final String notice) {
        AudioRoomLiveAPI.requestAudioRoomLiveOn(UserUtils.getAccessToken(), title, notice, "","","")
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        enterHudongRoom();
                        HudongRoomLiveConfigResult hudongRoomLiveConfigResult = new HudongRoomLiveConfigResult();
                        hudongRoomLiveConfigResult.setTitle(title);
                        hudongRoomLiveConfigResult.setNotice(notice);
                        Cache.saveHudongRoomLiveConfig(hudongRoomLiveConfigResult);
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.showToast(result.getServerMsg());
                        enterHudongRoom();
                    }
                });
    }

    /**
     * Mirrors the audio request, except that success caches before closing.
     */
    private void ktvRoomLiveRequest(final String title, final String notice) {
        KTVRoomLiveAPI.openKtvRoom(UserUtils.getAccessToken(), title, notice).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                HudongRoomLiveConfigResult hudongRoomLiveConfigResult = new HudongRoomLiveConfigResult();
                hudongRoomLiveConfigResult.setTitle(title);
                hudongRoomLiveConfigResult.setNotice(notice);
                Cache.saveHudongRoomLiveConfig(hudongRoomLiveConfigResult);
                enterHudongRoom();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast(result.getServerMsg());
                enterHudongRoom();
            }
        });
    }

    /**
     * Only finishes this activity, so "entering" here means returning to the previous screen.
     */
    private void enterHudongRoom() {
        this.finish();
    }


    public void requestRoomInfo() {
        // When this guard fails, no request is sent and the mode and live-state defaults stand.
        if (UserUtils.isAlreadyLogin() && UserUtils.getUserInfo().getData().getPriv() == UserRole.STAR.getValue()) {
            LiveAPI.requestRoomInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RoomInfoResult>() {
                @Override
                public void onRequestFailure(RoomInfoResult result) {
                    handleRoomInfoFailure(result);
                }

                @Override
                public void onRequestSuccess(RoomInfoResult result) {
                    handleRoomInfo(result);
                }

                public void handleRoomInfo(RoomInfoResult result) {
                    // Only live_type 4 proceeds; any other value shows a toast and closes the
                    // screen.
                    if (result.getmData().getLive_type() == 4) {
                        if (result.getmData().getVoice_type() == 0) {
                            mHudongRoomType = AUDIO_ROOM_TYPE;
                        } else if (result.getmData().getVoice_type() == 1) {
                            mHudongRoomType = KTV_ROOM_TYPE;
                        }
                        // Updated only in this branch, so a non-matching room leaves the previous
                        // value.
                        liveState = result.getmData().isVoice_live();
                    } else {
                        PromptUtils.showToast("不是互动房间类型");
                        finish();
                    }
                }

                // Failures are ignored, leaving the defaults in place.
                public void handleRoomInfoFailure(RoomInfoResult result) {

                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back to the screen replaces whatever the user
        // typed with the server's values.
        initView();
    }

    private void initView() {
        // Keyed by user id and sent with plain execute, unlike the other requests, which go
        // through executeWithToken.
        HudongRoomLiveAPI.requestHudongRoomInfo(UserUtils.getUserId()).execute(new RequestCallback<HudongRoomInfoResult>() {
            @Override
            public void onRequestFailure(HudongRoomInfoResult result) {
                handleHudongRoomInfoFailure(result);
            }

            @Override
            public void onRequestSuccess(HudongRoomInfoResult result) {
                handleHudongRoomInfo(result);
            }

            public void handleHudongRoomInfo(HudongRoomInfoResult result){
                mAudioRoomTitleEdit.setText(result.getTitle());
                mAudioRoomNoticeEdit.setText(result.getNotice());
            }

            public void handleHudongRoomInfoFailure(HudongRoomInfoResult result){

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view.getId() == R.id.audio_open_live_btn){
            // Tests raw length without trimming, so a title of a single space (length 1) passes.
            if (mAudioRoomTitleEdit.getText().toString().length() == 0 || mAudioRoomNoticeEdit.getText().toString().length() == 0) {
                PromptUtils.showToast("直播间标题和公告不能为空");
                // Tracked here because the early return skips the tracking call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Execution continues after this toast, so an already-live room still gets an open
            // request.
            if(liveState){
                PromptUtils.showToast("你的房间已在开播状态") ;
            }

            // The values compared here come only from handleRoomInfo, or the audio default if it
            // never ran.
            if(mHudongRoomType == AUDIO_ROOM_TYPE){
                audioRoomLiveRequest(mAudioRoomTitleEdit.getText().toString(),mAudioRoomNoticeEdit.getText().toString());
            }else if(mHudongRoomType == KTV_ROOM_TYPE){
                ktvRoomLiveRequest(mAudioRoomTitleEdit.getText().toString(),mAudioRoomNoticeEdit.getText().toString());
            }
        }
        // Reached for every view id except the empty-field case, which tracks and returns earlier.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
