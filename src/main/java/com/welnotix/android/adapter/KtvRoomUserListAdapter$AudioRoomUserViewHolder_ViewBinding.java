/*
 * Wires each view field of KtvRoomUserListAdapter.AudioRoomUserViewHolder to its child view,
 * looking each one up by id in the constructor and releasing them all in unbind. Each lookup uses
 * ButterKnife's findRequiredViewAsType, which fails at binding time when the id is missing from
 * the layout or the view has another type, and names the field in its message. The holder stays in
 * target between the two calls, so unbind clears exactly the holder that was bound.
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
import com.welnotix.android.widget.AudioRippleView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

import pl.droidsonroids.gif.GifImageView;

public class KtvRoomUserListAdapter$AudioRoomUserViewHolder_ViewBinding
    implements Unbinder
{

    @CallSuper
    public void unbind()
    {
        // A second unbind finds target already null and throws, so each binding is cleared at most
        // once.
        KtvRoomUserListAdapter.AudioRoomUserViewHolder audioroomuserviewholder = target;
        if(audioroomuserviewholder == null)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Nulling every field drops the holder's view references; the holder must not use these
        // views after this point.
        audioroomuserviewholder.mUserPicSpeaking = null;
        audioroomuserviewholder.mUserPic = null;
        audioroomuserviewholder.mNoSeat = null;
        audioroomuserviewholder.mMicIcon = null;
        audioroomuserviewholder.mMute = null;
        audioroomuserviewholder.mLockSeat = null;
        audioroomuserviewholder.mUserNickName = null;
        audioroomuserviewholder.mIdVc = null;
        audioroomuserviewholder.mAudioChatStateLayout = null;
        audioroomuserviewholder.mUserInfoLayout = null;
        audioroomuserviewholder.mFaceMsgGifImage = null;
        audioroomuserviewholder.mSVGAPlayView = null;
    }

    /**
     * The holder bound by the constructor; it is null once unbind has run.
     */
    private KtvRoomUserListAdapter.AudioRoomUserViewHolder target;

    @UiThread
    public KtvRoomUserListAdapter$AudioRoomUserViewHolder_ViewBinding(KtvRoomUserListAdapter.AudioRoomUserViewHolder audioroomuserviewholder, View view)
    {
        target = audioroomuserviewholder;
        // The string argument only describes the field in the error raised when the id is missing
        // or the view type does not match.
        audioroomuserviewholder.mUserPicSpeaking = (AudioRippleView)Utils.findRequiredViewAsType(view, R.id.user_pic_speaking, "field 'mUserPicSpeaking'", com.welnotix.android.widget.AudioRippleView.class);
        audioroomuserviewholder.mUserPic = (RoundImageView)Utils.findRequiredViewAsType(view, R.id.user_pic, "field 'mUserPic'", com.welnotix.android.widget.common.RoundImageView.class);
        audioroomuserviewholder.mNoSeat = (TextView)Utils.findRequiredViewAsType(view, R.id.no_seat, "field 'mNoSeat'", TextView.class);
        audioroomuserviewholder.mMicIcon = (ImageView)Utils.findRequiredViewAsType(view, R.id.mic_icon, "field 'mMicIcon'", ImageView.class);
        audioroomuserviewholder.mMute = (ImageView)Utils.findRequiredViewAsType(view, R.id.mute, "field 'mMute'", ImageView.class);
        audioroomuserviewholder.mLockSeat = (ImageView)Utils.findRequiredViewAsType(view, R.id.lock_seat, "field 'mLockSeat'", ImageView.class);
        audioroomuserviewholder.mUserNickName = (TextView)Utils.findRequiredViewAsType(view, R.id.user_nick_name, "field 'mUserNickName'", TextView.class);
        audioroomuserviewholder.mIdVc = (TextView)Utils.findRequiredViewAsType(view, R.id.id_vc, "field 'mIdVc'", TextView.class);
        audioroomuserviewholder.mAudioChatStateLayout = (RoundRelativeLayout)Utils.findRequiredViewAsType(view, R.id.audio_chat_state_layout, "field 'mAudioChatStateLayout'", com.welnotix.android.widget.common.RoundView.RoundRelativeLayout.class);
        audioroomuserviewholder.mUserInfoLayout = (LinearLayout)Utils.findRequiredViewAsType(view, R.id.user_info_layout, "field 'mUserInfoLayout'", LinearLayout.class);
        audioroomuserviewholder.mFaceMsgGifImage = (GifImageView)Utils.findRequiredViewAsType(view, R.id.facemsg, "field 'mFaceMsgGifImage'", pl.droidsonroids.gif.GifImageView.class);
        // The GIF and SVGA views bound here are what the adapter's getFaceMsgView and getSvgaView
        // later return.
        audioroomuserviewholder.mSVGAPlayView = (SVGAImageView)Utils.findRequiredViewAsType(view, R.id.svga_view, "field 'mSVGAPlayView'", com.opensource.svgaplayer.SVGAImageView.class);
    }
}
