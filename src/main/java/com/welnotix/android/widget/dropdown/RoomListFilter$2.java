package com.welnotix.android.widget.dropdown;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
 class RoomListFilter$2 implements View.OnClickListener {
    RoomListFilter owner;
    int index;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, RoomListFilter.class);
        // Tapping the item that is already selected does nothing: no reselect and no callback.
        if (!view.isSelected()) {
            this.owner.selectChild(this.index);
            if (this.owner.selectChangeListener != null) {
                // Passes the owner's default item as selectItem and this handler's index as the
                // position.
                this.owner.selectChangeListener.onItemSelected(this.owner.defaultItem, this.index, this.owner.selectCity);
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
