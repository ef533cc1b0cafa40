package com.welnotix.android.widget.popwindow;

import android.view.View;
import android.widget.PopupWindow;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 弹幕类型选择弹出框
 */
@Instrumented
public class BarrageMenu extends PopupWindow implements View.OnClickListener {

    private OnSelectBarrageListener listener;

    public enum BarrageType {
        /**
         * The type values 3, 2 and 0 do not follow declaration order, so use getType() and not
         * ordinal().
         */
        COM_BARRAGE(3), LOVE_GROUP_BARRAGE(2), MESSAGE(0);

        private int type;

        BarrageType(int type) {

            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public interface OnSelectBarrageListener {
        void onBarrageSelected(BarrageType type);
    }

    public BarrageMenu() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The enter and end calls bracket the handler, so any path added here must still reach
        // onClickEventEnd.
        MethodInfo.onClickEventEnter(view, BarrageMenu.class);
        if (view.getId() == R.id.common_barrage) {
            // With no listener set, the click is only tracked.
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.COM_BARRAGE);
            }
        } else if (view.getId() == R.id.love_group_barrage) {
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.LOVE_GROUP_BARRAGE);
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
