/*
 * Connects a StarDynamicViewHolder to its row views through the ButterKnife Unbinder contract. The
 * constructor looks up each of the nine views by id and stores it in the matching holder field,
 * and unbind clears those fields again. unbind works once per binding; a second call throws.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;

public class StarDynamicViewHolder_ViewBinding implements Unbinder {
    private StarDynamicViewHolder target;

    @UiThread
    public StarDynamicViewHolder_ViewBinding(StarDynamicViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // missing or the view has another type, so the row layout must contain all nine views with
        // these types.
        target.imgContent = Utils.findRequiredViewAsType(source, R.id.imgContent, "field 'imgContent'", ImageView.class);
        target.llLiveStatus = Utils.findRequiredViewAsType(source, R.id.llLiveStatus, "field 'llLiveStatus'", LinearLayout.class);
        target.tvPraiseCount = Utils.findRequiredViewAsType(source, R.id.tvPraiseCount, "field 'tvPraiseCount'", DinNumTextView.class);
        target.llPraise = Utils.findRequiredViewAsType(source, R.id.llPraise, "field 'llPraise'", LinearLayout.class);
        target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", PreViewVideoPlayer.class);
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", RoundImageView.class);
        target.tvStarName = Utils.findRequiredViewAsType(source, R.id.tvStarName, "field 'tvStarName'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
        target.fixedLayout = Utils.findRequiredViewAsType(source, R.id.fixedLayout, "field 'fixedLayout'", FixedAspectRatioRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StarDynamicViewHolder target = this.target;
        // The target is cleared before the fields, so a repeated unbind reaches this check and
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row views.
        target.imgContent = null;
        target.llLiveStatus = null;
        target.tvPraiseCount = null;
        target.llPraise = null;
        target.player = null;
        target.imgHeader = null;
        target.tvStarName = null;
        target.tvUnit = null;
        target.fixedLayout = null;
    }
}
