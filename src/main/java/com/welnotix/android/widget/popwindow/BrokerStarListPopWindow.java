/*
 * Shows a drop-down popup listing rooms from a BrokerStarListResult as pictures, and opens the
 * room that is tapped. The constructor inflates the layout, sets up a wrap-content, focusable
 * popup that outside touches close, then calls initView. initView builds the list with an empty
 * adapter, because no result exists yet. setDataList passes the result to the adapter and resizes
 * the list, and showAsDropDown refreshes the rows after showing. A tap opens the room unless
 * LiveCommonData.isOnLiveSelf() is true, in which case only a toast appears.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BrokerStarListPopWindow extends PopupWindow {

    private View mContentView;

    private BrokerStarListResult mBrokerStarListResult;

    private RecyclerView mRecycleView;

    private Context mContext;

    private CustomAapter mAdapter;

    public BrokerStarListPopWindow(Context context) {

        super(context);

        this.mContext = context;

        this.mContentView = View.inflate(context, R.layout.broker_star_list_layout, null);

        mRecycleView = (RecyclerView) mContentView.findViewById(R.id.broker_star_list);

        setContentView(this.mContentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        // PopupWindow needs a background drawable for outside touches to dismiss it, so a fully
        // transparent one is set.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);

        initView();
    }

    /**
     * Shows first, then notifies the adapter, so the rows reflect the result from the latest
     * setDataList.
     */
    public void showAsDropDown(View anchor) {

        super.showAsDropDown(anchor);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows are not refreshed here; notifyDataSetChanged runs in showAsDropDown, so the data should
     * be set before showing.
     */
    public void setDataList(BrokerStarListResult result) {
        mBrokerStarListResult = result;
        mAdapter.setResult(result);
        setAtuoHeight();
    }


    /**
     * Height rule: 64 dp per room, capped at 192 dp (three rows); 2 rooms give dp2px(128), 5 rooms
     * give dp2px(192). With no result, the inflated height stays. findViewById with the list's own
     * id returns the list itself, and a new default vertical LinearLayoutManager replaces the old
     * one.
     */
    private void setAtuoHeight() {
        RecyclerView rv = (RecyclerView) mRecycleView.findViewById(R.id.broker_star_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);
        ViewGroup.LayoutParams para = rv.getLayoutParams();
        if(mBrokerStarListResult != null) {
            if (mBrokerStarListResult.getmRoomList().size() > 3) {
                para.height = DisplayUtils.dp2px(192);
            } else {
                para.height = DisplayUtils.dp2px(mBrokerStarListResult.getmRoomList().size() * 64);
            }
        }
        rv.setLayoutParams(para);
    }


    /**
     * Runs from the constructor while mBrokerStarListResult is still null, so the height branch is
     * skipped and the adapter starts with a null result and no items. The adapter is created once
     * and then reused.
     */
    public void initView() {
        RecyclerView rv = (RecyclerView) mRecycleView.findViewById(R.id.broker_star_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);
        ViewGroup.LayoutParams para = rv.getLayoutParams();
        if(mBrokerStarListResult != null) {
            if (mBrokerStarListResult.getmRoomList().size() > 3) {
                para.height = DisplayUtils.dp2px(192);
            } else {
                para.height = DisplayUtils.dp2px(mBrokerStarListResult.getmRoomList().size() * 64);
            }
        }
        rv.setLayoutParams(para);

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        if (mAdapter == null) {
            mAdapter = new CustomAapter(mBrokerStarListResult, mContext);
        }
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public class BrokerViewHolder extends RecyclerView.ViewHolder {

        public View mView;

        public RoundImageView mRoomPic;
        BrokerViewHolder(View view) {
            super(view);
            mView = view;
            mRoomPic = (RoundImageView) view.findViewById(R.id.room_pic);
        }
    }

    /**
     * Reads rows from the result it holds on each bind; getItemCount returns 0 for a null result,
     * so no binding happens until a result is set.
     */
    public class CustomAapter extends RecyclerView.Adapter<BrokerViewHolder> {

        private BrokerStarListResult result;

        private Context mContext;

        CustomAapter(BrokerStarListResult result, Context context) {
            this.result = result;
            this.mContext = context;
        }

        public void setResult(BrokerStarListResult result) {
            this.result = result;
        }

        @Override
        public BrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Inflated with a null parent, so layout params on the item's XML root are not
            // applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.broker_star_item, null);
            BrokerViewHolder holder = new BrokerViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(BrokerViewHolder holder, final int position) {
            // The click listener reads the list again at click time through the captured position,
            // so it uses whatever result the adapter holds then.
            ImageUtils.requestImage(holder.mRoomPic, result.getmRoomList().get(position).getApp_pic_url(), R.drawable.default_img);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // While isOnLiveSelf is true, the tap only shows a toast. The tracking exit
                    // calls are repeated before the early return so that each enter call gets its
                    // exit.
                    if (LiveCommonData.isOnLiveSelf())
                    {
                        PromptUtils.showToast( "当前正在连麦，不能进行此操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Builds a minimal room record: the star id fills both id arguments next to
                    // the picture URL, and the remaining fields are blanks, zeros and null. The
                    // popup is dismissed after the room is opened.
                    StarRoomInfo data = new StarRoomInfo(true, result.getmRoomList().get(position).getXy_star_id(), result.getmRoomList().get(position)
                            .getXy_star_id(), result.getmRoomList().get(position).getApp_pic_url(),
                            "", "", 0, 0, "", 0, 0, 0, 0, 0, null);
                    ShowUtils.autoEnterLiveOrZone(mContext, data);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return (result == null) ? 0 : result.getmRoomList().size();

        }
    }
}
