/*
 * Lists recharge notifications in a dialog and keeps the list live. The constructor hands the
 * caller's list to the adapter by reference and subscribes to IM_USER_RECHARGE_MSG, so
 * onDataChanged can append new items to that same list and the adapter redraws from it. show()
 * displays the dialog only when the current activity is a MobileLiveActivity; otherwise it just
 * drops the subscription. Tapping a row notifies the optional listener, opens ConversationActivity
 * for that row's user, and closes the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.friend.ConversationActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView;

import java.util.List;
import java.util.Locale;

/**
 * 用户充值倒计时对话框
 */
public class UserRechargeNotifyDlg extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    private ListView listView;
    private TextView closeButton;
    /**
     * The same instance is held by the caller, the adapter and onDataChanged, so a change made
     * through any of them shows up in the list once the adapter is notified.
     */
    private List<IM.UserRechargeNotifyMessage.Data> rechargeList;
    private UserRechargeListAdapter adapter;
    /**
     * Optional; row clicks call it first, before opening the conversation, when it is non-null.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UserRechargeNotifyDlg(final Context context, List<IM.UserRechargeNotifyMessage.Data> rechargeList) {
        super(context, R.layout.user_recharge_notify);
        this.rechargeList = rechargeList;
        adapter = new UserRechargeListAdapter(context, this.rechargeList);
        initViews();
        // The observer is registered here, before show(). It stays registered until dismiss()
        // runs, or until show() declines to display the dialog.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_USER_RECHARGE_MSG, this);
        this.setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.recharge_user_list);
        closeButton = (TextView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        listView.setAdapter(adapter);
    }


    /**
     * For callers that changed the shared list: it redraws the rows and closes the dialog once the
     * list is empty, e.g. after the last entry is removed.
     */
    public void refresh() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            if(rechargeList.size() == 0) {
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        Activity curActivity = ActivityManager.a().b();
        // The dialog appears only over MobileLiveActivity; from any other screen it is never
        // shown, and the observer added in the constructor is removed so no further updates reach
        // it.
        if(curActivity instanceof MobileLiveActivity) {
            super.show();
        } else {
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here covers every way the dialog closes: the close button, a row tap, and
        // refresh() on an empty list.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // Only non-null values for the recharge key are taken, and the value is cast without a
        // check, so a value of another type would throw ClassCastException.
        if(IssueKey.IM_USER_RECHARGE_MSG.equals(key) && null != value) {
            IM.UserRechargeNotifyMessage.Data item =
                    (IM.UserRechargeNotifyMessage.Data)value;
            rechargeList.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    private class UserRechargeListAdapter extends SimpleBaseAdapter {
        private List<IM.UserRechargeNotifyMessage.Data> data;
        private Context context;

        public UserRechargeListAdapter(Context context,
                                       List<IM.UserRechargeNotifyMessage.Data> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.user_recharge_list_item, null);
                holder = new ViewHolder();
                holder.logoView = (ModifyFitCenterImageRoundView) convertView.findViewById(R.id.head_logo);
                holder.nickNameView = ((TextView) convertView.findViewById(R.id.user_nick_name));
                holder.remainTimeView = (TextView) convertView.findViewById(R.id.remain_time);
                convertView.setTag(holder);
                // The click listener is attached once, when the row is inflated, and reads the
                // item from the nickname view's tag rather than from a position, so a recycled row
                // opens whichever item getView bound to it last.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != itemClickListener) {
                            itemClickListener.onItemClick();
                        }
                        TextView nickNameView = (TextView) v.findViewById(R.id.user_nick_name);
                        IM.UserRechargeNotifyMessage.Data item = (IM.UserRechargeNotifyMessage.Data) nickNameView.getTag();
                        Intent conversationIntent = new Intent(context, ConversationActivity.class);
                        conversationIntent.putExtra("from_user_name",
                                item.getNickName());
                        conversationIntent.putExtra("from_user_id",
                                item.getUserID());
                        conversationIntent.putExtra("from_user_pic_url",
                                item.getPic());
                        conversationIntent.putExtra("from_user_role_type", 2);
                        conversationIntent.putExtra("star_from_leida", true);
                        // track_id is added only while the item is still marked new; the flag is
                        // then cleared, so later taps on the same item leave it out.
                        if (item.isNewFlag()) {
                            conversationIntent.putExtra("track_id", 1000L);
                        }
                        item.setNewFlag(false);
                        context.startActivity(conversationIntent);
                        dismiss();

                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (null != holder) {
                IM.UserRechargeNotifyMessage.Data item = (IM.UserRechargeNotifyMessage.Data) getItem(position);
                if(null != item) {
                    ImageUtils.requestImage(holder.logoView, item.getPic(), DisplayUtils.dp2px(30), DisplayUtils.dp2px(30), R.drawable.default_user_bg);
                    holder.nickNameView.setText(item.getNickName());
                    // The remaining-time text is the remainstr resource followed by the item's
                    // expiry seconds formatted by formatTime.
                    StringBuilder builder = new StringBuilder(context.getString(R.string.remainstr)).append(formatTime(item.getExpiresedTime()));
                    holder.remainTimeView.setText(builder);
                    // This tag is what the row click listener reads back to find the item.
                    holder.nickNameView.setTag(item);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public ModifyFitCenterImageRoundView logoView;
            public TextView nickNameView;
            public TextView remainTimeView;
        }

        /**
         * Splits seconds into zero-padded minutes and seconds, e.g. 125 gives 02:05; minutes are
         * not capped at two digits, so 6000 gives 100:00.
         */
        private String formatTime(long seconds) {
            long minute = seconds / 60;
            long remain = seconds % 60;
            return String.format(Locale.ENGLISH, "%02d:%02d", minute, remain);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick();
    }
}
