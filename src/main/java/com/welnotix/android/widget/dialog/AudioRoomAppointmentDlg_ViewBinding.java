/*
 * Connects the appointment dialog's fields to the views in its layout and routes booking-button
 * taps to its onClick. The constructor looks up each view by id and fails at once if one is
 * missing or of the wrong type. unbind reverses this once, clearing the fields and the click
 * listener.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomAppointmentDlg_ViewBinding implements Unbinder {
    private AudioRoomAppointmentDlg target;

    private View viewGoAppointment;

    @UiThread
    public AudioRoomAppointmentDlg_ViewBinding(AudioRoomAppointmentDlg target) {
        // With no explicit root, views are searched under the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioRoomAppointmentDlg_ViewBinding(final AudioRoomAppointmentDlg target, View source) {
        this.target = target;

        View view;
        target.mStarNickName = Utils.findRequiredViewAsType(source, R.id.star_nick_name, "field 'mStarNickName'", TextView.class);
        target.mGiftName = Utils.findRequiredViewAsType(source, R.id.gift_name, "field 'mGiftName'", TextView.class);
        target.mCoinsName = Utils.findRequiredViewAsType(source, R.id.coins, "field 'mCoinsName'", TextView.class);
        target.mGiftImage = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'mGiftImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.go_appointment, "field 'mGoAppointment' and method 'onClick'");
        target.mGoAppointment = Utils.castView(view, R.id.go_appointment, "field 'mGoAppointment'", RoundTextView.class);
        // Kept so unbind can detach the listener after the dialog's field has been cleared.
        viewGoAppointment = view;
        // The debouncing listener drops a tap that follows another too closely, which limits
        // duplicate invite requests from double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.headPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'headPic'", RoundImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomAppointmentDlg target = this.target;
        // A second unbind throws instead of silently clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStarNickName = null;
        target.mGiftName = null;
        target.mCoinsName = null;
        target.mGiftImage = null;
        target.mGoAppointment = null;
        target.headPic = null;

        viewGoAppointment.setOnClickListener(null);
        viewGoAppointment = null;
    }
}
