/*
 * Shows a drop-down popup under an anchor view that lists cached login records, lets the user pick
 * one, and lets the user delete one after a confirmation dialog. The records come from
 * DevicesCache into mLoginInfoList. The adapter keeps its own copy, which update, search and
 * deletion refill, so the visible rows can be a filtered subset of the cached list. Picking a row
 * hands its LoginInfo to the item listener and then dismisses. Deleting writes the reduced
 * snapshot back to the cache, and the window closes once no rows remain.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BrandColorManager;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.CommonConfirmDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FastLoginPopWindow extends PopupWindow {

    /**
     * Snapshot of the cached records, reloaded by the constructor, update and hasCache. Search
     * filters from it, and show will not open while it is null or empty.
     */
    private List<LoginInfo> mLoginInfoList;
    private ListView mListView;
    private FastLoginAdapter mAdapter;
    private OnItemSelectListener mOnItemSelectListener;
    private OnWindowDismissListener mWindowDismissListener;
    private Context mContext;
    private ShowListener onShowListener;


    /**
     * Both listeners are stored unchecked, and dismiss calls the dismiss listener unconditionally,
     * so that listener must be non-null.
     */
    public FastLoginPopWindow(Context context, OnItemSelectListener onItemSelectListener,
                              OnWindowDismissListener onWindowDismissListener) {
        super(context);
        mContext = context;
        View view = View.inflate(context, R.layout.fast_login_list_view, null);
        this.setContentView(view);
        mListView = (ListView) view.findViewById(R.id.listView);

        //设置默认大小
        this.setWidth(DisplayUtils.dp2px(303));
        this.setHeight(DisplayUtils.dp2px(185));
        // Marks the window as needing the input method, so the soft keyboard stays available while
        // the list is open.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        // A background, even a transparent one, together with setOutsideTouchable lets a tap
        // outside the popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);

        this.mOnItemSelectListener = onItemSelectListener;
        this.mWindowDismissListener = onWindowDismissListener;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // Indexes the adapter's list rather than mLoginInfoList, because after a search
                // the position refers to the filtered rows. For example, if A, B, C are filtered
                // down to C, position 0 is C.
                List<LoginInfo> loginInfoList1 = mAdapter.loginInfoList;
                if (loginInfoList1 != null && loginInfoList1.size() > i) {
                    LoginInfo loginInfo = loginInfoList1.get(i);
                    if (loginInfo != null && null != mOnItemSelectListener) {
                        mOnItemSelectListener.onItemSelected(loginInfo);
                    }
                }
                // The popup closes on any row click, even when no record was delivered.
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        mAdapter = new FastLoginAdapter();
        mListView.setAdapter(mAdapter);
        // The adapter is not filled here, so rows appear only after update, search or another
        // reSetData call.
        mLoginInfoList = DevicesCache.INSTANCE.getLoginInfos().data;
    }

    public void setOnShowListener(ShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * Replaces the adapter rows with the full cached list, dropping any search filter.
     */
    public void update() {
        mLoginInfoList = DevicesCache.INSTANCE.getLoginInfos().data;
        mAdapter.reSetData(mLoginInfoList);
    }

    /**
     * Also refreshes the snapshot as a side effect of the check.
     */
    public boolean hasCache() {
        mLoginInfoList = DevicesCache.INSTANCE.getLoginInfos().data;
        return mLoginInfoList != null && mLoginInfoList.size() > 0;
    }

    /**
     * Uses the snapshot size, not the adapter count. With 8 cached records filtered down to 2, the
     * popup is still 226dp tall; with 5 records it wraps its content.
     */
    private void setPopHeight() {
        //修改高度
        if (mLoginInfoList.size() >= 6) {
            this.setHeight(DisplayUtils.dp2px(226));
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Reports true before closing. This runs for row selection, deletion of the last row,
        // outside taps and any external dismiss call.
        mWindowDismissListener.onWindowDismiss(true);
        super.dismiss();
    }

    /**
     * Opens with a fixed 5dp gap below the anchor.
     */
    public void show(View parent) {
        if (null == parent)
            return;
        this.show(parent, DisplayUtils.dp2px(5));
        if (null == parent)
            return;
    }

    /**
     * Opens only when CheckUtils accepts the context's activity, the snapshot has records and the
     * anchor exists. The height is recomputed on every show, and onShow fires after the window is
     * placed.
     */
    public void show(View parent, int yPixOffset) {
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        if (mLoginInfoList == null || mLoginInfoList.size() <= 0)
            return;
        if (null == parent)
            return;
        setPopHeight();
        if (null == parent)
            return;
        this.showAsDropDown(parent, 0, yPixOffset);
        if (onShowListener != null)
            onShowListener.onShow();
    }

    /**
     * Reused buffer for search matches. reSetData copies it, so clearing it on the next search
     * does not touch the rows already shown.
     */
    private List<LoginInfo> tempSearchList = new ArrayList<LoginInfo>();

    /**
     * Performs a case-sensitive substring match against the decimal user id or the nickname; each
     * record is added at most once. An empty query restores the full list and returns false;
     * otherwise the result tells whether anything matched. For example, "12" matches id 31245 and
     * nickname "a12b".
     */
    public boolean search(String str) {
        if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
            if (TextUtils.isEmpty(str)) {
                update();
                return false;
            }
            tempSearchList.clear();
            for (int i = 0; i < mLoginInfoList.size(); i++) {
                LoginInfo loginInfo = mLoginInfoList.get(i);
                long userId = loginInfo.getUserInfoResult().getData().getId();
                String nick = loginInfo.getUserInfoResult().getData().getNickName();

                // Ids of zero or below become an empty string, so they can never match a non-empty
                // query.
                String id = "";
                if (userId > 0) {
                    id = userId + "";
                }
                if (id.contains(str)) {
                    tempSearchList.add(loginInfo);
                } else if (nick.contains(str)) {
                    tempSearchList.add(loginInfo);
                }
            }
            mAdapter.reSetData(tempSearchList);
            return tempSearchList != null && tempSearchList.size() > 0;
        }
        return false;
    }

    /**
     * The left button only closes the dialog, and the right button performs the deletion.
     */
    private void showClearLoginInfoDialog(final LoginInfo loginInfo) {
        new CommonConfirmDialog.Builder(mContext).setCallBack(new CommonConfirmDialog.CallBack() {
            @Override
            public void leftViewOnclick(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightViewOnClick(BaseDialog dialog) {
                dialog.dismiss();
                // Removes the record from both the visible rows and the snapshot, then persists
                // the whole snapshot. A deletion made while a search filter is active therefore
                // keeps the hidden records in the cache.
                mAdapter.loginInfoList.remove(loginInfo);
                mLoginInfoList.remove(loginInfo);
                DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<LoginInfo>(mLoginInfoList));//本地缓存
                // An empty row list closes the popup; otherwise the height is re-evaluated against
                // the smaller snapshot before the rows redraw.
                if (mAdapter.getCount() == 0) {
                    dismiss();
                } else {
                    setPopHeight();
                    mAdapter.notifyDataSetChanged();
                }
            }
        })
                .setLayoutId(R.layout.common_confirm_dialog)
                .setTitleText("您确定删除账号（" + loginInfo.getUserInfoResult().getData().getNickName() + "）的记录吗？")
                .setLeftText("取消")
                .setRightText("删除")
                .setRightTextBackground(BrandColorManager.INSTANCE.getBrandColor(22f))
                .create().show();
    }

    /**
     * Owns the row list that the click handler and the delete dialog read.
     */
    public class FastLoginAdapter extends SimpleBaseAdapter {
        List<LoginInfo> loginInfoList = new ArrayList<>();

        /**
         * Copies the given records, so later changes to the source list do not affect the rows
         * until the next call.
         */
        public void reSetData(List<LoginInfo> loginInfos) {
            loginInfoList.clear();
            loginInfoList.addAll(loginInfos);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return loginInfoList != null ? loginInfoList.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_fast_login_item,
                        parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Hides the divider under the last row only.
            if (position == (loginInfoList.size() - 1)) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            final LoginInfo loginInfo = loginInfoList.get(position);

            ImageUtils.requestImage(holder.mHeadImageView, loginInfo.getUserInfoResult().getData()
                            .getPicUrl(),
                    R.drawable.default_user_bg);

            // The nickname goes through StringUtils.formatStringMaxLength with a limit of 4,
            // followed by a space and the raw id.
            String userName = StringUtils.formatStringMaxLength(loginInfo.getUserInfoResult().getData().getNickName(),
                    4) + " " +
                    loginInfo.getUserInfoResult().getData().getId();

            holder.mUserNameTextView.setText(userName);

            // Rebound on every call because recycled row views would otherwise keep the listener,
            // and so the record, of an earlier position.
            holder.mClearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    showClearLoginInfoDialog(loginInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the child lookups of a row view and is stored as that view's tag, so recycled rows
     * skip findViewById.
     */
    private class ViewHolder {
        private RoundRelativeLayout mRootView;
        private ImageView mHeadImageView;
        private View mClearImageView;
        private TextView mUserNameTextView;
        private View bottomLine;

        public ViewHolder(View rootView) {
            this.mRootView = (RoundRelativeLayout) rootView;
            mHeadImageView = (ImageView) rootView
                    .findViewById(R.id.img_fast_login_item_head);
            mUserNameTextView = (TextView) rootView
                    .findViewById(R.id.txt_fast_login_name);

            mClearImageView = rootView
                    .findViewById(R.id.img_clear_fast_login_item);

            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
    }

    public interface OnItemSelectListener {
        public void onItemSelected(LoginInfo loginInfo);
    }

    public interface OnWindowDismissListener {
        /**
         * The only caller in this class, dismiss, always passes true.
         */
        public void onWindowDismiss(boolean isAutoTriggered);
    }

    public interface ShowListener {
        public void onShow();
    }
}
