/*
 * Binds the views of a charge-gift dialog layout into the fields of a ChargeGiftDialog, and
 * releases them again. A constructor looks up each view by id in a root view, checks its type and
 * stores it straight into the matching dialog field. Once it returns, the dialog can use all forty
 * fields. unbind() sets the same fields back to null and can run only once per binding object.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class ChargeGiftDialog_ViewBinding implements Unbinder {
    /**
     * Holds the bound dialog until unbind() runs. A null value marks this binding as already
     * cleared, and unbind() checks for that before doing anything.
     */
    private ChargeGiftDialog target;

    @UiThread
    public ChargeGiftDialog_ViewBinding(ChargeGiftDialog target) {
        // Searches the dialog window's decor view, so the whole window hierarchy is covered.
        // getWindow() must return a window whose content is already set, or the lookups below
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargeGiftDialog_ViewBinding(ChargeGiftDialog target, View source) {
        // The reference is stored before any lookup. If a lookup throws partway through, the
        // fields assigned before it stay set on the target.
        this.target = target;

        // Each lookup fails with an exception if the id is missing under source or the view has
        // another type. The quoted field name goes into that error message, so a broken layout
        // points straight at the field concerned.
        target.mTop = Utils.findRequiredViewAsType(source, R.id.charge_gift_top, "field 'mTop'", ImageView.class);
        target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
        target.mGetBtn = Utils.findRequiredViewAsType(source, R.id.get_gift, "field 'mGetBtn'", RoundRelativeLayout.class);
        target.mTitleLayout1 = Utils.findRequiredViewAsType(source, R.id.gift_layout_title1, "field 'mTitleLayout1'", RelativeLayout.class);
        target.mTitleLayout2 = Utils.findRequiredViewAsType(source, R.id.gift_layout_title2, "field 'mTitleLayout2'", RelativeLayout.class);
        target.mTitleLayout3 = Utils.findRequiredViewAsType(source, R.id.gift_layout_title3, "field 'mTitleLayout3'", RelativeLayout.class);
        target.mTopOne = Utils.findRequiredViewAsType(source, R.id.top_one, "field 'mTopOne'", RoundTextView.class);
        target.mTopTwo = Utils.findRequiredViewAsType(source, R.id.top_two, "field 'mTopTwo'", RoundTextView.class);
        target.mTopThree = Utils.findRequiredViewAsType(source, R.id.top_three, "field 'mTopThree'", RoundTextView.class);
        target.mTitleHint = Utils.findRequiredViewAsType(source, R.id.charge_hint, "field 'mTitleHint'", TextView.class);
        target.mTitle1 = Utils.findRequiredViewAsType(source, R.id.gift_title1, "field 'mTitle1'", TextView.class);
        target.mTitle2 = Utils.findRequiredViewAsType(source, R.id.gift_title2, "field 'mTitle2'", TextView.class);
        target.mTitle3 = Utils.findRequiredViewAsType(source, R.id.gift_title3, "field 'mTitle3'", TextView.class);
        target.mTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.gift_desc_1, "field 'mTitleDesc1'", TextView.class);
        target.mTitleDesc2 = Utils.findRequiredViewAsType(source, R.id.gift_desc_2, "field 'mTitleDesc2'", TextView.class);
        target.mTitleDesc3 = Utils.findRequiredViewAsType(source, R.id.gift_desc_3, "field 'mTitleDesc3'", TextView.class);
        // The next twenty-four lookups follow one pattern: eight RelativeLayouts, then eight
        // ImageViews, then eight TextViews. Each group has ids ending 1_1 to 1_4 and 2_1 to 2_4,
        // or img1 to img4 and desc1 to desc4.
        target.gift_detail1_1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_1, "field 'gift_detail1_1'", RelativeLayout.class);
        target.gift_detail1_2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_2, "field 'gift_detail1_2'", RelativeLayout.class);
        target.gift_detail1_3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_3, "field 'gift_detail1_3'", RelativeLayout.class);
        target.gift_detail1_4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_4, "field 'gift_detail1_4'", RelativeLayout.class);
        target.gift_detail2_1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_1, "field 'gift_detail2_1'", RelativeLayout.class);
        target.gift_detail2_2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_2, "field 'gift_detail2_2'", RelativeLayout.class);
        target.gift_detail2_3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_3, "field 'gift_detail2_3'", RelativeLayout.class);
        target.gift_detail2_4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_4, "field 'gift_detail2_4'", RelativeLayout.class);
        target.gift_detail1_img1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img1, "field 'gift_detail1_img1'", ImageView.class);
        target.gift_detail1_img2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img2, "field 'gift_detail1_img2'", ImageView.class);
        target.gift_detail1_img3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img3, "field 'gift_detail1_img3'", ImageView.class);
        target.gift_detail1_img4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img4, "field 'gift_detail1_img4'", ImageView.class);
        target.gift_detail2_img1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img1, "field 'gift_detail2_img1'", ImageView.class);
        target.gift_detail2_img2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img2, "field 'gift_detail2_img2'", ImageView.class);
        target.gift_detail2_img3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img3, "field 'gift_detail2_img3'", ImageView.class);
        target.gift_detail2_img4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img4, "field 'gift_detail2_img4'", ImageView.class);
        target.gift_detail1_desc1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc1, "field 'gift_detail1_desc1'", TextView.class);
        target.gift_detail1_desc2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc2, "field 'gift_detail1_desc2'", TextView.class);
        target.gift_detail1_desc3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc3, "field 'gift_detail1_desc3'", TextView.class);
        target.gift_detail1_desc4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc4, "field 'gift_detail1_desc4'", TextView.class);
        target.gift_detail2_desc1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc1, "field 'gift_detail2_desc1'", TextView.class);
        target.gift_detail2_desc2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc2, "field 'gift_detail2_desc2'", TextView.class);
        target.gift_detail2_desc3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc3, "field 'gift_detail2_desc3'", TextView.class);
        target.gift_detail2_desc4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc4, "field 'gift_detail2_desc4'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeGiftDialog target = this.target;
        // A second call, or a call after another unbind, throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before clearing the fields, so it no longer holds
        // the dialog after this call.
        this.target = null;

        // Clears the same forty fields the constructor set, so the dialog stops holding the view
        // tree. Any later dialog code that reads these fields gets null.
        target.mTop = null;
        target.mCloseBtn = null;
        target.mGetBtn = null;
        target.mTitleLayout1 = null;
        target.mTitleLayout2 = null;
        target.mTitleLayout3 = null;
        target.mTopOne = null;
        target.mTopTwo = null;
        target.mTopThree = null;
        target.mTitleHint = null;
        target.mTitle1 = null;
        target.mTitle2 = null;
        target.mTitle3 = null;
        target.mTitleDesc1 = null;
        target.mTitleDesc2 = null;
        target.mTitleDesc3 = null;
        target.gift_detail1_1 = null;
        target.gift_detail1_2 = null;
        target.gift_detail1_3 = null;
        target.gift_detail1_4 = null;
        target.gift_detail2_1 = null;
        target.gift_detail2_2 = null;
        target.gift_detail2_3 = null;
        target.gift_detail2_4 = null;
        target.gift_detail1_img1 = null;
        target.gift_detail1_img2 = null;
        target.gift_detail1_img3 = null;
        target.gift_detail1_img4 = null;
        target.gift_detail2_img1 = null;
        target.gift_detail2_img2 = null;
        target.gift_detail2_img3 = null;
        target.gift_detail2_img4 = null;
        target.gift_detail1_desc1 = null;
        target.gift_detail1_desc2 = null;
        target.gift_detail1_desc3 = null;
        target.gift_detail1_desc4 = null;
        target.gift_detail2_desc1 = null;
        target.gift_detail2_desc2 = null;
        target.gift_detail2_desc3 = null;
        target.gift_detail2_desc4 = null;
    }
}
