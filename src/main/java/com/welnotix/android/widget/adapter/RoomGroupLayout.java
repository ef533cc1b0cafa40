/*
 * Wraps an inflated group row: the left and right image areas each become a RoomSubView. The
 * first-item gap view is kept with its upper border hidden, and getters expose all of them to
 * whatever fills the row.
 */
package com.welnotix.android.widget.adapter;

import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.ItemGapView;

public class RoomGroupLayout {
    private RoomSubView mLeftRoom;
    private RoomSubView mRightRoom;
    private RoomSubView mCenterRoom;
    private ItemGapView mFirstItemGap;

    public RoomGroupLayout(View view) {
        mLeftRoom = new RoomSubView(view.findViewById(R.id.id_image_left));
        mRightRoom = new RoomSubView(view.findViewById(R.id.id_image_right));
        mFirstItemGap = (ItemGapView) view.findViewById(R.id.first_item_gap);
        mFirstItemGap.setUpBorderHide(true);
    }

    public RoomSubView getLeftRoomViews() {
        return mLeftRoom;
    }

    public RoomSubView getCenterRoomViews() {
        return mCenterRoom;
    }

    public RoomSubView getRightRoomViews() {
        return mRightRoom;
    }

    public ItemGapView getFirstItemGap() {
        return mFirstItemGap;
    }
}
