/*
 * A filter bar view that marks one child of an item row as selected, hides chosen items, and opens
 * a filter dialog for type and city choices. Clicks on an item select it and report the choice to
 * an OnSelectChangeListener. Clicks on the filter entry open a RoomFilterDialog, which is created
 * lazily and refreshed with the current types, item and city each time it is shown. defaultItem,
 * selectCity and the listener are shared between the view and its click helper classes.
 */
package com.welnotix.android.widget.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.RoomFilterDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class RoomListFilter extends RelativeLayout {
    private LinearLayout itemLayout;
    private RoomFilterDialog filterDialog;

    OnSelectChangeListener selectChangeListener;
    private CharSequence[] typeArray;
    int defaultItem;

    //控制某个item可以重复选择
    private int canRepeatItem = -1;
    String selectCity;

    public RoomListFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoomListFilter);
        // Styled attribute index 1 gives the default item, with 0 when the attribute is absent;
        // the value at index 0 is read but not kept.
        defaultItem = array.getInt(1, 0);
        array.getInt(0, 0);
        array.recycle();
    }

    /**
     * The dialog is built once, and only if a listener is already set; without one, nothing is
     * shown. Later changes to canRepeatItem do not reach a dialog that already exists.
     */
    final void showFilterDialog(int defaultItem) {
        if (filterDialog == null && selectChangeListener != null)
            filterDialog = new RoomFilterDialog(getContext(), selectChangeListener, canRepeatItem);
        if (filterDialog != null) {
            filterDialog.setSelectItemList(typeArray);
            filterDialog.setSelectItem(defaultItem);
            filterDialog.setSelectCity(selectCity);
            filterDialog.show();
        }
    }

    /**
     * Every child is first made visible, then each child whose index is in args is hidden. For
     * example, args {1, 3} on five children leaves 0, 2 and 4 visible.
     */
    public void setHideViewItem(int... args) {
        int count = itemLayout.getChildCount();
        int hider = args.length;

        for (int item = 0; item < count; item++) {
            itemLayout.getChildAt(item).setVisibility(View.VISIBLE);
            for (int i = 0; i < hider; i++) {
                if (item == args[i])
                    itemLayout.getChildAt(item).setVisibility(View.GONE);
            }
        }
        ((RelativeLayout) itemLayout.getChildAt(4)).getChildAt(1).setVisibility(GONE);
    }

    /**
     * Exactly one child ends up selected; an index outside 0 to count-1 deselects all of them.
     */
    public void selectChild(int select) {
        int count = itemLayout.getChildCount();
        for (int item = 0; item < count; item++)
            itemLayout.getChildAt(item).setSelected(item == select);
    }

    public void setCanRepeatItem(int canRepeatItem) {
        this.canRepeatItem = canRepeatItem;
    }

    public void setSelectedItem(int selectedItem) {
        int count = itemLayout.getChildCount();
        for (int item = 0; item < count; item++)
            itemLayout.getChildAt(item).setSelected(item == selectedItem);
    }

    public void setTypeArray(CharSequence[] typeArray) {
        this.typeArray = typeArray;
    }

    public void setSortArray(CharSequence[] sortArray) {
    }

    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public interface OnSelectChangeListener {
        void onItemSelected(int selectItem, int selectPosition, String city);

        void onCityChanged(int selectPosition, String selectCity, String province);
    }

    @Instrumented
    static class FilterDialogClickListener implements View.OnClickListener {
        RoomListFilter owner;

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, RoomListFilter.class);
            this.owner.showFilterDialog(this.owner.defaultItem);
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    @Instrumented
    static class ItemClickListener implements View.OnClickListener {
        RoomListFilter owner;
        int index;

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, RoomListFilter.class);
            // A click on an item that is already selected is ignored, so the listener fires only
            // when the selection changes.
            if (!view.isSelected()) {
                this.owner.selectChild(this.index);
                if (this.owner.selectChangeListener != null) {
                    // The listener receives the view's defaultItem together with the clicked index
                    // and the current city.
                    this.owner.selectChangeListener.onItemSelected(this.owner.defaultItem, this.index, this.owner.selectCity);
                }
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
