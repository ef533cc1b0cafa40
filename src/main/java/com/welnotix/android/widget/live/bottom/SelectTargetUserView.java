/*
 * A horizontal picker of chat or gift recipients for a live room. Its rows come from a list of To
 * entries, which an inner adapter draws as avatar, nickname and star tag, highlighting the row at
 * selectIndex. Callers fill the rows with setTargetList (chat mode, with a leading "所有人" row of id
 * 0) or setGiftTargetList (gift mode). The select methods then move a chosen user to position 1.
 * setSelectAll and selectSingleTarget switch between a lone "所有人" row and the cached real targets,
 * and a row tap updates selectIndex, notifies the listener and sends a tracking event.
 */
package com.welnotix.android.widget.live.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class SelectTargetUserView extends LinearLayout implements OnDataChangeObserver, View.OnClickListener {

    /**
     * Receives the To of a tapped row; while it is null, taps only move the highlight and send
     * tracking.
     */
    private OnTargetUserSelect listener;
    private Context mContext;
    /**
     * Rows shown by the adapter, in display order; index 1 is where a selected user is moved, and
     * in chat mode index 0 holds the id-0 "所有人" entry.
     */
    private List<To> mChatTargetList = new ArrayList<>();
    /**
     * Holds the real targets while setSelectAll shows only the "所有人" row; it is emptied when
     * selectGiftTargetList puts them back.
     */
    private List<To> mCacheList = new ArrayList<To>();
    /**
     * True while the rows are just the "所有人" row from setSelectAll; it keeps a second setSelectAll
     * from caching that single row over the real targets.
     */
    private boolean isShowAll = false;
    /**
     * Set by setGiftTargetList and not cleared in this class; it switches the tracking codes and
     * forces white nicknames.
     */
    private boolean isGiftModule = false;

    @BindView(R.id.id_select_user_hint)
    TextView mHintView;

    public SelectTargetUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes this view from the command center's observers when it leaves the window.
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Replaces all rows with a fresh "所有人" entry (id 0) followed by list, so at least one row
     * exists afterwards; selectIndex is left as it was.
     */
    public void setTargetList(List<To> list) {
        if (mChatTargetList.size() > 0) {
            mChatTargetList.clear();
        }
        To userProfile = new To();
        userProfile.setNickName("所有人");
        userProfile.setType(UserRole.NORMAL_USER.getValue());
        userProfile.setId(0);
        mChatTargetList.add(userProfile);
        mChatTargetList.addAll(list);
        mTargetListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a chat user as selected at index 1. It reuses a row with the same id or appends a new
     * one built from target, then moves that row to 1. Nothing happens while the list is empty.
     */
    public void selectChatUserTarget(ChatUserInfo target) {
            To userProfile = new To();
            userProfile.setId(target.getId());
            userProfile.setNickName(target.getName());
            userProfile.setType(UserRole.NORMAL_USER.getValue());
            userProfile.setPic(target.getUserPic());
            if (mChatTargetList.size() > 0) {
                // Stays true only when no row has target's id; note that an id of 0 matches the
                // "所有人" row.
                boolean isExist = true;
                for (int n = 0; n < mChatTargetList.size(); n++) {
                    if (target.getId() == mChatTargetList.get(n).getId()) {
                        isExist = false;
                        selectIndex = n;
                        break;
                    }
                }
                if (isExist) {
                    mChatTargetList.add(userProfile);
                    selectIndex = mChatTargetList.size() -1;
                }
                // Example: rows [all, A, B] plus a new C appended at 3; swap shifts C to give
                // [all, C, A, B], and selectIndex becomes 1.
                if (mChatTargetList.size() > 1) {
                    swap(mChatTargetList, selectIndex, 1);
                    selectIndex = 1;
                }
                mTargetListAdapter.notifyDataSetChanged();
                // Scrolls the horizontal list so the selected row is shown.
                mSelectTargetList.setSelection(selectIndex);
        }
    }

    /**
     * Switches to gift mode: the rows become exactly tagetList with no "所有人" row, and the hint
     * shows the present-to text in white.
     */
    public void setGiftTargetList(List<To> tagetList) {
        if (mChatTargetList.size() > 0) {
            mChatTargetList.clear();
        }
        isGiftModule = true;
        isShowAll = false;
        mHintView.setTextColor(mContext.getResources().getColor(R.color.white));
        mHintView.setText(mContext.getResources().getString(R.string.present_to_dot));
        mChatTargetList.addAll(tagetList);
        mTargetListAdapter.notifyDataSetChanged();
    }

    /**
     * Gift-mode counterpart of selectChatUserTarget; it first leaves the select-all state.
     */
    public void selectGiftTargetList(To target) {
        isShowAll = false;
        if (mChatTargetList.size() > 0) {
            // An id-0 first row is the "所有人" row from setSelectAll; it is removed and the cached
            // targets are restored before the search.
            if (mChatTargetList.get(0).getId() == 0) {
                mChatTargetList.remove(0);
                if (mCacheList.size() != 0) {
                    mChatTargetList.addAll(mCacheList);
                    mCacheList.clear();
                }
            }
            boolean isExist = true;
            for (int n = 0; n < mChatTargetList.size(); n++) {
                if (target.getId() == mChatTargetList.get(n).getId()) {
                    isExist = false;
                    selectIndex = n;
                    break;
                }
            }
            if (isExist) {
                mChatTargetList.add(target);
                selectIndex = mChatTargetList.size() -1;
            }
            if (mChatTargetList.size() > 1) {
                // A target whose id equals the room id keeps its position instead of moving to
                // index 1.
                if (target.getId() != LiveCommonData.getRoomId()) {
                    swap(mChatTargetList, selectIndex, 1);
                    selectIndex = 1;
                }
            }
            mTargetListAdapter.notifyDataSetChanged();
            mSelectTargetList.setSelection(selectIndex);
        }
    }

    /**
     * Caches the current rows and shows only a selected "所有人" row. Repeat calls do nothing until
     * selectGiftTargetList or setGiftTargetList clears isShowAll, so the cache keeps the real
     * targets.
     */
    public void setSelectAll() {
        if (!isShowAll) {
            mCacheList.clear();
            mCacheList.addAll(mChatTargetList);
            mChatTargetList.clear();
            To userProfile = new To();
            userProfile.setNickName("所有人");
            userProfile.setType(UserRole.NORMAL_USER.getValue());
            userProfile.setId(0);
            mChatTargetList.add(userProfile);
            isShowAll = true;
            selectIndex = 0;
            mTargetListAdapter.notifyDataSetChanged();
            mSelectTargetList.setSelection(selectIndex);
        }
    }

    /**
     * A red packet goes to one target: leaves the "所有人" row that setSelectAll put in, bringing
     * back the targets it hid with the first of them selected. Does nothing outside that mode.
     */
    public void selectSingleTarget() {
        if (isShowAll && mCacheList.size() > 0) {
            selectGiftTargetList(mCacheList.get(0));
        }
    }

    public void setOnTargetUserSelectListener(OnTargetUserSelect listener) {
        this.listener = listener;
    }

    public interface OnTargetUserSelect {
        void onTargetSelect(To target);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.select_target_user, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mSelectTargetList is already bound by initView in the constructor, so the adapter can be
        // attached here.
        mSelectTargetList.setAdapter(mTargetListAdapter);
    }

    @BindView(R.id.id_select_target_list)
    HorizontalListView mSelectTargetList;

    /**
     * Row drawn with the selected background; it is written by the select methods and by row taps.
     */
    private int selectIndex;

    /**
     * Adapter over mChatTargetList; it reads the outer fields on each call, so list changes appear
     * after notifyDataSetChanged.
     */
    private BaseAdapter mTargetListAdapter = new SimpleBaseAdapter() {
        @Override
        public int getCount() {
            return mChatTargetList != null ? mChatTargetList.size() : 0;
        }

        class ViewHolder {
            final private LinearLayout mItemLayout;
            final private RoundImageView mHeadImageView;
            final private TextView mNickName;
            final private RoundImageView mStarIconTagView;

            ViewHolder(View view) {
                mHeadImageView = (RoundImageView) view.findViewById(R.id.targetUserImg);
                mStarIconTagView = (RoundImageView) view.findViewById(R.id.star_flag);
                mNickName = (TextView) view.findViewById(R.id.nick_name);
                mItemLayout = (LinearLayout) view.findViewById(R.id.target_item_layout);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = getContext();
            // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.target_user_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (mChatTargetList != null) {
                final To target = mChatTargetList.get(position);
                // Id 0 marks the "所有人" row, which gets a fixed icon instead of a loaded avatar.
                if (target.getId() == 0) {
                    viewHolder.mHeadImageView.setImageResource(R.drawable.default_all_person_icon);
                } else {
                    String imageUrl = null;
                    if (target != null) {
                        imageUrl = target.getPic();
                    }
                    // Activity.isDestroyed exists only from API 17; on those versions the avatar
                    // is not loaded once the hosting activity is destroyed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Activity activity = ActivityManager.scanForActivity(context);
                        if (activity != null && !activity.isDestroyed()) {
                            loadImage(context, viewHolder, imageUrl);
                        }
                    } else {
                        loadImage(context, viewHolder, imageUrl);
                    }
                }
                viewHolder.mNickName.setText(target.getNickName());

                if (target.ismStarFlag()) {
                    viewHolder.mStarIconTagView.setVisibility(VISIBLE);
                } else {
                    viewHolder.mStarIconTagView.setVisibility(GONE);
                }

            }

            // A new listener is set on each bind so that a recycled view captures its current
            // position.
            convertView.findViewById(R.id.target_item_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Moves the highlight to the tapped row; notifyDataSetChanged redraws every
                    // row's background.
                    selectIndex = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onTargetSelect(mChatTargetList.get(position));
                    }
                    if (isGiftModule) {
                        long giftTrackParam = mChatTargetList.get(position).getId();
                        // The tracking parameter is "所有人" for the id-0 row, otherwise the id with
                        // a leading space; for example, id 42 gives " 42".
                        String param = "所有人";
                        if (giftTrackParam != 0) {
                            param = String.valueOf(" " + giftTrackParam);
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc022b002", param);
                    } else {
                        long giftTrackParam = mChatTargetList.get(position).getId();
                        String param = "所有人";
                        if (giftTrackParam != 0) {
                            param = String.valueOf(" " + giftTrackParam);
                        }
                        // Outside gift mode, starred users are tracked under a separate event
                        // code.
                        if (mChatTargetList.get(position).ismStarFlag()) {
                            SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc023b003", param);
                        } else {
                            SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc023b002", param);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if (selectIndex != position) {
                convertView.findViewById(R.id.target_item_layout).setBackgroundResource(R.drawable.target_user_item_bg_0);
            } else {
                convertView.findViewById(R.id.target_item_layout).setBackgroundResource(R.drawable.target_user_item_bg_1);
            }
            // Nickname text is set to white only in gift mode.
            if (isGiftModule == true) {
                viewHolder.mNickName.setTextColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }

        private void loadImage(Context context, ViewHolder viewHolder, String imageUrl) {
            GlideApp.
                    with(context).
                    load(imageUrl).
                    placeholder(R.drawable.default_img).
                    fitCenter().
                    into(viewHolder.mHeadImageView);
        }
    };

    @Override
    public void onClick(View view) {
        // Runs only the click instrumentation and tracking hooks; the view has no other click
        // action.
        NBSActionInstrumentation.onClickEventEnter(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 将list中指定位置(from)的元素与目标位置(to)元素交换
     *
     * @param list 要交换元素的集合
     * @param from 元素当前的位置
     * @param to   目标位置
     */
    private static <T> void swap(List<T> list, int from, int to) {
        // Moves the element at from to index to by adjacent swaps and shifts the elements in
        // between by one. For example, [A,B,C,D] with from 3 and to 1 becomes [A,D,B,C]. Equal
        // indexes leave the list unchanged.
        if(list == null) return;
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        }
        if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }
}
