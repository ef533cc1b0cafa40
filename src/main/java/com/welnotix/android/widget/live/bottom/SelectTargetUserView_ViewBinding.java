/*
 * Assigns SelectTargetUserView's list and hint fields from their view ids, and clears both fields
 * again on unbind.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.HorizontalListView;

public class SelectTargetUserView_ViewBinding implements Unbinder {
    private SelectTargetUserView target;

    public SelectTargetUserView_ViewBinding(SelectTargetUserView target) {
        this(target, target);
    }

    public SelectTargetUserView_ViewBinding(SelectTargetUserView target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.mSelectTargetList = Utils.findRequiredViewAsType(source, R.id.id_select_target_list, "field 'mSelectTargetList'", HorizontalListView.class);
        target.mHintView = Utils.findRequiredViewAsType(source, R.id.id_select_user_hint, "field 'mHintView'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectTargetUserView target = this.target;
        // The target reference is dropped on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSelectTargetList = null;
        target.mHintView = null;
    }
}
