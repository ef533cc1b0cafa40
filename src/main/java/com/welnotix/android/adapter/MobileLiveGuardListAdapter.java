/*
 * Lists a room's current guards in full-width rows. setData extracts the current guard list from
 * the result, or stores null when the result is null; the count and every bind read that list
 * directly. Each bind fills the avatar, name, level and guard value, and sets a click handler that
 * tracks the click and opens the user panel for that guard. Header handling only measures a
 * configured header layout; generateHeaderId returns -1 for every position and newFooterHolder
 * returns null.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Instrumented
public class MobileLiveGuardListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Package-private; null until setData receives a non-null result, and null means zero rows.
     */
    List<Guard> guards;
    private Context context;
    /**
     * Header layout resource, not assigned in this class; a value above zero enables the
     * measurement in newHeaderHolder.
     */
    protected int headerLayoutRes;
    /**
     * Measured header height in pixels. It stays zero until a measurement gives a non-zero height,
     * after which no further measurement is made.
     */
    private int headerHeight;

    public MobileLiveGuardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The room's current guards; the last champions are the sofa header's.
     */
    public void setData(GuardListResult result) {
        // A non-null result has getData() called on it without a further null check.
        guards = result != null ? result.getData().getCurrentGuardList() : null;
    }

    @Override
    public int getAdapterItemCount() {
        return guards != null ? guards.size() : 0;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder viewHolder, int position) {
        // The adapter position is mapped through getDataPosition before it indexes guards.
        onBindGuardViewHolder((ViewHolder) viewHolder, getDataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // inflation goes through the monitoring SDK's instrumented path
        return new ViewHolder(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.mobile_live_audience_list_item, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.mobile_live_audience_list_item, parent, false));
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        // Measures only when a header layout is set, no height is cached yet, and the given view's
        // layout params are StaggeredGridLayoutManager.LayoutParams.
        if (headerLayoutRes > 0 && headerHeight == 0 && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Inflates a separate copy of the header layout with no parent, used only to measure
            // it.
            View v = XMLParseInstrumentation.inflate(view.getContext(), headerLayoutRes, null);
            // With UNSPECIFIED on both axes the layout reports its natural size, and the 0 passed
            // as the size is ignored in that mode.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headerHeight = v.getMeasuredHeight();
        }
        // The returned holder always wraps the view passed in, not the measured copy.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private void onBindGuardViewHolder(ViewHolder viewHolder, final int position) {
        // Requires guards to be non-null and the index to be below its size.
        final Guard data = guards.get(position);
        ImageUtils.requestImage(viewHolder.headImage, data.getPic(),
                R.drawable.default_user_bg);
        viewHolder.nameView.setText(data.getNickName());
        // Here the guard's whole finance object is passed to getUserLevelInfo, and the resulting
        // level is narrowed to int.
        final long level = LevelUtils.getUserLevelInfo(data.getFinance()).getLevel();
        LevelSpanUtils.setUserLevelSpan(context, viewHolder.levelView,
                (int) level, DisplayUtils.dp2px(14), 10);
        // The guard value text is the fixed label plus the current cost formatted by
        // StringUtils.formatNumber.
        viewHolder.guardValue.setText("守护值："
                + StringUtils.formatNumber(data.getCurrentCost()));
        // The listener is replaced on each bind, so a recycled row refers to this guard and this
        // index.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveGuardListAdapter.class);
                // The track key is the index formatted with the "000" pattern after a fixed
                // prefix, sent together with the guard's user id.
                String trackKey = com.welnotix.android.sdk.lib.util.StringUtils.formatNumber("000", position);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A062t01l" + trackKey, data.getUserId());
                // The Guard object itself goes to showOperatePanel, with no id check made first.
                new UserInfoDialogNew(context).showOperatePanel(data);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Reuses the audience list row layout. The constructor sets the visibility of the guard value
     * and id views once, since binding never changes them.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView headImage;
        private TextView levelView;
        private TextView nameView;
        private TextView idView;
        public TextView guardValue;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            guardValue = (TextView) itemView.findViewById(R.id.id_item_guard_value);
            // Shown on every guard row.
            guardValue.setVisibility(View.VISIBLE);
            headImage = (ImageView) itemView.findViewById(R.id.star_rank_head);
            levelView = (TextView) itemView.findViewById(R.id.user_rank_level);
            nameView = (TextView) itemView.findViewById(R.id.star_rank_name);
            idView = (TextView) itemView.findViewById(R.id.star_rank_id);
            // The id view from the shared layout is hidden in this list.
            idView.setVisibility(View.GONE);
        }
    }
}
