/*
 * Shows a report menu for one item id: each child of llTypes is a SelectButton whose bound value
 * names a report type. Tapping one shows a progress dialog and sends the id and that value with
 * the user's access token. The window is dismissed at once, and the request callback then closes
 * the dialog and shows a success or failure toast. showAtLocation makes the window full screen
 * width and shows nothing if the parent context fails the activity check.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.StarDynamicAPI;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.SelectButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ReportPopupWindow extends PopupWindow {
    /**
     * Id of the reported item, fixed when the window is built.
     */
    private String mId;

    private final LinearLayout llTypes;

    public ReportPopupWindow(Context context,String id) {
        super(context);
        mId = id;
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_report_pop, null);
        setContentView(contentView);
        llTypes = (LinearLayout) contentView.findViewById(R.id.llTypes);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Listeners are attached once at construction, so children added to llTypes later get
        // none.
        int childCount = llTypes.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = llTypes.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Every child of llTypes must be a SelectButton, or this cast throws.
                    SelectButton selectButton= (SelectButton) v;
                    PromptUtils.showProgressDialog(v.getContext(), R.string.requesting);
                    StarDynamicAPI.requestDynamicReport(mId, selectButton.getBindValue()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // The progress dialog is closed on both success and failure before the
                            // toast appears.
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showToast(R.string.request_accuse_success);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showToast(R.string.request_accuse_failed);
                        }
                    });
                    // Dismisses without waiting for the reply; the result shows up only as a
                    // toast.
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Width is reset to the full screen width each time the window is shown.
        setWidth(DisplayUtils.widthPixels);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(null);
        // When the check on the parent's context fails, the method returns without showing
        // anything.
        if(!CheckUtils.checkActivityByContext(parent.getContext()))return;
        super.showAtLocation(parent, gravity, x, y);
    }


}
