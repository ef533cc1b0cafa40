/*
 * Wires the views of a MobileChatUserPopMenu to its fields and clears them again, in the Butter
 * Knife binding style. A constructor looks up each view by resource id under a root view and
 * stores it directly into a field of the target. unbind() later sets every one of those fields
 * back to null and forgets the target. The binding holds the target between those two calls, so
 * unbind() is meant to run once, after construction.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

/**
 * Implements Unbinder so the owner can release all its view references through one unbind() call.
 * The field list here must stay in step with the fields the popup declares and with the ids in its
 * layout.
 */
public final class MobileChatUserPopMenu_ViewBinding implements Unbinder {
    /**
     * The popup whose fields were filled. It becomes null once unbind() has run, which is how a
     * second unbind() is detected.
     */
    private MobileChatUserPopMenu target;

    /**
     * Binds against the window's decor view, so every id below is searched for in the popup's
     * whole window content. The window must already hold its content when this runs, or the first
     * required lookup fails.
     */
    public MobileChatUserPopMenu_ViewBinding(MobileChatUserPopMenu target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up each view under source and writes it into the target. Utils.findRequiredViewAsType
     * throws if an id is absent or the view is not of the given class, and the quoted field name
     * only appears in that error message. So a layout missing any one of these ids stops binding
     * at that line, leaving earlier fields set and later ones null.
     */
    public MobileChatUserPopMenu_ViewBinding(MobileChatUserPopMenu target, View source) {
        this.target = target;

        target.mUserName = Utils.findRequiredViewAsType(source, R.id.mobile_card_user_name, "field 'mUserName'", TextView.class);
        target.mUserID = Utils.findRequiredViewAsType(source, R.id.chat_user_id, "field 'mUserID'", TextView.class);
        target.mFollowStarBtn = Utils.findRequiredViewAsType(source, R.id.Atc021b001, "field 'mFollowStarBtn'", RoundTextView.class);
        target.mFollowCount = Utils.findRequiredViewAsType(source, R.id.follows_count, "field 'mFollowCount'", TextView.class);
        target.mUserPicView = Utils.findRequiredViewAsType(source, R.id.user_head_portrait, "field 'mUserPicView'", RoundImageView.class);
        target.mSkipQzone = Utils.findRequiredViewAsType(source, R.id.Atc021b002, "field 'mSkipQzone'", TextView.class);
        target.mLoveFansCount = Utils.findRequiredViewAsType(source, R.id.loves_fans, "field 'mLoveFansCount'", TextView.class);
        target.mGuarderCount = Utils.findRequiredViewAsType(source, R.id.guarders_count, "field 'mGuarderCount'", TextView.class);
        target.mYears = Utils.findRequiredViewAsType(source, R.id.years, "field 'mYears'", RoundTextView.class);
        target.mConstellations = Utils.findRequiredViewAsType(source, R.id.id_star_signs, "field 'mConstellations'", RoundTextView.class);
        target.mLocationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'mLocationAddress'", RoundTextView.class);
        target.mStarAddTime = Utils.findRequiredViewAsType(source, R.id.star_add_time, "field 'mStarAddTime'", RoundTextView.class);
        target.mStarRanks = Utils.findRequiredViewAsType(source, R.id.id_star_ranks, "field 'mStarRanks'", TextView.class);
        target.mStarLevelIcon1 = Utils.findRequiredViewAsType(source, R.id.id_star_level_icon1, "field 'mStarLevelIcon1'", TextView.class);
        target.mStarLevelIcon2 = Utils.findRequiredViewAsType(source, R.id.id_star_level_icon2, "field 'mStarLevelIcon2'", TextView.class);
        target.mStarLevelProgressBar = Utils.findRequiredViewAsType(source, R.id.id_star_level_progressbar, "field 'mStarLevelProgressBar'", ProgressBar.class);
        target.mWealthRanks = Utils.findRequiredViewAsType(source, R.id.id_wealth_ranks, "field 'mWealthRanks'", TextView.class);
        target.mWealthLevelIcon1 = Utils.findRequiredViewAsType(source, R.id.id_wealth_level_icon1, "field 'mWealthLevelIcon1'", TextView.class);
        target.mWealthLevelIcon2 = Utils.findRequiredViewAsType(source, R.id.id_wealth_level_icon2, "field 'mWealthLevelIcon2'", TextView.class);
        target.mWealthLevelProgressBar = Utils.findRequiredViewAsType(source, R.id.id_wealth_level_progressbar, "field 'mWealthLevelProgressBar'", ProgressBar.class);
        target.mAccuseLayout = Utils.findRequiredViewAsType(source, R.id.Atc021b009, "field 'mAccuseLayout'", LinearLayout.class);
        target.mAccuse = Utils.findRequiredViewAsType(source, R.id.accuse, "field 'mAccuse'", TextView.class);
        target.mAdminTextView = Utils.findRequiredViewAsType(source, R.id.admin, "field 'mAdminTextView'", TextView.class);
        target.mAdminLayout = Utils.findRequiredViewAsType(source, R.id.Atc021b008, "field 'mAdminLayout'", LinearLayout.class);
        target.mShutUp = Utils.findRequiredViewAsType(source, R.id.Atc021b006, "field 'mShutUp'", LinearLayout.class);
        target.mKickOut = Utils.findRequiredViewAsType(source, R.id.Atc021b007, "field 'mKickOut'", LinearLayout.class);
        target.mShutUpTxt = Utils.findRequiredViewAsType(source, R.id.shut_up_txt, "field 'mShutUpTxt'", TextView.class);
        target.mKickOutTxt = Utils.findRequiredViewAsType(source, R.id.kick_out_txt, "field 'mKickOutTxt'", TextView.class);
        target.mPrivateChat = Utils.findRequiredViewAsType(source, R.id.Atc021b004, "field 'mPrivateChat'", LinearLayout.class);
        target.mSndGiftBtn = Utils.findRequiredViewAsType(source, R.id.Atc021b003, "field 'mSndGiftBtn'", LinearLayout.class);
        target.mUserType = Utils.findRequiredViewAsType(source, R.id.mobile_card_user_type, "field 'mUserType'", TextView.class);
        // These three are bound as plain View through findRequiredView, so no class check is made
        // and any view type under these ids is accepted.
        target.mFunctionLayout1Line = Utils.findRequiredView(source, R.id.function_layout1_line, "field 'mFunctionLayout1Line'");
        target.mStarLine1 = Utils.findRequiredView(source, R.id.star_line1, "field 'mStarLine1'");
        target.mStarLine2 = Utils.findRequiredView(source, R.id.star_line2, "field 'mStarLine2'");
        target.mFunctionLayout1 = Utils.findRequiredViewAsType(source, R.id.function_layout1, "field 'mFunctionLayout1'", LinearLayout.class);
        target.mWealthProgressText = Utils.findRequiredViewAsType(source, R.id.wealth_progress_txt, "field 'mWealthProgressText'", TextView.class);
        target.mStarProgressText = Utils.findRequiredViewAsType(source, R.id.star_progress_txt, "field 'mStarProgressText'", TextView.class);
        target.mStarLayout = Utils.findRequiredViewAsType(source, R.id.star_layout, "field 'mStarLayout'", LinearLayout.class);
        // Bound as a Button, so the element with this id in the layout must be a Button or a
        // subclass for the type check to pass.
        target.mSendMsgMenuTxt = Utils.findRequiredViewAsType(source, R.id.id_send_message_menu_txt, "field 'mSendMsgMenuTxt'", Button.class);
        target.mAddFriend = Utils.findRequiredViewAsType(source, R.id.Atc021b010, "field 'mAddFriend'", LinearLayout.class);
    }

    /**
     * Reads and clears the target first, then nulls every bound field so the popup stops holding
     * its views. After this the popup's view fields must not be used.
     */
    @Override
    public void unbind() {
        MobileChatUserPopMenu target = this.target;
        // A null target means unbind() already ran. Throwing here makes a double release visible
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This nulling list mirrors the constructor's assignments one for one. A field added there
        // without a matching line here keeps its view referenced after unbind.
        target.mUserName = null;
        target.mUserID = null;
        target.mFollowStarBtn = null;
        target.mFollowCount = null;
        target.mUserPicView = null;
        target.mSkipQzone = null;
        target.mLoveFansCount = null;
        target.mGuarderCount = null;
        target.mYears = null;
        target.mConstellations = null;
        target.mLocationAddress = null;
        target.mStarAddTime = null;
        target.mStarRanks = null;
        target.mStarLevelIcon1 = null;
        target.mStarLevelIcon2 = null;
        target.mStarLevelProgressBar = null;
        target.mWealthRanks = null;
        target.mWealthLevelIcon1 = null;
        target.mWealthLevelIcon2 = null;
        target.mWealthLevelProgressBar = null;
        target.mAccuseLayout = null;
        target.mAccuse = null;
        target.mAdminTextView = null;
        target.mAdminLayout = null;
        target.mShutUp = null;
        target.mKickOut = null;
        target.mShutUpTxt = null;
        target.mKickOutTxt = null;
        target.mPrivateChat = null;
        target.mSndGiftBtn = null;
        target.mUserType = null;
        target.mFunctionLayout1Line = null;
        target.mStarLine1 = null;
        target.mStarLine2 = null;
        target.mFunctionLayout1 = null;
        target.mWealthProgressText = null;
        target.mStarProgressText = null;
        target.mStarLayout = null;
        target.mSendMsgMenuTxt = null;
        target.mAddFriend = null;
    }
}
