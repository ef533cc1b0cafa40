/*
 * Wraps a two-card row. The root's left and right image views each become a RoomSubView, and the
 * gap view gets its top border hidden once, at construction.
 */
package com.welnotix.android.adapter;

import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.ItemGapView;

public class RoomGroupLayout {
    private RoomSubView leftSubView;
    private RoomSubView rightSubView;
    private ItemGapView gapView;

    public RoomGroupLayout(View root) {
        leftSubView = new RoomSubView(root.findViewById(R.id.id_image_left));
        rightSubView = new RoomSubView(root.findViewById(R.id.id_image_right));
        gapView = (ItemGapView) root.findViewById(R.id.first_item_gap);
        gapView.setUpBorderHide(true);
    }

    public RoomSubView getLeftSubView() {
        return leftSubView;
    }

    public RoomSubView getRightSubView() {
        return rightSubView;
    }
}
