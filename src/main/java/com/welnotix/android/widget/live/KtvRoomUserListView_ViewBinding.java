/*
 * Fills four fields of KtvRoomUserListView from views under a source view: a
 * ComputableHorizontalScrollView, the ktv_user_list_view LinearLayout, the singer RelativeLayout
 * and a RoundImageView. unbind clears the same fields. Each lookup requires the id to exist with
 * the declared type. unbind clears target before nulling the fields, so a second call throws
 * IllegalStateException rather than running again.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.welnotix.android.widget.common.RoundImageView;

public class KtvRoomUserListView_ViewBinding implements Unbinder {
    private KtvRoomUserListView target;

    @UiThread
    public KtvRoomUserListView_ViewBinding(KtvRoomUserListView target, View source) {
        this.target = target;

        target.mKtvScrollView = Utils.findRequiredViewAsType(source, R.id.ktv_scroll_view, "field 'mKtvScrollView'", ComputableHorizontalScrollView.class);
        target.mKtvUserListView = Utils.findRequiredViewAsType(source, R.id.ktv_user_list_view, "field 'mKtvUserListView'", LinearLayout.class);
        // The two singer fields are looked up separately under source, and nothing here checks
        // that the avatar sits inside singer_layout.
        target.mSingerLayout = Utils.findRequiredViewAsType(source, R.id.singer_layout, "field 'mSingerLayout'", RelativeLayout.class);
        target.mSingerHeadPic = Utils.findRequiredViewAsType(source, R.id.singer_head_pic, "field 'mSingerHeadPic'", RoundImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the view reference usable after the field is cleared on the next
        // line.
        KtvRoomUserListView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mKtvScrollView = null;
        target.mKtvUserListView = null;
        target.mSingerLayout = null;
        target.mSingerHeadPic = null;
    }
}
