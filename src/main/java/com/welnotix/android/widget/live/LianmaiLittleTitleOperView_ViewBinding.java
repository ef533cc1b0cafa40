/*
 * Binds a LianmaiLittleTitleOperView's eight view fields to views looked up by id under a source
 * view. It also sends clicks on four buttons (left and right follow, left and right enter room) to
 * the target's single onClick, with instrumentation calls around each one. The binder keeps its
 * own references to those four clickable views so that unbind can detach their listeners. unbind
 * nulls every bound field and may run only once.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianmaiLittleTitleOperView_ViewBinding implements Unbinder {
    /**
     * Holds the bound view until unbind; null means the bindings were already cleared.
     */
    private LianmaiLittleTitleOperView target;
    /**
     * Untyped references kept apart from the target's typed fields, so unbind can still reach
     * these views to remove their listeners after the target fields are nulled.
     */
    private View leftAddFollowView;
    private View rightAddFollowView;
    private View leftEnterRoomView;
    private View rightEnterRoomView;

    public LianmaiLittleTitleOperView_ViewBinding(LianmaiLittleTitleOperView target) {
        // Uses the target itself as the root to search, so the target's own hierarchy must contain
        // every id bound below.
        this(target, target);
    }

    public LianmaiLittleTitleOperView_ViewBinding(final LianmaiLittleTitleOperView target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this call throw, and the quoted description
        // appears in that error message.
        target.mLeftOperLayout = Utils.findRequiredViewAsType(source, R.id.left_oper_layout, "field 'mLeftOperLayout'", RoundRelativeLayout.class);
        target.mRightOperLayout = Utils.findRequiredViewAsType(source, R.id.right_oper_layout, "field 'mRightOperLayout'", RoundRelativeLayout.class);
        target.leftNickName = Utils.findRequiredViewAsType(source, R.id.left_nickname, "field 'leftNickName'", TextView.class);
        target.rightNickName = Utils.findRequiredViewAsType(source, R.id.right_nickname, "field 'rightNickName'", TextView.class);
        View view;
        // The lookup and the cast are split so that the plain View can receive the listener and be
        // stored for unbind, while the typed result goes to the target field.
        view = Utils.findRequiredView(source, R.id.left_add_follow_btn, "field 'leftAddFollowBtn' and method 'onClick'");
        target.leftAddFollowBtn = Utils.castView(view, R.id.left_add_follow_btn, "field 'leftAddFollowBtn'", RoundTextView.class);
        leftAddFollowView = view;
        // The debouncing listener filters out repeated clicks in quick succession before they
        // reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // All four buttons share target.onClick, so the target must tell them apart by
                // v.getId().
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_add_follow_btn, "field 'rightAddFollowBtn' and method 'onClick'");
        target.rightAddFollowBtn = Utils.castView(view, R.id.right_add_follow_btn, "field 'rightAddFollowBtn'", RoundTextView.class);
        rightAddFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.left_enter_room, "field 'leftEnterRoomBtn' and method 'onClick'");
        target.leftEnterRoomBtn = Utils.castView(view, R.id.left_enter_room, "field 'leftEnterRoomBtn'", RoundTextView.class);
        leftEnterRoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_enter_room, "field 'rightEnterRoomBtn' and method 'onClick'");
        target.rightEnterRoomBtn = Utils.castView(view, R.id.right_enter_room, "field 'rightEnterRoomBtn'", RoundTextView.class);
        rightEnterRoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        LianmaiLittleTitleOperView target = this.target;
        // Precondition: a second unbind fails fast instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work, so this binder counts as unbound from this point on.
        this.target = null;

        target.mLeftOperLayout = null;
        target.mRightOperLayout = null;
        target.leftNickName = null;
        target.rightNickName = null;
        target.leftAddFollowBtn = null;
        target.rightAddFollowBtn = null;
        target.leftEnterRoomBtn = null;
        target.rightEnterRoomBtn = null;

        // Removing each listener drops the anonymous class's reference to the target, so a view
        // that outlives the target does not keep it reachable.
        leftAddFollowView.setOnClickListener(null);
        leftAddFollowView = null;
        rightAddFollowView.setOnClickListener(null);
        rightAddFollowView = null;
        leftEnterRoomView.setOnClickListener(null);
        leftEnterRoomView = null;
        rightEnterRoomView.setOnClickListener(null);
        rightEnterRoomView = null;
    }

}
