/*
 * Binds each of PkPopItem's view fields by finding its id under a source view and checking it
 * against the field's type. No listeners are attached, so unbind only nulls the fields, and it
 * throws if called a second time.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.BloodProgressTextView;

public class PkPopItem_ViewBinding implements Unbinder {
    private PkPopItem target;

    public PkPopItem_ViewBinding(PkPopItem target) {
        // The item is itself the root of its inflated layout, so it serves as both target and
        // source.
        this(target, target);
    }

    public PkPopItem_ViewBinding(PkPopItem target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, naming the field in the message.
        target.ivFight = Utils.findRequiredViewAsType(source, R.id.ivFight, "field 'ivFight'", ImageView.class);
        target.tvFight = Utils.findRequiredViewAsType(source, R.id.tvFight, "field 'tvFight'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        // tvName's id comes from the com.valmenix.rtc R class, unlike the other ids.
        target.tvName = Utils.findRequiredViewAsType(source, com.valmenix.rtc.R.id.tvName, "field 'tvName'", TextView.class);
        target.tvbloodProgress = Utils.findRequiredViewAsType(source, R.id.tvbloodProgress, "field 'tvbloodProgress'", BloodProgressTextView.class);
        target.ivX = Utils.findRequiredViewAsType(source, R.id.ivX, "field 'ivX'", ImageView.class);
        target.NpcLayout = Utils.findRequiredViewAsType(source, R.id.NpcLayout, "field 'NpcLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PkPopItem target = this.target;
        // Guards against a double unbind; the target is cleared first so the binding stops
        // referencing the item.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFight = null;
        target.tvFight = null;
        target.ivHead = null;
        target.tvName = null;
        target.tvbloodProgress = null;
        target.ivX = null;
        target.NpcLayout = null;
    }
}
