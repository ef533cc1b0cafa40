/*
 * Fills and clears the three bound view fields of a LianmaiVideoView. The constructor looks each
 * id up in the source view, and unbind nulls the fields and drops the target so that it can run
 * only once.
 */
package com.welnotix.android.widget.live.video;

import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class LianmaiVideoView_ViewBinding implements Unbinder {
  private LianmaiVideoView target;

  @UiThread
  public LianmaiVideoView_ViewBinding(LianmaiVideoView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all three views.
    target.mCameraPreView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mCameraPreView'", TextureView.class);
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'mRemoteVideoView'", TextureView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mVideoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LianmaiVideoView target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPreView = null;
    target.mRemoteVideoView = null;
    target.mVideoLayout = null;
  }
}
