/*
 * Assigns the camera_video_view TextureView from source to a KtvViewView's mCameraPreView, and
 * nulls it on unbind. The lookup throws IllegalStateException if the id is missing or the view is
 * not a TextureView. A second unbind throws because target is already cleared.
 */
package com.welnotix.android.widget.live.ktv;

import android.view.TextureView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class KtvViewView_ViewBinding implements Unbinder {
  private KtvViewView target;

  @UiThread
  public KtvViewView_ViewBinding(KtvViewView target, View source) {
    this.target = target;

    target.mCameraPreView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mCameraPreView'", TextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KtvViewView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPreView = null;
  }
}
