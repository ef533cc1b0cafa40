/*
 * Binds the seven @BindView fields of AudioLianMaiStatePopMenu from a root view and clears them
 * again on unbind. The constructor looks up each id with findRequiredViewAsType, which fails if a
 * view is missing or has another type. unbind nulls the same fields so the menu no longer
 * references its views. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;

public class AudioLianMaiStatePopMenu_ViewBinding implements Unbinder {
    private AudioLianMaiStatePopMenu target;

    @UiThread
    public AudioLianMaiStatePopMenu_ViewBinding(AudioLianMaiStatePopMenu target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the id is missing or the view has
        // the wrong type.
        target.mDuarationTv = Utils.findRequiredViewAsType(source, R.id.in_mic_duaration, "field 'mDuarationTv'", TextView.class);
        target.mMicHintTv = Utils.findRequiredViewAsType(source, R.id.mic_hint_tv, "field 'mMicHintTv'", TextView.class);
        target.mFinishTv = Utils.findRequiredViewAsType(source, R.id.finish_text, "field 'mFinishTv'", TextView.class);
        target.mSwitchMicLayout = Utils.findRequiredViewAsType(source, R.id.swith_mic_layout, "field 'mSwitchMicLayout'", LinearLayout.class);
        target.mFinishMicLayout = Utils.findRequiredViewAsType(source, R.id.finish_mic_layout, "field 'mFinishMicLayout'", LinearLayout.class);
        target.mMicLayout = Utils.findRequiredViewAsType(source, R.id.open_or_close_mai, "field 'mMicLayout'", RoundRelativeLayout.class);
        target.mMicIv = Utils.findRequiredViewAsType(source, R.id.mic_pic, "field 'mMicIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioLianMaiStatePopMenu target = this.target;
        // target acts as a one-shot flag. It is cleared here, so a repeated unbind fails instead
        // of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDuarationTv = null;
        target.mMicHintTv = null;
        target.mFinishTv = null;
        target.mSwitchMicLayout = null;
        target.mFinishMicLayout = null;
        target.mMicLayout = null;
        target.mMicIv = null;
    }
}
