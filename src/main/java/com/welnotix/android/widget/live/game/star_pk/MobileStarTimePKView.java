/*
 * Shows a live-room panel for a timed star PK with up to four stars, each row holding a name and a
 * running total, and lets the viewer open another star's room. loadPkStatus first asks for the
 * current room's PK status and, when it is 1, asks for that PK's star list. A non-empty list makes
 * the view visible through show2 and fills the rows through bindAllStars, while a failure or an
 * empty answer calls hide. While attached, the view observes two notification keys: number updates
 * patch the totals in the stored list and rebind the rows, and end notices hide the panel.
 * pkInfoList is the shared state: hide sets it to null, and the bind and enter methods read it by
 * position.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.StarTimePKInfoBean;
import com.welnotix.android.cloudapi.result.StarTimePKInfoResult;
import com.welnotix.android.cloudapi.result.StarTimePKStatusResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.GoToLiveDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own top button and four rows, and as an observer of PK
 * notifications between attach and detach.
 */
public class MobileStarTimePKView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Row containers one to four, which match entries 0 to 3 of pkInfoList by position;
     * bindAllStars sets their visibility from the list size.
     */
    private RoundRelativeLayout starContainer1;
    private RoundRelativeLayout starContainer2;
    private RoundRelativeLayout starContainer3;
    private RoundRelativeLayout starContainer4;

    private TextView starName1;
    private TextView starName2;
    private TextView starName3;
    private TextView starName4;

    private TextView starNum1;
    private TextView starNum2;
    private TextView starNum3;
    private TextView starNum4;

    /**
     * Starts at 1 and resetShowModel puts it back to 1. show2 notifies the listener only while it
     * is 1; other values are only stored and returned by getPkShowModel.
     */
    private int showModel = 1;
    private RoundRelativeLayout rootListView;
    private OnChangeListener changeListener;
    /**
     * Stars of the current PK in the order the info request returned them. The info request sets
     * it, hide sets it to null, and row i always shows entry i.
     */
    private ArrayList<StarTimePKInfoBean> pkInfoList;

    /**
     * Set to true by show2 and to false by hide; getPkState reports it.
     */
    private boolean pkRunning = false;

    public MobileStarTimePKView(Context context) {
        super(context);
    }

    public MobileStarTimePKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The non-null parent argument attaches the inflated layout to this view, so every
        // findViewById below searches its children.
        View view = View.inflate(context, R.layout.layout_mobile_star_time_pk_view, this);
        rootListView = (RoundRelativeLayout) view.findViewById(R.id.list_view);

        starContainer1 = (RoundRelativeLayout) view.findViewById(R.id.list_view1);
        starContainer2 = (RoundRelativeLayout) view.findViewById(R.id.list_view2);
        starContainer3 = (RoundRelativeLayout) view.findViewById(R.id.list_view3);
        starContainer4 = (RoundRelativeLayout) view.findViewById(R.id.list_view4);

        starName1 = (TextView) view.findViewById(R.id.star_name1);
        starName2 = (TextView) view.findViewById(R.id.star_name2);
        starName3 = (TextView) view.findViewById(R.id.star_name3);
        starName4 = (TextView) view.findViewById(R.id.star_name4);
        starNum1 = (TextView) view.findViewById(R.id.star_num1);
        starNum2 = (TextView) view.findViewById(R.id.star_num2);
        starNum3 = (TextView) view.findViewById(R.id.star_num3);
        starNum4 = (TextView) view.findViewById(R.id.star_num4);

        // The top button and the four rows all send clicks to onClick, which tells them apart by
        // id.
        view.findViewById(R.id.time_pk_top_btn).setOnClickListener(this);
        view.findViewById(R.id.list_view1).setOnClickListener(this);
        view.findViewById(R.id.list_view2).setOnClickListener(this);
        view.findViewById(R.id.list_view3).setOnClickListener(this);
        view.findViewById(R.id.list_view4).setOnClickListener(this);
    }

    public void setShowModel(final int showModel) {
        this.showModel = showModel;
    }

    public int getPkShowModel() {
        return this.showModel;
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        this.changeListener = listener;
    }

    public void resetShowModel() {
        showModel = 1;
    }

    /**
     * 显示视图
     */
    public void show2() {
        // pkRunning is set even when the view is already visible. The listener is told only on the
        // change from not visible to visible, so repeated calls while visible do not notify again.
        this.pkRunning = true;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (changeListener != null && showModel == 1) {
                changeListener.onPkChanged(true);
            }
        }
    }

    /**
     * 获取PK当前状态
     */
    public boolean getPkState() {
        return this.pkRunning;
    }

    /**
     * 获取PK当前状态
     */
    public void loadPkStatus() {
        // Two requests run in a chain: first the status for the current room id, then the info for
        // the PK id carried in that status. Every path that does not end in a non-empty star list
        // ends in hide.
        LiveAPI.getStarTimePKStatus(LiveCommonData.getRoomId())
                .execute(new RequestCallback<StarTimePKStatusResult>() {
                    @Override
                    public void onRequestFailure(final StarTimePKStatusResult result) {
                        handleStatusFailure(result);
                    }

                    @Override
                    public void onRequestSuccess(final StarTimePKStatusResult result) {
                        handleStatus(result);
                    }

                    public void handleStatus(final StarTimePKStatusResult result) {
                        // A null result or any status other than 1 counts as no running PK.
                        if (result != null && result.getStatus() == 1) {
                            // PK进行中
                            LiveAPI.getStarTimePKInfo(result.getId())
                                    .execute(new RequestCallback<StarTimePKInfoResult>() {
                                        @Override
                                        public void onRequestFailure(StarTimePKInfoResult result) {
                                            handleInfoFailure(result);
                                        }

                                        @Override
                                        public void onRequestSuccess(StarTimePKInfoResult result) {
                                            handleInfo(result);
                                        }

                                        public void handleInfo(final StarTimePKInfoResult result) {
                                            if (result != null && result.getDataList() != null && !result.getDataList().isEmpty()) {
                                                // Replaces any earlier list. It must be set before
                                                // bindAllStars runs, because bindAllStars sizes and
                                                // fills the rows from this field.
                                                pkInfoList = (ArrayList<StarTimePKInfoBean>) result.getDataList();
                                                // PK信息获取成功
                                                show2();
                                                bindAllStars();
                                            } else {
                                                hide();
                                            }
                                        }

                                        public void handleInfoFailure(final StarTimePKInfoResult result) {
                                            hide();
                                        }
                                    });
                        } else {
                            hide();
                        }
                    }

                    public void handleStatusFailure(final StarTimePKStatusResult result) {
                        hide();
                    }
                });
    }

    /**
     * Also drops the list, so later number notifications reload the status instead of patching
     * rows from an old PK. The change listener is not told.
     */
    public void hide() {
        pkRunning = false;
        setVisibility(GONE);
        pkInfoList = null;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // The value is expected to be a JSON string whose "info" field is itself a JSON object
        // that maps star ids (as strings) to totals. For example, info {"101":250} sets the total
        // of the star with id 101 to 250 and leaves stars absent from the map unchanged.
        if (IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY.equals(key)) {
            String info = (String) value;
            try {
                final JSONObject jsonObject = new JSONObject(info);
                String infoString = jsonObject.optString("info");
                final Map<String, Integer> infoMap = new Gson().fromJson(infoString, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
                // If the map is null or empty, nothing changes: neither the rows nor the list.
                if (infoMap != null && !infoMap.isEmpty()) {
                    if (pkInfoList != null && !pkInfoList.isEmpty()) {
                        for (StarTimePKInfoBean bean : pkInfoList) {
                            // The star id is turned into a string before lookup, so the payload
                            // keys must match that text form exactly.
                            Integer total = infoMap.get("" + bean.getStar_id());
                            if (total != null) {
                                bean.setTotal(total);
                            }
                        }
                        bindAllStars();
                    } else {
                        // With no list held (nothing loaded yet, or already hidden), a number
                        // update starts a fresh status load instead of being applied.
                        loadPkStatus();
                    }
                }
            } catch (Exception e) {
                // A non-string value, malformed JSON or a total that is not an integer ends here
                // and leaves the view as it was.
                e.printStackTrace();
            }
        } else if (IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY.equals(key)) {
            // An end notice hides the panel at once, without asking the server.
            hide();
        }
    }

    /**
     * Called only from bindAllStars when the list has at least one entry, so index 0 exists. The
     * row is shown even if the entry is null, keeping its previous text.
     */
    private void bindFirstStar() {
        starContainer1.setVisibility(VISIBLE);
        if (pkInfoList != null && pkInfoList.get(0) != null) {
            starName1.setText(pkInfoList.get(0).getNick_name());
            // The total is shown as plain decimal text; for example a total of 250 displays as
            // "250".
            starNum1.setText("" + pkInfoList.get(0).getTotal());
        }
    }

    private void bindSecondStar() {
        starContainer2.setVisibility(VISIBLE);
        if (pkInfoList != null && pkInfoList.get(1) != null) {
            starName2.setText(pkInfoList.get(1).getNick_name());
            starNum2.setText("" + pkInfoList.get(1).getTotal());
        }
    }

    private void bindThirdStar() {
        starContainer3.setVisibility(VISIBLE);
        if (pkInfoList != null && pkInfoList.get(2) != null) {
            starName3.setText(pkInfoList.get(2).getNick_name());
            starNum3.setText("" + pkInfoList.get(2).getTotal());
        }
    }

    private void bindFourthStar() {
        starContainer4.setVisibility(VISIBLE);
        if (pkInfoList != null && pkInfoList.get(3) != null) {
            starName4.setText(pkInfoList.get(3).getNick_name());
            starNum4.setText("" + pkInfoList.get(3).getTotal());
        }
    }

    private void bindAllStars() {
        // Shows exactly as many rows as there are stars and hides the rest; for example, three
        // stars fill rows one to three and hide row four. A size of 0 or more than four falls to
        // default and leaves every row as it was.
        switch (pkInfoList.size()) {
            case 1:
                bindFirstStar();
                starContainer2.setVisibility(GONE);
                starContainer3.setVisibility(GONE);
                starContainer4.setVisibility(GONE);
                break;
            case 2:
                bindFirstStar();
                bindSecondStar();
                starContainer3.setVisibility(GONE);
                starContainer4.setVisibility(GONE);
                break;
            case 3:
                bindFirstStar();
                bindSecondStar();
                bindThirdStar();
                starContainer4.setVisibility(GONE);
                break;
            case 4:
                bindFirstStar();
                bindSecondStar();
                bindThirdStar();
                bindFourthStar();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with onAttachedToWindow, so the view gets notifications only while it is
        // attached.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for both keys that onDataChanged handles; other keys would be ignored there
        // anyway.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY, this);
    }

    @Override
    public void onClick(View v) {
        // The top button always reports false to the listener. The star containers act only while
        // LiveCommonData.isSelfRoomLive() is false.
        if (v.getId() == R.id.time_pk_top_btn) {
            if (this.changeListener != null) {
                this.changeListener.onPkChanged(false);
            }
        } else if (v.getId() == R.id.list_view1) {
            if (!LiveCommonData.isSelfRoomLive()) {
                enterFirstRoom();
            }
        } else if (v.getId() == R.id.list_view2) {
            if (!LiveCommonData.isSelfRoomLive()) {
                enterSecondRoom();
            }
        } else if (v.getId() == R.id.list_view3) {
            if (!LiveCommonData.isSelfRoomLive()) {
                enterThirdRoom();
            }
        } else if (v.getId() == R.id.list_view4) {
            if (!LiveCommonData.isSelfRoomLive()) {
                enterFourthRoom();
            }
        }
    }

    private void enterFirstRoom() {
        // Row one reads entry 0. A click before any list has loaded, or after hide, does nothing.
        if (pkInfoList != null && pkInfoList.get(0) != null) {
            // A star whose id equals LiveCommonData.getStarId() gets a prompt instead of the room dialog.
            if (pkInfoList.get(0).getStar_id() == LiveCommonData.getStarId()) {
                PromptUtils.showToast("您已在该主播直播间");
            } else {
                // Fills the entry_room_hint string with the star's nickname. The dialog also gets
                // the star id, the mobile room type and the room PK channel type.
                String content = getContext().getString(R.string.entry_room_hint, pkInfoList.get(0).getNick_name());
                SpannableStringBuilder contentSpanned = new SpannableStringBuilder(content);
                new GoToLiveDialog(getContext(), contentSpanned, pkInfoList.get(0).getStar_id(), RoomType.MOBILE, SensorsConfig.VideoChannelType.ROOM_PK)
                        .show();
            }
        }
    }

    /**
     * Same steps as enterFirstRoom, applied to entry 1 for row two.
     */
    private void enterSecondRoom() {
        if (pkInfoList != null && pkInfoList.get(1) != null) {
            if (pkInfoList.get(1).getStar_id() == LiveCommonData.getStarId()) {
                PromptUtils.showToast("您已在该主播直播间");
            } else {
                String content = getContext().getString(R.string.entry_room_hint, pkInfoList.get(1).getNick_name());
                SpannableStringBuilder contentSpanned = new SpannableStringBuilder(content);
                new GoToLiveDialog(getContext(), contentSpanned, pkInfoList.get(1).getStar_id(), RoomType.MOBILE, SensorsConfig.VideoChannelType.ROOM_PK)
                        .show();
            }
        }
    }

    /**
     * Same steps as enterFirstRoom, applied to entry 2 for row three.
     */
    private void enterThirdRoom() {
        if (pkInfoList != null && pkInfoList.get(2) != null) {
            if (pkInfoList.get(2).getStar_id() == LiveCommonData.getStarId()) {
                PromptUtils.showToast("您已在该主播直播间");
            } else {
                String content = getContext().getString(R.string.entry_room_hint, pkInfoList.get(2).getNick_name());
                SpannableStringBuilder contentSpanned = new SpannableStringBuilder(content);
                new GoToLiveDialog(getContext(), contentSpanned, pkInfoList.get(2).getStar_id(), RoomType.MOBILE, SensorsConfig.VideoChannelType.ROOM_PK)
                        .show();
            }
        }
    }

    /**
     * Same steps as enterFirstRoom, applied to entry 3 for row four.
     */
    private void enterFourthRoom() {
        if (pkInfoList != null && pkInfoList.get(3) != null) {
            if (pkInfoList.get(3).getStar_id() == LiveCommonData.getStarId()) {
                PromptUtils.showToast("您已在该主播直播间");
            } else {
                String content = getContext().getString(R.string.entry_room_hint, pkInfoList.get(3).getNick_name());
                SpannableStringBuilder contentSpanned = new SpannableStringBuilder(content);
                new GoToLiveDialog(getContext(), contentSpanned, pkInfoList.get(3).getStar_id(), RoomType.MOBILE, SensorsConfig.VideoChannelType.ROOM_PK)
                        .show();
            }
        }
    }

    /**
     * Gets true from show2 when the panel first becomes visible while showModel is 1, and false
     * when the top button is clicked.
     */
    public interface OnChangeListener {
        void onPkChanged(boolean show);
    }

}
