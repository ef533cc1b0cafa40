/*
 * Binds each annotated view field of UserTaskGetGoodsDialog to its view by id and sets them all
 * back to null in unbind. ButterKnife.bind(this) in that dialog creates this binder, and the
 * dialog's dismiss calls unbind.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class UserTaskGetGoodsDialog_ViewBinding implements Unbinder {
    private UserTaskGetGoodsDialog target;

    /**
     * Uses the decor view of the dialog's window as the root, so every id is searched across the
     * whole dialog content.
     */
    public UserTaskGetGoodsDialog_ViewBinding(UserTaskGetGoodsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserTaskGetGoodsDialog_ViewBinding(UserTaskGetGoodsDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has a different type.
        // The quoted string names the field in that error.
        target.mGiftImg1 = Utils.findRequiredViewAsType(source, R.id.mGiftImg1, "field 'mGiftImg1'", ImageView.class);
        target.mGiftImg2 = Utils.findRequiredViewAsType(source, R.id.mGiftImg2, "field 'mGiftImg2'", ImageView.class);
        target.mGiftImg3 = Utils.findRequiredViewAsType(source, R.id.mGiftImg3, "field 'mGiftImg3'", ImageView.class);
        target.mGiftDesc1 = Utils.findRequiredViewAsType(source, R.id.mGiftDesc1, "field 'mGiftDesc1'", TextView.class);
        target.mGiftDesc2 = Utils.findRequiredViewAsType(source, R.id.mGiftDesc2, "field 'mGiftDesc2'", TextView.class);
        target.mGiftDesc3 = Utils.findRequiredViewAsType(source, R.id.mGiftDesc3, "field 'mGiftDesc3'", TextView.class);
        target.mGiftLayout3 = Utils.findRequiredViewAsType(source, R.id.mGiftLayout3, "field 'mGiftLayout3'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserTaskGetGoodsDialog target = this.target;
        // A second unbind on the same binder throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGiftImg1 = null;
        target.mGiftImg2 = null;
        target.mGiftImg3 = null;
        target.mGiftDesc1 = null;
        target.mGiftDesc2 = null;
        target.mGiftDesc3 = null;
        target.mGiftLayout3 = null;
    }
}
