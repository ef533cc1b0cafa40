/*
 * Binds the activity's eight view fields to views looked up by id under the given view, and clears
 * them again on unbind. Each lookup throws an exception if the view is missing or, for typed
 * fields, of the wrong class, so the layout must contain all eight ids.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.live.bottom.OperControlBottomVew;
import com.welnotix.android.widget.live.title.LiveTitleView;

public class MobileLiveStarActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is nulled on unbind, and that null marks the bindings as cleared.
     */
    private MobileLiveStarActivity target;

    @UiThread
    public MobileLiveStarActivity_ViewBinding(MobileLiveStarActivity mobileLiveStarActivity, View view) {
        this.target = mobileLiveStarActivity;
        mobileLiveStarActivity.mRootView = Utils.findRequiredView(view, R.id.mobile_live_star_rootview, "field 'mRootView'");
        mobileLiveStarActivity.mMessageControlLayout = Utils.findRequiredViewAsType(view, R.id.id_message_control_fragment, "field 'mMessageControlLayout'", FrameLayout.class);
        mobileLiveStarActivity.mOperControlBottomVew = Utils.findRequiredViewAsType(view, R.id.id_oper_bottom_view, "field 'mOperControlBottomVew'", OperControlBottomVew.class);
        mobileLiveStarActivity.mGiftFragment = Utils.findRequiredViewAsType(view, R.id.id_gift_eff_fragment, "field 'mGiftFragment'", FrameLayout.class);
        mobileLiveStarActivity.mLiveTitleView = Utils.findRequiredViewAsType(view, R.id.id_title_view, "field 'mLiveTitleView'", LiveTitleView.class);
        mobileLiveStarActivity.tvStarTask = Utils.findRequiredViewAsType(view, R.id.tvStarTask, "field 'tvStarTask'", ImageView.class);
        mobileLiveStarActivity.tvTaskcomplete = Utils.findRequiredViewAsType(view, R.id.tvTaskcomplete, "field 'tvTaskcomplete'", ImageView.class);
        mobileLiveStarActivity.layoutTasks = Utils.findRequiredViewAsType(view, R.id.layoutTasks, "field 'layoutTasks'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileLiveStarActivity mobileLiveStarActivity = this.target;
        if (mobileLiveStarActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mobileLiveStarActivity.mRootView = null;
        mobileLiveStarActivity.mMessageControlLayout = null;
        mobileLiveStarActivity.mOperControlBottomVew = null;
        mobileLiveStarActivity.mGiftFragment = null;
        mobileLiveStarActivity.mLiveTitleView = null;
        mobileLiveStarActivity.tvStarTask = null;
        mobileLiveStarActivity.tvTaskcomplete = null;
        mobileLiveStarActivity.layoutTasks = null;
    }
}
