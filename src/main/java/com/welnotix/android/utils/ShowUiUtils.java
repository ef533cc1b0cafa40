/*
 * Wraps a ListView in a LinearLayout together with a StateHintView that serves as its empty view.
 * An observer on the adapter chooses the hint state from network availability, the list's refresh
 * state and login status. The gift-panel helpers post ISSUE_OPEN_GIFT_DIALOG through
 * DataChangeNotification instead of opening anything directly.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.widget.common.refresh.RefreshState;
import com.welnotix.android.widget.common.refresh.hint.HintState;
import com.welnotix.android.widget.common.refresh.hint.StateHintView;

public class ShowUiUtils {

    /**
     * The list must not already have a parent, since addView rejects a child that has one. The
     * adapter must also be set beforehand, or no observer is registered.
     */
    public static LinearLayout wrapDefaultEmptyView(final ListView listView) {
        LinearLayout root = new LinearLayout(listView.getContext());
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(listView, layoutParams);

        // 添加空项
        final StateHintView stateHintView = new StateHintView(listView.getContext());
        root.addView(stateHintView, layoutParams);
        listView.setEmptyView(stateHintView);

        // A list that implements the tap listener receives taps on the hint view, for example to
        // retry.
        if (listView instanceof StateHintView.OnScreenTapedListener) {
            stateHintView.setOnScreenTapedListener((StateHintView.OnScreenTapedListener)listView);
        }
        // 监听数据改变
        DataSetObserver dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyStatus(listView, stateHintView);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        // An adapter set after this call gets no observer, so the hint would not follow data
        // changes.
        if (listView.getAdapter() != null) {
            listView.getAdapter().registerDataSetObserver(dataSetObserver);
        }

        return root;
    }

    /**
     * Acts only when the adapter is empty. Example: with the network up and a RefreshState list
     * that is initialised, not refreshing and needs login while logged out, the hint shows
     * ACCESS_RESTRICT. A plain ListView with the network up keeps its current hint.
     */
    private static void updateEmptyStatus(ListView listView, StateHintView stateHintView) {
        if (listView.getAdapter() == null || !listView.getAdapter().isEmpty()) {
            return;
        }
        if (!EnvironmentUtils.Network.isNetWorkAvailable()) {
            stateHintView.updateState(HintState.WIFI_OFF);
        } else if (listView instanceof RefreshState) {
            RefreshState state = (RefreshState) listView;
            if (state.isInit() && !state.isRefreshing()) {
                if (!EnvironmentUtils.Network.isNetWorkAvailable()) {
                    stateHintView.updateState(HintState.WIFI_OFF);
                }else if (state.isNeedLogin() && !UserUtils.isAlreadyLogin()) {
                    stateHintView.updateState(HintState.ACCESS_RESTRICT);
                } else if (state.isRequestSuccess()) {
                    stateHintView.updateState(HintState.NO_DATA);
                } else {
                    stateHintView.updateState(HintState.FAILED);
                }
            } else {
                // Before the first load finishes, or during a refresh, the hint shows LOADING.
                stateHintView.updateState(HintState.LOADING);
            }
        }
    }

    /**
     * Opens the room's gift panel through ISSUE_OPEN_GIFT_DIALOG, for target when one is given
     * (null keeps the panel's own choice).
     */
    public static void showGiftPanel(Context context, To target) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, target);
    }

    /** As showGiftPanel(context, target), with the gift giftId chosen in the panel. */
    public static void showGiftPanel(Context context, To target, long giftId) {
        if (target != null) {
            target.setGiftId(giftId);
            showGiftPanel(context, target);
        } else {
            // With no target, the payload is the gift id as a boxed long instead of a To, so
            // listeners must handle both payload types.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, giftId);
        }
    }
}
