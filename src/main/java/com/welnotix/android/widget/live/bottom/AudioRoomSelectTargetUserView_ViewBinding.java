/*
 * Binds the twelve @BindView fields of an AudioRoomSelectTargetUserView to views found by id under
 * a source view, and releases them in unbind(). Each lookup both finds and casts the view, and it
 * fails during construction if the id is missing or the type differs. The view's own code relies
 * on these fields being set from its constructor onward.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomSelectTargetUserView_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); that null is what makes a second unbind() throw.
     */
    private AudioRoomSelectTargetUserView target;

    /**
     * Runs on the UI thread once the view's layout has been inflated into source. The quoted field
     * names appear in the error raised for a missing view.
     */
    @UiThread
    public AudioRoomSelectTargetUserView_ViewBinding(AudioRoomSelectTargetUserView target, View source) {
        this.target = target;

        target.mSelectTargetList = Utils.findRequiredViewAsType(source, R.id.id_select_target_list, "field 'mSelectTargetList'", HorizontalListView.class);
        target.mHintView = Utils.findRequiredViewAsType(source, R.id.id_select_user_hint, "field 'mHintView'", TextView.class);
        target.mTargetItem = Utils.findRequiredViewAsType(source, R.id.target_item, "field 'mTargetItem'", LinearLayout.class);
        // The head icon is looked up by a literal id rather than an R.id constant. The same
        // literal appears in the field's @BindView and in the adapter's view holder, so all three
        // must stay in step.
        target.mHeadIcon = Utils.findRequiredViewAsType(source, 2131297832, "field 'mHeadIcon'", RoundImageView.class);
        target.mMicIndex = Utils.findRequiredViewAsType(source, R.id.mic_index, "field 'mMicIndex'", RoundTextView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
        target.mMoreUserListAction = Utils.findRequiredViewAsType(source, R.id.more_user_list_action, "field 'mMoreUserListAction'", ImageView.class);
        target.mUserAppointmentLayout = Utils.findRequiredViewAsType(source, R.id.user_appointment_layout, "field 'mUserAppointmentLayout'", LinearLayout.class);
        target.mLookUserCard = Utils.findRequiredViewAsType(source, R.id.look_user_card, "field 'mLookUserCard'", RoundTextView.class);
        target.mAudioRoomAppointment = Utils.findRequiredViewAsType(source, R.id.audio_room_appointment, "field 'mAudioRoomAppointment'", ImageView.class);
        target.mToAllMicIv = Utils.findRequiredViewAsType(source, R.id.mToAllMicIv, "field 'mToAllMicIv'", ImageView.class);
        target.mToAllMicLayout = Utils.findRequiredViewAsType(source, R.id.mToAllMicLayout, "field 'mToAllMicLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the target reachable for the nulling below after the field has been
        // cleared.
        AudioRoomSelectTargetUserView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the view must not touch these fields until it is bound again.
        target.mSelectTargetList = null;
        target.mHintView = null;
        target.mTargetItem = null;
        target.mHeadIcon = null;
        target.mMicIndex = null;
        target.mNickName = null;
        target.mMoreUserListAction = null;
        target.mUserAppointmentLayout = null;
        target.mLookUserCard = null;
        target.mAudioRoomAppointment = null;
        target.mToAllMicIv = null;
        target.mToAllMicLayout = null;
    }
}
