/*
 * Shows a dialog for putting a home-screen shortcut to the current star's broadcast room, labelled
 * with a nickname the user types. show() does nothing but raise a toast until LiveCommonData holds
 * star info. Once it does, show() builds the content view and wires the buttons before calling
 * super.show(). The confirm button loads the room cover as a bitmap at the configured cover size
 * and hands it, the typed nickname and BroadCastRoomActivity to ShortCutUtils. Both buttons and
 * the dismiss listener hide the soft keyboard tied to the input box.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShortCutUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SendShortcutDialog extends StandardDialog {
    private static final String TAG = "SendShortcutDialog";

    public SendShortcutDialog(Context context) {
        super(context);
    }

    @Override
    public void show(){
        final Context context = getContext();
        // Star info is the precondition for everything below; without it the star name and room
        // cover would have no source.
        if (LiveCommonData.getStarInfoResult() != null) {
            setPositiveButtonText(R.string.done);
            // Automatic dismissal on click is turned off, so each button listener below calls
            // dismiss() itself after its own work.
            setDismissOnClick(false);
            View contentView = View.inflate(context, R.layout.layout_setting_nickname, null);

            // 明星昵称
            String starNickName = LiveCommonData.getStarName();
            TextView title = (TextView) contentView.findViewById(R.id.id_nickname_title);
            title.setText(context.getString(R.string.send_shortcut_title));
            TextView originNickName = (TextView) contentView.findViewById(R.id.id_origin_nickname);
            originNickName.setText(starNickName);

            final EditText inputBox = (EditText) contentView.findViewById(R.id.id_new_nickname_edittext);
            // The star name is only a hint: it is never read back, so an untouched box yields an
            // empty nickname.
            inputBox.setHint(starNickName);
            setCustomContent(contentView);
            setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc016b002");
                    InputMethodUtils.hideSoftInput(inputBox);
                    // The text is read now, before the dialog closes, so the asynchronous image
                    // callback below still has the value after dismiss().
                    final String nickName = inputBox.getText().toString();
                    // The cover is fetched asynchronously at the configured room-cover width and
                    // height; the shortcut is created only when the bitmap arrives, and nothing is
                    // added if it never does.
                    GlideApp.with(context).asBitmap()
                            .load(LiveCommonData.getRoomCover())
                            .override(ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // A recycled bitmap can no longer be drawn, so the shortcut is
                                    // skipped rather than built from it.
                                    if (!resource.isRecycled()) {
                                        ShortCutUtils.addStarShortCut(context, resource, BroadCastRoomActivity.class, nickName);
                                    }
                                }
                            });
                    // The dialog closes straight after the load is queued, without waiting for the
                    // bitmap or the shortcut.
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            setNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc016b001");
                    InputMethodUtils.hideSoftInput(inputBox);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Hides the keyboard on any dismissal, including ones that bypass the two buttons.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodUtils.hideSoftInput(inputBox);
                }
            });
            super.show();
        } else {
            // With no star info the dialog is never shown; the user only sees a toast.
            PromptUtils.showToast(context.getString(R.string.requesting_star_info));
        }
    }
}
