/*
 * A vertical list of room thumbnails whose height follows the entry count, up to three rows.
 * setDataList hands the result to the adapter, recomputes the list height at 64dp per row with a
 * cap of 192dp, and refreshes. Tapping an entry, unless LiveCommonData.isOnLiveSelf() is true,
 * builds a StarRoomInfo from that entry, opens it through ShowUtils and hides this whole view.
 * Every touch inside asks the parent not to intercept, so drags scroll the list and not an
 * enclosing container.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BrokerListView extends RelativeLayout{

    private Context mContext;
    private View mContentView;
    private CustomAapter mAdapter;
    private RecyclerView mRecycleView;
    /**
     * Null until setDataList runs; the adapter holds the same reference.
     */
    private BrokerStarListResult mBrokerStarListResult;

    public BrokerListView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public BrokerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * The adapter gets the new result before the height is computed and the list is refreshed.
     */
    public void setDataList(BrokerStarListResult brokerStarListResult){
        mBrokerStarListResult = brokerStarListResult;
        mAdapter.setResult(mBrokerStarListResult);
        setAtuoHeight();
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Installs a new LinearLayoutManager on each call, then sets the height. Example: 5 rooms give
     * 64 × 3 = 192dp, 2 rooms give 128dp, and 0 rooms give a height of 0. A null result keeps the
     * current height.
     */
    private void  setAtuoHeight(){
        // findViewById on a view also matches the view's own id, so this is mRecycleView itself.
        RecyclerView recyclerView = mRecycleView.findViewById(R.id.broker_star_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (mBrokerStarListResult!= null ){
            if (mBrokerStarListResult.getmRoomList().size() > 3){
                layoutParams.height = DisplayUtils.dp2px(64 * 3);
            }else{
                layoutParams.height = DisplayUtils.dp2px(64 * mBrokerStarListResult.getmRoomList().size());
            }
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout to this view and returns this view.
        mContentView = View.inflate(context, R.layout.broker_star_list_layout, this);
        mRecycleView = mContentView.findViewById(R.id.broker_star_list);
        RecyclerView recyclerView = mRecycleView.findViewById(R.id.broker_star_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // During construction mBrokerStarListResult is still null, so the height from the layout
        // XML stays until setDataList runs.
        if (mBrokerStarListResult!= null ){
            if (mBrokerStarListResult.getmRoomList().size() > 3){
                layoutParams.height = DisplayUtils.dp2px(64 * 3);
            }else{
                layoutParams.height = DisplayUtils.dp2px(64 * mBrokerStarListResult.getmRoomList().size());
            }
        }
        recyclerView.setLayoutParams(layoutParams);
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (mAdapter == null) {
            // The adapter starts with a null result and reports zero items until setDataList
            // supplies one.
            mAdapter = new CustomAapter(mBrokerStarListResult, mContext);
        }
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


   /**
    * Holds the item root, which receives the click listener, and the rounded thumbnail image.
    */
   public class BrokerViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public RoundImageView mRoomPic;
        BrokerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRoomPic = itemView.findViewById(R.id.room_pic);
        }
    }


    /**
     * Binds each room entry to its thumbnail and a click action; its result is replaced through
     * setResult.
     */
    public class CustomAapter extends RecyclerView.Adapter<BrokerViewHolder>{

        private Context mContext;
        private BrokerStarListResult result;

        CustomAapter(BrokerStarListResult brokerStarListResult, Context context) {
            result  = brokerStarListResult;
            mContext = context;
        }

       public void setResult(BrokerStarListResult mResult){
            result = mResult;
        }

        @Override
        public void onBindViewHolder(BrokerViewHolder holder, int position) {
            // The entry is captured in a final local, so the click listener acts on the room bound
            // at this position; a rebind replaces the listener.
            final BrokerStarListResult.Data data = result.getmRoomList().get(position);
            ImageUtils.requestImage(holder.mRoomPic, data.getApp_pic_url(), R.drawable.default_img);
            holder.mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // While isOnLiveSelf() is true, a toast is shown and the handler returns
                    // early, so click tracking and the instrumentation exit are repeated here
                    // before return.
                    if (LiveCommonData.isOnLiveSelf()){
                        PromptUtils.showToast("当前正在连麦，不能进行此操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Writes BROKER_LIST into the shared static SensorsConfig.TEMP_VIDEO_CHANNEL
                    // before the room is opened.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.BROKER_LIST.getValue();
                    // The entry's star id fills both id arguments, with its picture URL and live
                    // type; all other fields are empty strings, zeros or null.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true,
                            data.getXy_star_id(),
                            data.getXy_star_id(),
                            data.getApp_pic_url(), "", "", 0, 0, "", 0,
                            0, 0L, 0,
                            data.getLive_type(), null);
                    starRoomInfo.setmStarId(data.getXy_star_id());
                    starRoomInfo.setmStarId(data.getXy_star_id());
                    starRoomInfo.setmNickName(data.getNick_name());
                    ShowUtils.autoEnterLiveOrZone(mContext, starRoomInfo);
                    // Hides the whole list once the room has been opened.
                    BrokerListView.this.setVisibility(GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public BrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent the item root's layout_ attributes from XML are not applied, and
            // the RecyclerView supplies default layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.broker_star_item, null);
            return new BrokerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null result counts as zero rows, which is the state before setDataList.
            return result == null ? 0 : result.getmRoomList().size();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, down and move alike, so a parent scroll container does not take
        // over drags that start inside this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
