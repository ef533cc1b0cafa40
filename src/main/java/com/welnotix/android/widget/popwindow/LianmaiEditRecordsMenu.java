/*
 * Shows a non-focusable drop-down list of users, either the saved history list or up to four
 * search results, and hands the tapped user's id to an OnSelectListener. The constructor
 * configures the window and calls initView, which binds one CustomAapter to the RecyclerView;
 * setDataList and setKeyWord later swap the list that adapter shows. The popup and its adapter
 * share mLianmaiRecordsListResult: the adapter saves that list to UserCache after a row is deleted
 * from it, and clears it on clear-all. After every data change, setAtuoHeight runs so the
 * wrap-content list measures again.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.SearchStarResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class LianmaiEditRecordsMenu extends PopupWindow {

    private Context mContext;

    private RecyclerView mRecycleView;

    private View mContentView;

    /**
     * History list passed to setDataList; the adapter compares its own list to this object by
     * identity to decide whether a deletion must be saved.
     */
    private LianmaiRecordsListResult mLianmaiRecordsListResult;

    private CustomAapter mAdapter;

    private OnSelectListener mOnSelectListener;

    /**
     * Result of the latest search that was accepted, built in setKeyWord; deletions from it are
     * never saved to the cache.
     */
    private LianmaiRecordsListResult mLianmaiSearchKeyListResult;

    /**
     * Most recent keyword; a search reply is used only if its own keyword still equals this one.
     */
    private String mKeyWord;

    /**
     * Shows whichever list it was last given; a null list yields zero rows.
     */
    public class CustomAapter extends RecyclerView.Adapter<BrokerViewHolder> {

        private LianmaiRecordsListResult result;
        private Context mContext;

        CustomAapter(LianmaiRecordsListResult result, Context context) {
            this.result = result;
            this.mContext = context;
        }

        public void setResult(LianmaiRecordsListResult result) {
            this.result = result;
        }

        @Override
        public void onBindViewHolder(BrokerViewHolder holder, final int position) {

            // A row with id -1 is a marker row that shows the clear-all button and divider and
            // hides the user layout; its name and id are still bound but not visible.
            if (result.getList().get(position).getId() == -1){
                holder.mClearAllBtn.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.mItemLayout.setVisibility(View.GONE);
            } else {
                holder.mClearAllBtn.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.mItemLayout.setVisibility(View.VISIBLE);
            }

            holder.mNickName.setText(result.getList().get(position).getNickName());
            // Puts the id in brackets, e.g. id 1234 is shown as "(1234)".
            holder.mUserID.setText(String.format("(%s)", String.valueOf(result.getList().get(position).getId())));
            holder.mClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // This removes the row from whichever list the adapter holds, saves that list
                    // to UserCache when it is the history list, and then lays out again so the
                    // popup height follows.
                    result.getList().remove(position);
                    // A full refresh binds every row again, so each click listener picks up its
                    // row's position after the removal shifts the rows below it.
                    CustomAapter.this.notifyDataSetChanged();
                    // This is an identity check, so deletions made while search results are shown
                    // change only that in-memory list.
                    if (result == mLianmaiRecordsListResult) {
                        UserCache.INSTANCE.setLianmaiRecordsList(result);
                    }
                    setAtuoHeight();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Without a listener, tapping a row neither reports nor dismisses.
                    if (mOnSelectListener != null){
                        mOnSelectListener.onSelect(result.getList().get(position).getId());
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.mClearAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Clear-all empties the cache, the popup's history field and the adapter's
                    // list; getItemCount then returns 0 until setDataList is called again.
                    UserCache.INSTANCE.setLianmaiRecordsList(null);
                    mLianmaiRecordsListResult = null;
                    result = null;
                    notifyDataSetChanged();
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public BrokerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            View view = mInflater.inflate(R.layout.lianmai_history_record_item, null);
            BrokerViewHolder viewHolder = new BrokerViewHolder(view);

            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // The null check lets the adapter run before any list has been set, as it does right
            // after initView.
            return result == null ? 0 : result.getList().size();
        }


        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    public LianmaiEditRecordsMenu(Context context) {
        super(context);
        mContext = context;
        mContentView = View.inflate(mContext, R.layout.lianmai_history_record, null);
        mRecycleView = (RecyclerView) mContentView.findViewById(R.id.history_records_list);
        setContentView(mContentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹出窗体不获取焦点
        setFocusable(false);
        // Together with setFocusable(false), this keeps the popup from taking focus or the soft
        // keyboard from the window beneath it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // Touches outside dismiss the window; the background drawable set just above is what lets
        // PopupWindow handle outside touches on older platform versions.
        setOutsideTouchable(true);
        // The adapter is created here with a null history list, so the list is empty until
        // setDataList is called.
        initView();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Refreshes after showing so the rows match the list current at display time.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The same object is stored and given to the adapter, so the identity check in the delete
     * handler treats it as history.
     */
    public void setDataList(LianmaiRecordsListResult dataList){
        mLianmaiRecordsListResult = dataList;
        mAdapter.setResult(dataList);
        setAtuoHeight();
    }

    /**
     * 设置输入的关键字 进行搜索
     */
    public void setKeyWord(String keyword, View view){
        // mKeyWord is updated before the request starts, and the final copy lets the callback
        // recognise its own keyword.
        mKeyWord = keyword;
        final String requestKeyWord = keyword;
        // A non-empty keyword starts a search; an empty one shows the history list again.
        if (keyword.length() > 0){
            // 搜索接口
           PublicAPI.getSearchUser(keyword).execute(new RequestCallback<SearchStarResult>() {
               @Override
               public void onRequestSuccess(SearchStarResult result) {
                   // Drops stale replies: if "ab" is followed by "abc" and the "ab" reply arrives
                   // last, that reply is ignored.
                   if (!requestKeyWord.equals(mKeyWord)) {
                       return;
                   }
                   LianmaiRecordsListResult dataList = new LianmaiRecordsListResult();
                   List<LianmaiRecordsListResult.User> list = new ArrayList<>();
                   // Countdown cap: i drops after each added user and the loop stops at 0, so ten
                   // results give four rows.
                   int i = 4;
                   for (RoomListResult.Data data : result.getListData()){
                       LianmaiRecordsListResult.User user = new LianmaiRecordsListResult.User();
                       user.setNickName(data.getNickName());
                       // Search rows take their id from getXyStarId, and that value is what
                       // onSelect later reports.
                       user.setId(data.getXyStarId());
                       list.add(user);
                       i--;
                       if (i == 0){
                           break;
                       }
                   }
                   dataList.setList(list);
                   mLianmaiSearchKeyListResult = dataList;
                   mAdapter.setResult(mLianmaiSearchKeyListResult);
                   mAdapter.notifyDataSetChanged();
                   setAtuoHeight();
               }

               // On failure the list already shown stays unchanged.
               @Override
               public void onRequestFailure(SearchStarResult result) {

               }
           });
        }else {
            // May pass null when no history was set, which shows zero rows.
            mAdapter.setResult(mLianmaiRecordsListResult);
            mAdapter.notifyDataSetChanged();
            setAtuoHeight();
        }
    }

    /**
     *  设置高度
     */
    private void setAtuoHeight(){
        // Looking up the RecyclerView's own id on itself returns the same RecyclerView.
        RecyclerView mView = mRecycleView.findViewById(R.id.history_records_list);
        // A new layout manager requests a fresh layout pass, so the wrap-content list and popup
        // measure again to the current number of rows.
        mView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    /**
     * The adapter is created only once; calling this again reattaches that same adapter.
     */
    public void initView(){
        RecyclerView recyclerview = mRecycleView.findViewById(R.id.history_records_list);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(manager);

        // Orientation is set after the manager is attached; vertical is also the manager's
        // default.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        if (mAdapter == null){
            mAdapter = new CustomAapter(mLianmaiRecordsListResult, mContext);
        }
        recyclerview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the id of the tapped row.
     */
    public interface OnSelectListener{
        void onSelect(long uid);
    }

    public void setOnSelectListener(OnSelectListener li){
        mOnSelectListener = li;
    }

    /**
     * Holds the views of one row from lianmai_history_record_item so bind calls need no lookups.
     */
    public class BrokerViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        public TextView mNickName;
        public TextView mUserID;
        public TextView mClear;
        public TextView mClearAllBtn;
        public View line;
        public RelativeLayout mItemLayout;

        BrokerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mNickName = (TextView) itemView.findViewById(R.id.nick_name);
            mUserID  = (TextView) itemView.findViewById(R.id.userid);
            mClear = (TextView)itemView.findViewById(R.id.clear);
            line = itemView.findViewById(R.id.history_line);
            mClearAllBtn = (TextView)itemView.findViewById(R.id.clear_history);
            mItemLayout = (RelativeLayout)itemView.findViewById(R.id.item_layout);



        }
    }
}
