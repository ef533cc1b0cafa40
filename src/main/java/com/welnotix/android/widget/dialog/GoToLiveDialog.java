/*
 * Asks the user to confirm moving to another live room. Both constructors fill the message text
 * from a span builder, strip white foreground spans, wire both buttons to onClick and register for
 * room-type replies. For STAR or MOBILE rooms they also send a room-type request, then hide the
 * soft keyboard. On confirm, onClick either shows a toast for the current room, shows a notice
 * while the user is online, or fetches the star's room info and enters the room. dismiss
 * unregisters the command mapping. A static goToRoom method starts the room activity directly from
 * an Intent, without the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class GoToLiveDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Must be an Activity, since both constructors cast it for hiding the soft keyboard; it is
     * also used to build the notice dialog and to enter the room.
     */
    private Context mContext;
    /**
     * Compared with the current room on confirm and with the id in room-type replies.
     */
    private long mRoomId;
    private RoomType mRoomType;
    private SensorsConfig.VideoChannelType mVideoChannelType;
    /**
     * Called only on the confirm path that goes on to fetch room info, and before that request
     * starts.
     */
    private View.OnClickListener mListener;

    /**
     * A null builder leaves the message view with its layout text. A non-null builder is changed
     * in place, because its white spans are removed from the caller's object.
     */
    public GoToLiveDialog(Context context, SpannableStringBuilder builder, long roomId, RoomType roomType, SensorsConfig.VideoChannelType videoChannelType) {
        super(context, R.layout.dialog_go_to_live);
        mContext = context;
        mRoomId = roomId;
        mRoomType = roomType;
        mVideoChannelType = videoChannelType;
        // Defaulting to STAR also means the room-type request below is sent for a null type.
        if (mRoomType == null) {
            mRoomType = RoomType.STAR;
        }
        TextView textView = (TextView) findViewById(R.id.txt_dialog_go_to_live_msg);
        if (builder != null) {
            // Emoticons are applied over the whole builder, from 0 to its length, using the
            // black_color_80p colour.
            EmoticonUtils.loadEmoticon(getContext(), textView, builder, 0, builder.length(), context.getResources().getColor(R.color.black_color_80p), R.array.all_expression, false);
            // Removing spans whose colour equals the white resource makes that text fall back to
            // the TextView's own colour.
            ForegroundColorSpan[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);
            if (spans != null) {
                for (ForegroundColorSpan span : spans) {
                    if (span.getForegroundColor() == context.getResources().getColor(R.color.white)) {
                        builder.removeSpan(span);
                    }
                }
            }
            textView.setText(builder);
        }
        this.findViewById(R.id.btn_dialog_go_to_live_positive).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_go_to_live_negative).setOnClickListener(this);
        // Maps the REQUEST_ROOM_TYPE_SUCCESS command to the method named by this string, so
        // renaming onRequestRoomTypeSuccess breaks the delivery; dismiss undoes this registration.
        CommandMapBuilder.from(this).build(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess").register();
        // Other room types keep the value passed in and send no request.
        if (mRoomType == RoomType.STAR || mRoomType == RoomType.MOBILE) {
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_TYPE, roomId));
        }
        // A Context that is not an Activity throws ClassCastException here.
        InputMethodUtils.hideSoftInput((Activity) mContext);
    }

    /**
     * Takes the room id and type from the broadcast data, and passes the given colour to emoticon
     * loading instead of the fixed resource colour.
     */
    public GoToLiveDialog(Context context, Message.BroadCastModel broadCastModel, int color, SensorsConfig.VideoChannelType videoChannelType) {
        super(context, R.layout.dialog_go_to_live);
        long roomId = broadCastModel.getData().getRoomId();
        RoomType roomType = broadCastModel.getData().getRoomType();
        mContext = context;
        mRoomId = roomId;
        mRoomType = roomType;
        mVideoChannelType = videoChannelType;
        if (mRoomType == null) {
            mRoomType = RoomType.STAR;
        }
        TextView textView = (TextView) findViewById(R.id.txt_dialog_go_to_live_msg);
        // The message comes from the span builder at index 8 of the array that InfoString produces
        // for this broadcast.
        SpannableStringBuilder builder = new InfoString(broadCastModel, textView).getSpans()[8];
        EmoticonUtils.loadEmoticon(mContext, textView, builder, 0, builder.length(), color, R.array.all_expression, false);
        ForegroundColorSpan[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);
        if (spans != null) {
            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == context.getResources().getColor(R.color.white)) {
                    builder.removeSpan(span);
                }
            }
        }
        textView.setText(builder);
        this.findViewById(R.id.btn_dialog_go_to_live_positive).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_go_to_live_negative).setOnClickListener(this);
        CommandMapBuilder.from(this).build(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess").register();
        if (mRoomType == RoomType.STAR || mRoomType == RoomType.MOBILE) {
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_TYPE, roomId));
        }
        InputMethodUtils.hideSoftInput((Activity) mContext);
    }

    /**
     * Replies for other rooms are ignored, and the success flag is not checked. With mRoomId 100,
     * a reply for id 200 leaves mRoomType unchanged, while a reply for 100 overwrites it.
     */
    public void onRequestRoomTypeSuccess(Long id, RoomType roomType, Boolean success) {
        if (mRoomId == id) {
            mRoomType = roomType;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // A confirm click takes one of three paths, a cancel click only dismisses, and any other
        // id falls straight through to tracking.
        if (v.getId() == R.id.btn_dialog_go_to_live_positive) {
            // "您正在该直播间" means "You are already in this live room"; confirming the current room
            // shows it and closes.
            if (mRoomId == LiveCommonData.getRoomId()) {
                PromptUtils.showToast("您正在该直播间");
                dismiss();
            } else if (LiveCommonData.isOnLineIng()) {
                StandardPromptDialog onLineDialog = new StandardPromptDialog(mContext, null);
                onLineDialog.setConfirmButtonVisibility(true);
                onLineDialog.setCanceledOnTouchOutside(true);
                onLineDialog.setPromptText(mContext.getResources().getString(R.string.hint_is_on_line_now));
                onLineDialog.setConfirmButtonText(mContext.getResources().getString(R.string.just_know_about_text));
                onLineDialog.show();
                dismiss();
            } else {
                if (mListener != null) {
                    mListener.onClick(v);
                }
                // The request is asynchronous, so the dialog stays open until one of the callbacks
                // dismisses it.
                LiveAPI.starInfo(mRoomId).execute(new RequestCallback<RoomStarResult>() {
                    @Override
                    public void onRequestSuccess(RoomStarResult result) {
                        if (result != null) {
                            // The channel is stored in a static field before entering the room,
                            // the same way goToRoom does it.
                            SensorsConfig.TEMP_VIDEO_CHANNEL = mVideoChannelType.getValue();
                            RoomStarResult.User user = result.getData().getUser();
                            RoomStarResult.Room room = result.getData().getRoom();
                            StarRoomInfo starRoomInfo = new StarRoomInfo(true, mRoomId, user.getId(), user.getPicUrl(), room.getAppPicUrl(), user.getNickName(),
                                    0, 0, "", 0, 0, 0L, 0, 0, null, room.getExtension_type());
                            // Records the room being left so the entered room receives the
                            // previous room's id and head picture.
                            starRoomInfo.setPreviewId(LiveCommonData.getRoomId());
                            starRoomInfo.setPreviewHead(LiveCommonData.getAppPicUrl());
                            ShowUtils.enterRoom(mContext, starRoomInfo, BroadCastRoomActivity.class);
                        } else {
                            // "获取房间信息失败" means "Failed to get room info", shown when the success
                            // callback receives a null result.
                            PromptUtils.showToast("获取房间信息失败");
                        }
                        dismiss();
                    }

                    @Override
                    public void onRequestFailure(RoomStarResult result) {
                        // "获取信息异常，跳转失败" means "Error getting info, failed to switch rooms".
                        PromptUtils.showToast("获取信息异常，跳转失败");
                        dismiss();
                    }
                });
            }
        } else if (v.getId() == R.id.btn_dialog_go_to_live_negative) {
            dismiss();
        }
        // Tracking runs after every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Unregistering here stops room-type replies from reaching a dialog that is closed; every
     * button path ends in dismiss, directly or from a request callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Puts room_id, the room type's value, and the current room's id and head picture into the
     * Intent extras. If the activity class cannot be loaded by name, the stack trace is printed
     * and nothing starts.
     */
    public static void goToRoom(Context context, long roomId, RoomType roomType, SensorsConfig.VideoChannelType videoChannelType) {
        try {
            SensorsConfig.TEMP_VIDEO_CHANNEL = videoChannelType.getValue();
            Intent intent = new Intent(context, Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity"));
            intent.putExtra("room_id", roomId);
            intent.putExtra("room_type", roomType.getValue());
            intent.putExtra("pre_room_id", LiveCommonData.getRoomId());
            intent.putExtra("pre_room_head", LiveCommonData.getAppPicUrl());
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
