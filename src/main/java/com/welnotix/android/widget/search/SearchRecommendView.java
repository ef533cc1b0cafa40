/*
 * Compound view that inflates a titled grid and lists at most two recommended rooms from a list
 * handed in by setData. The private adapter binds each room through a ViewHolder cached in the
 * row's tag. Each row shows cover, name, live badge and a formatted audience count. A tap opens
 * the room and a long press toggles following it. Call setData again whenever the list changes,
 * because the adapter reads the stored list directly.
 */
package com.welnotix.android.widget.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class SearchRecommendView extends RelativeLayout {

    private Context mContext;
    private GridView mGridView;
    private TextView mRecommDispTitle;
    private GiftAdapter mAdapter;
    /**
     * Reference to the caller's list, read live by the adapter; null means no rows.
     */
    private List<RoomListResult.Data> mResult;
    /**
     * Upper bound on rows shown, applied in the adapter's getCount.
     */
    private static final int RECOMMEND_COUNT = 2;//推荐数量
    private int mRoomCount=RECOMMEND_COUNT;
    public SearchRecommendView(Context context) {
        this(context, null);
    }

    public SearchRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        View.inflate(context, R.layout.search_recommend_view, this);
        this.mGridView = (GridView) findViewById(R.id.recommend_gird);
        mRecommDispTitle=(TextView)findViewById(R.id.recomm_title);
        this.mAdapter = new GiftAdapter();
        this.mGridView.setAdapter(mAdapter);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show up on the next
     * notify or redraw.
     */
    public void setData(List<RoomListResult.Data> result) {
        this.mResult = result;
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty or null title hides the title view entirely instead of showing a blank line.
     */
    public void setRecommTitle(String recommTitle,int count) {
        mRoomCount=count;
        if(StringUtils.isEmpty(recommTitle)){
            mRecommDispTitle.setVisibility(GONE);
        }else{
            mRecommDispTitle.setVisibility(VISIBLE);
            mRecommDispTitle.setText(recommTitle);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private class GiftAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            // Caps the row count at RECOMMEND_COUNT, so a list of five rooms still shows two and a
            // null list shows none.
            int count = mResult != null ? mResult.size() : 0;
            if(count>RECOMMEND_COUNT) {
                count =RECOMMEND_COUNT;
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when the grid has no recycled view, and the ViewHolder stored
            // in the tag spares repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = View.inflate(SearchRecommendView.this.getContext(), R.layout.layout_room_item_new_will_rename, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            final RoomListResult.Data data = mResult.get(position);

            fillRoom(viewHolder, data, position);

            return convertView;
        }

        /**
         * Listeners are reattached on every bind so a recycled row never keeps the room or
         * position of the item it showed before.
         */
        protected void fillRoom(final ViewHolder viewHolder, final RoomListResult.Data data, final int position) {
            ImageUtils.requestImage(viewHolder.mHeadImageView, data.getAppCoverUrl(),
                    ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight(), R.drawable.img_room_def);

            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Only the first two positions get their own tracking event, which matches the
                    // two-row cap.
                    if (position == 0) {
                        SensorsAutoTrackUtils.getInstance().clickTrack(v, "A079b002");
                    } else if (position == 1) {
                        SensorsAutoTrackUtils.getInstance().clickTrack(v, "A079b003");
                    }

                    // The channel type is set in shared static state before entering the room, so
                    // that code can read it when the room opens.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.CLOSE_MEET.getValue();
                    ShowUtils.autoEnterLiveOrZone(mContext, data,
                            "搜索推荐");

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            viewHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    // Following needs a login; otherwise the user gets a toast and a PLEASE_LOGIN
                    // notification is broadcast.
                    if (UserUtils.isAlreadyLogin()) {
                        // Acts as a toggle: a room already followed gets the removal dialog, and
                        // any other room gets an add-favorite command.
                        if (FollowedStarUtils.isMyFavStar(data.getXyStarId())) {
                            RemoveFavoriteRoomDialog.show(mContext, data.getNickName(), data.getXyStarId());
                        } else {
                            CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, mContext, data.getId(), data.getNickName(), data.getPicUrl(), data.getAppCoverUrl(), data.getRealVisitorCount(), data.getFollowers(), data.getIsLive(),new Finance()));
                        }
                    } else {
                        PromptUtils.showToast("请先登录再关注主播！");
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });

            viewHolder.mIsLiveImage.setVisibility(data.getIsLive() ? VISIBLE : GONE);
            viewHolder.mNickNameTextView.setText(data.getNickName());

            // The count stays hidden when the formatted count is null.
            if (data.getFormatFakeVisitorCount() == null) {
                viewHolder.mCountTextView.setVisibility(GONE);
            } else {
                long count = 0;
                try {
                    // Commas are stripped before parsing, so "12,345" becomes 12345.
                    count = Long.valueOf(data.getFormatFakeVisitorCount().replace(",", ""));
                } catch (Exception e) {
                    // Unparseable text falls back to the real visitor count, and the exception is
                    // reported rather than thrown.
                    count = data.getRealVisitorCount();
                    CrashHelper.postCatchedException(e);
                }

                viewHolder.mCountTextView.setText(formatAudience(count));
                // Counts above 9999 are shown in ten-thousands, so the unit label switches to
                // match formatAudience.
                viewHolder.count_text_hint.setText(count > 9999 ? "万人" : "人");
                viewHolder.mCountTextView.setVisibility(VISIBLE);
            }

        }

    }

    private SpannableStringBuilder formatAudience(long count) {
        // Anything above 99999, that is ten or more units of ten thousand, collapses to "10+".
        if (count > 99999) {
            return new SpannableStringBuilder("10+");
        }
        if (count > 9999) {
            String text = count + "";
            // Takes the digits above the thousands, then puts a point before the last of them. For
            // example, 12345 gives t1 "12" and the result "1.2", and 99999 gives "9.9". The value
            // is cut off, not rounded.
            String t1 = text.substring(0, text.length() - 3);
            return new SpannableStringBuilder(text.subSequence(0, t1.length() - 1) + "." + text.subSequence(t1.length() - 1, t1.length()));
        } else {
            // Counts up to 9999 are shown as whole numbers through StringUtils.formatNumber.
            return new SpannableStringBuilder(StringUtils.formatNumber(count));
        }
    }

    private class ViewHolder {
        private View itemView;
        private ImageView mHeadImageView;
        private View mIsLiveImage;
        private TextView mNickNameTextView;
        private TextView mCountTextView;
        private TextView count_text_hint;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            mHeadImageView = (ImageView) itemView.findViewById(R.id.id_image);
            mNickNameTextView = (TextView) itemView.findViewById(R.id.id_star_name);
            mCountTextView = (TextView) itemView.findViewById(R.id.count_text);
            count_text_hint = (TextView) itemView.findViewById(R.id.count_text_hint);
            mIsLiveImage = itemView.findViewById(R.id.is_live_image);
        }
    }

}
