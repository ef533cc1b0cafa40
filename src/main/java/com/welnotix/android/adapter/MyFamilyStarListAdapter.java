/*
 * Shows family stars two per row: the row count is half the star count rounded up, and row n binds
 * the stars at indexes 2n and 2n + 1. Each cell loads the cover and shows the nickname, plus a
 * viewer count for live stars. A tap enters the star's room. A long press opens the
 * remove-favourite dialog for a followed star or adds an unfollowed one as a favourite. getCount
 * returns 0 until setResult supplies a result, and getView reads that result directly.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Instrumented
public class MyFamilyStarListAdapter extends BaseListAdapter {

    /**
     * Row-binding scratch: the list and the pair of stars from the latest getView call,
     * overwritten on each call.
     */
    private List<FamilyStar> familyStars;
    private FamilyStar leftFamilyStar = null;
    private FamilyStar rightFamilyStar = null;
    private RoomGroupLayout groupLayout;
    private Context mcontext;
    private FamilyStarListResult familyStarListResult;

    public MyFamilyStarListAdapter(Context context) {
        mcontext = context;
    }
    /**
     * The result is cast to FamilyStarListResult, so only that subtype may be passed.
     */
    public void setResult(DataListResult result) {
        this.familyStarListResult = (FamilyStarListResult) result;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (familyStarListResult != null) {
            int size = familyStarListResult.getDataList().size();
            // (size & 1) + (size >> 1) is size / 2 rounded up: 5 stars give 1 + 2 = 3 rows, and 4
            // give 0 + 2 = 2.
            count = (size & 0x1) + (size >> 1);
        }
        return count;
    }

    @Override
    public View getView(final int position, View v, ViewGroup group) {
        // A new row view keeps its RoomGroupLayout in the view tag, which recycled views read back
        // below.
        if (v == null) {
            v = XMLParseInstrumentation.inflate(mcontext, R.layout.layout_family_star_room_list_item, null);
            RoomGroupLayout groupLayout = new RoomGroupLayout(v);
            v.setTag(groupLayout);
        }
        int smallMargin = mcontext.getResources().getDimensionPixelSize(R.dimen.small_margin);
        // Top padding goes only on the first row, so adjacent rows share a single small margin.
        v.setPadding(smallMargin, position == 0 ? smallMargin : 0, smallMargin, smallMargin);
        familyStars = familyStarListResult.getDataList();
        leftFamilyStar = familyStars.get(position * 2);
        // With an odd count the last row has no right star. The right cell is then made INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (familyStars.size() > (position * 2 + 1)) {
            rightFamilyStar = familyStars.get(position * 2 + 1);
        } else {
            rightFamilyStar = null;
        }
        groupLayout = (RoomGroupLayout) v.getTag();
        bindStarView(groupLayout.getLeftSubView(), leftFamilyStar, position, 2);
        if (rightFamilyStar != null) {
            groupLayout.getRightSubView().getView().setVisibility(View.VISIBLE);
            bindStarView(groupLayout.getRightSubView(), rightFamilyStar, position, 2);
        } else {
            groupLayout.getRightSubView().getView().setVisibility(View.INVISIBLE);
        }
        if (position == 0) {
            v.findViewById(R.id.first_item_gap_1).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.first_item_gap_1).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Binds one cell. Every visibility is set in both branches, because the cell may be recycled
     * from another star.
     */
    private void bindStarView(RoomSubView subView, final FamilyStar star, final int position, final int pageSize) {
        ImageUtils.requestImage(subView.getImage(), star.getCoverUrl(),
                ShowConfig.getHalfScreenWidth(), ShowConfig.getDefaultWidth(), R.drawable.img_room_def);
        subView.setTagsVisibility(View.GONE);

        subView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyFamilyStarListAdapter.class);
                // The page id is set before enterRoom runs, so it is already in place during that
                // call.
                SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAMILY_DETAIL.getValue();
                ShowUtils.enterRoom(mcontext, star);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        subView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    if (FollowedStarUtils.isFollowed(star.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(mcontext, star.getNickName(), star.getXyStarId());
                    } else {
                        PromptUtils.showToast(R.string.follow_fav);
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, mcontext, star.getId(), star.getNickName(), star.getPicUrl(), star.getCoverUrl(),
                                star.getRealVisitorCount(), star.getFollowers(), star.isLive(), star.getFinance()));
                    }
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                }
                return true;
            }
        });

        //主持人昵称
        RelativeLayout outerContentLayout = (RelativeLayout) subView.getView().findViewById(R.id.outer_content_view);
        TextView nickNameText = (TextView) outerContentLayout.findViewById(R.id.id_outer_msg_text);
        nickNameText.setText(star.getNickName());
        //在线人数
        if (star.isLive()) {
            RoundTextView rightHint = (RoundTextView) subView.getView().findViewById(R.id.id_right_hint);
            rightHint.setText(StringUtils.formatCount(star.getFakeVisitorCount()) + "人在看");
            TextView innerTextView = (TextView) subView.getView().findViewById(R.id.id_inner_msg_text);
            innerTextView.setVisibility(View.VISIBLE);
            rightHint.setVisibility(View.VISIBLE);
        } else {
            TextView innerTextView = (TextView) subView.getView().findViewById(R.id.id_inner_msg_text);
            innerTextView.setVisibility(View.GONE);
            RoundTextView rightHint = (RoundTextView) subView.getView().findViewById(R.id.id_right_hint);
            rightHint.setVisibility(View.GONE);
        }
    }
}
