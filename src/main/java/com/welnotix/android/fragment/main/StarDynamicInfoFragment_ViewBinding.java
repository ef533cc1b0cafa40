/*
 * Binds the views of a StarDynamicInfoFragment's layout to that fragment's fields and later clears
 * them, in the ButterKnife Unbinder form. The constructor looks up each view under the given
 * source by id, checks its type and assigns it to the target, so every field is usable once it
 * returns. unbind releases the same fields and may run only once per binding object.
 */
package com.welnotix.android.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.like.LikeButton;

public class StarDynamicInfoFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and set to null there, which is how a second unbind is detected.
     */
    private StarDynamicInfoFragment target;

    /**
     * source must be a view that contains every id below. Utils.findRequiredViewAsType throws
     * IllegalStateException naming the quoted field when a view is missing or has another type, so
     * one absent or retyped view in the layout fails the whole binding.
     */
    public StarDynamicInfoFragment_ViewBinding(StarDynamicInfoFragment target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vpImage, "field 'viewPager'", ViewPager.class);
		target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", RoundImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
		target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvPlayingCount, "field 'tvCount'", TextView.class);
		// These ids come from com.welnotix.android.R, while the rest come from com.valmenix.rtc.R. An
		// id must exist in the class it is read from.
		target.llHeader = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.llHeader, "field 'llHeader'", LinearLayout.class);
		target.llGuide = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.llGuide, "field 'llGuide'", LinearLayout.class);
		target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);
		target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", RelativeLayout.class);
		// Field names and ids need not match: imgPraise reads A137b001 and is typed LikeButton, so
		// the view under that id must be a LikeButton or a subclass of it.
		target.imgPraise = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.A137b001, "field 'imgPraise'", LikeButton.class);
		target.tvPraiseCount = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvPraiseCount, "field 'tvPraiseCount'", TextView.class);
		target.imgShare = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.A137b002, "field 'imgShare'", ImageView.class);
		target.tvShareCount = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvShareCount, "field 'tvShareCount'", TextView.class);
		// llGoLive is bound to the id imgPlaying and checked as a LinearLayout. Changing that
		// view's id or type in the layout means changing this line too.
		target.llGoLive = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.imgPlaying, "field 'llGoLive'", LinearLayout.class);
		target.tvAttention = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.A137b003, "field 'tvAttention'", TextView.class);
		target.tvLiveCount = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvLiveCount, "field 'tvLiveCount'", TextView.class);
		target.imgGo = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.imgGo, "field 'imgGo'", ImageView.class);
		// rlLive must be a RoundRelativeLayout, so a plain RelativeLayout under A137b004 fails the
		// type check.
		target.rlLive = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.A137b004, "field 'rlLive'", RoundRelativeLayout.class);
		target.rlEnterRoom = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.rlEnterRoom, "field 'rlEnterRoom'", RelativeLayout.class);
		target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StarDynamicInfoFragment target = this.target;
        // A second unbind on the same binding throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference to the fragment before the fields are cleared.
        this.target = null;

        // Each field set in the constructor is nulled here, so the fragment no longer holds its
        // old views. Code that touches these fields after unbind sees null.
        target.viewPager = null;
		target.imgHeader = null;
		target.tvName = null;
		target.tvCount = null;
		target.llHeader = null;
		target.llGuide = null;
		target.imgClose = null;
		target.llTitle = null;
		target.imgPraise = null;
		target.tvPraiseCount = null;
		target.imgShare = null;
		target.tvShareCount = null;
		target.llGoLive = null;
		target.tvAttention = null;
		target.tvLiveCount = null;
		target.imgGo = null;
		target.rlLive = null;
		target.rlEnterRoom = null;
		target.llBottom = null;
    }
}
