/*
 * Connects AudioRoomUserListView's TextureView and UltimateRecyclerView fields to the views with
 * matching ids under a source view, and releases them on unbind. Each lookup must find a view of
 * the declared type, or the constructor fails. unbind may run only once: it clears target, and a
 * second call throws IllegalStateException.
 */
package com.welnotix.android.widget.live;

import android.view.TextureView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

public class AudioRoomUserListView_ViewBinding implements Unbinder {
    private AudioRoomUserListView target;

    @UiThread
    public AudioRoomUserListView_ViewBinding(AudioRoomUserListView target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureView.class);
        target.mAudioRoomListUserView = Utils.findRequiredViewAsType(source, R.id.audio_room_user_list_view, "field 'mAudioRoomListUserView'", UltimateRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomUserListView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoView = null;
        target.mAudioRoomListUserView = null;
    }
}
