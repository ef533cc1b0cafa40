/*
 * Fills a dialog once with a room's team-campaign state, taken from the WorldCupRoomInfoResult
 * given to the constructor. The constructor binds every view, wires the close and detail buttons,
 * stores the result, then refreshByStatus routes status codes 0 to 2 to showCompetingState and
 * codes 3 and 4 to showSupportState; any other code leaves the inflated layout as it is. Both
 * display methods fill up to four numbered team slots from getTeams, in list order, and hide the
 * slots past the list size. Team data of an unexpected shape is caught there and reported with a
 * toast. The detail button opens a fixed activity page in BannerActivity and closes the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.WorldCupRoomInfoResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.widget.common.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 世界杯房间信息对话框
 */
public class WorldCupRoomInfoDlg extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView closeView;
    private TextView worldCupDetailView;
    /**
     * Shown only by showCompetingState, which fills the agent slots inside it; showSupportState
     * hides it and shows supportedTeamsLayout instead, so at most one of the two team grids is
     * visible after a refresh.
     */
    private LinearLayout agentTeamsLayout;
    private LinearLayout signedUpLayout;
    private LinearLayout supportedTeamsLayout;
    /**
     * The four agent image and name pairs match positions 0 to 3 of getTeams in
     * showCompetingState; for a list of n entries, the agent layouts numbered above n are hidden.
     */
    private RoundImageView agentImg1View;
    private TextView agentName1View;
    private RoundImageView agentImg2View;
    private TextView agentName2View;
    private RoundImageView agentImg3View;
    private TextView agentName3View;
    private RoundImageView agentImg4View;
    private TextView agentName4View;
    private RoundImageView signedUpStarIconView;
    private TextView signedUpStarNameView;
    private RoundImageView signedUpTeamIconView;
    private TextView signedUpTeamNameView;
    private RelativeLayout signingUpLayout;
    private RoundImageView signingUpStarIconView;
    private TextView signingUpStarNameView;
    private TextView curRankView;
    private TextView curValueView;
    /**
     * Header row with an image and nick, shown only in the support branch and hidden in the
     * competing branch.
     */
    private RelativeLayout curStarLayout;
    private RoundImageView curStarIconView;
    private TextView curStarNickView;
    private TextView starNotAgentView;
    private TextView titleView;

    /**
     * Set once in the constructor before refreshByStatus; every display method reads status,
     * teams, team, amount and star rank from it and nothing reassigns it.
     */
    private WorldCupRoomInfoResult roomInfo;
    private TextView signedTextTipView;
    private RelativeLayout agent1Layout;
    private RelativeLayout agent2Layout;
    private RelativeLayout agent3Layout;
    private RelativeLayout agent4Layout;
    /**
     * The four supported slots match positions 0 to 3 of the map list built in showSupportState;
     * each slot has an image, a name and a rank view, and slots above the list size are hidden.
     */
    private RelativeLayout supported1Layout;
    private RelativeLayout supported2Layout;
    private RelativeLayout supported3Layout;
    private RelativeLayout supported4Layout;
    private TextView supportName1View;
    private TextView supportName2View;
    private TextView supportName3View;
    private TextView supportName4View;
    private RoundImageView supportImg1View;
    private TextView supportRank1View;
    private RoundImageView supportImg2View;
    private TextView supportRank2View;
    private RoundImageView supportImg3View;
    private TextView supportRank3View;
    private RoundImageView supportImg4View;
    private TextView supportRank4View;

    // 状态常量
    /**
     * 无报名
     */
    private final int statusUnsigned = 0x0000;
    /**
     * 正在争夺
     */
    private final int statusCompeting = 0x0001;
    /**
     * 获得代言资格
     */
    private final int statusWon = 0x0002;
    /**
     * 未支持
     */
    private final int statusNoSupport = 0x0003;
    /**
     * 支持球队
     */
    private final int statusSupporting = 0x0004;

    /**
     * Builds and fills the dialog in one pass; there is no later refresh, so the content reflects
     * info as it was when the dialog was created.
     */
    public WorldCupRoomInfoDlg(Context context, WorldCupRoomInfoResult info) {
        super(context, R.layout.worldcup_info_dlg);

        // initViews runs first because the two listener calls and refreshByStatus dereference the
        // view fields it fills; moving it later would throw NullPointerException.
        this.initViews();
        this.closeView.setOnClickListener(this);
        this.worldCupDetailView.setOnClickListener(this);

        this.context = context;
        // roomInfo must be assigned before refreshByStatus, which reads getStatus at once; a null
        // info fails there with NullPointerException, outside the try blocks of the display
        // methods.
        this.roomInfo = info;
        this.refreshByStatus();
    }


    /**
     * Looks up each view by id and stores it in its field; the layout passed to the super
     * constructor must contain every id used here, otherwise the field stays null and the later
     * display code fails.
     */
    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.title);

        this.closeView = (TextView) this.findViewById(R.id.close);
        this.worldCupDetailView = (TextView) this.findViewById(R.id.world_cup_detail);

        this.curStarNickView = (TextView) this.findViewById(R.id.cur_star_nick);
        this.starNotAgentView = (TextView) this.findViewById(R.id.star_not_agent);

        this.signedUpStarNameView = (TextView) this.findViewById(R.id.signed_up_star_name);
        this.signedUpTeamNameView = (TextView) this.findViewById(R.id.signed_up_team_name);

        this.signingUpStarNameView = (TextView) this.findViewById(R.id.signing_up_star_name);
        this.signedTextTipView = (TextView) this.findViewById(R.id.signed_text_tip);

        this.supportName1View = (TextView) this.findViewById(R.id.support_name1);
        this.supportName2View = (TextView) this.findViewById(R.id.support_name2);
        this.supportName3View = (TextView) this.findViewById(R.id.support_name3);
        this.supportName4View = (TextView) this.findViewById(R.id.support_name4);

        this.supportRank1View = (TextView) this.findViewById(R.id.support_rank1);
        this.supportRank2View = (TextView) this.findViewById(R.id.support_rank2);
        this.supportRank3View = (TextView) this.findViewById(R.id.support_rank3);
        this.supportRank4View = (TextView) this.findViewById(R.id.support_rank4);

        this.curRankView = (TextView) this.findViewById(R.id.cur_rank);
        this.curValueView = (TextView) this.findViewById(R.id.cur_value);

        this.agentName1View = (TextView) this.findViewById(R.id.agent_name1);
        this.agentName2View = (TextView) this.findViewById(R.id.agent_name2);
        this.agentName3View = (TextView) this.findViewById(R.id.agent_name3);
        this.agentName4View = (TextView) this.findViewById(R.id.agent_name4);

        this.curStarIconView = (RoundImageView) this.findViewById(R.id.cur_star_icon);

        this.agentImg1View = (RoundImageView) this.findViewById(R.id.agent_img1);
        this.agentImg2View = (RoundImageView) this.findViewById(R.id.agent_img2);
        this.agentImg3View = (RoundImageView) this.findViewById(R.id.agent_img3);
        this.agentImg4View = (RoundImageView) this.findViewById(R.id.agent_img4);

        this.supportImg1View = (RoundImageView) this.findViewById(R.id.support_img1);
        this.supportImg2View = (RoundImageView) this.findViewById(R.id.support_img2);
        this.supportImg3View = (RoundImageView) this.findViewById(R.id.support_img3);
        this.supportImg4View = (RoundImageView) this.findViewById(R.id.support_img4);

        this.signedUpStarIconView = (RoundImageView) this.findViewById(R.id.signed_up_star_icon);
        this.signedUpTeamIconView = (RoundImageView) this.findViewById(R.id.signed_up_team_icon);

        this.signingUpStarIconView = (RoundImageView) this.findViewById(R.id.signing_up_star_icon);

        this.curStarLayout = (RelativeLayout) this.findViewById(R.id.cur_star);

        this.agent1Layout = (RelativeLayout) this.findViewById(R.id.agent1);
        this.agent2Layout = (RelativeLayout) this.findViewById(R.id.agent2);
        this.agent3Layout = (RelativeLayout) this.findViewById(R.id.agent3);
        this.agent4Layout = (RelativeLayout) this.findViewById(R.id.agent4);

        this.supported1Layout = (RelativeLayout) this.findViewById(R.id.supported1);
        this.supported2Layout = (RelativeLayout) this.findViewById(R.id.supported2);
        this.supported3Layout = (RelativeLayout) this.findViewById(R.id.supported3);
        this.supported4Layout = (RelativeLayout) this.findViewById(R.id.supported4);

        this.signingUpLayout = (RelativeLayout) this.findViewById(R.id.signing_up);

        this.agentTeamsLayout = (LinearLayout) this.findViewById(R.id.agent_teams);
        this.signedUpLayout = (LinearLayout) this.findViewById(R.id.signed_up);
        this.supportedTeamsLayout = (LinearLayout) this.findViewById(R.id.supported_teams);
    }

    /**
     * Dispatches on the status code, passing it on so each display method can choose its
     * sub-state; codes 0, 1 and 2 share the competing screen and codes 3 and 4 share the support
     * screen.
     */
    private void refreshByStatus() {
        switch (this.roomInfo.getStatus()) {
            case statusUnsigned:
            case statusCompeting:
            case statusWon:
                this.showCompetingState(roomInfo.getStatus());
                break;
            case statusNoSupport:
            case statusSupporting:
                this.showSupportState(roomInfo.getStatus());
                break;
        }
    }

    /**
     * Draws the support screen: a header with the LiveCommonData values, then either a text saying
     * no team is supported (status 3) or up to four supported-team slots with rank text (status
     * 4).
     */
    private void showSupportState(int status) {
        this.titleView.setText("主播正在支持的球队");
        List<Map<String, Object>> list;

        this.curStarLayout.setVisibility(View.VISIBLE);
        this.agentTeamsLayout.setVisibility(View.GONE);

        // Both image calls in this method request a 32 dp square and fall back to default_user_bg;
        // the value of LiveCommonData.C() is the image source here.
        ImageUtils.requestImage(this.curStarIconView, LiveCommonData.C(), DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                R.drawable.default_user_bg);

        this.curStarNickView.setText(LiveCommonData.A());

        // Status 3 shows only the message line; the signed-up, signing-up and supported grids are
        // all hidden, so getTeams is not read in this case.
        if (status == this.statusNoSupport) {
            this.starNotAgentView.setText("主播尚未支持任何球队");
            this.starNotAgentView.setVisibility(View.VISIBLE);
            this.signedUpLayout.setVisibility(View.GONE);
            this.signingUpLayout.setVisibility(View.GONE);
            this.supportedTeamsLayout.setVisibility(View.GONE);
        } else {
            this.starNotAgentView.setVisibility(View.GONE);
            this.signedUpLayout.setVisibility(View.GONE);
            this.signingUpLayout.setVisibility(View.GONE);
            this.supportedTeamsLayout.setVisibility(View.VISIBLE);
            // Everything that reads getTeams sits in this try, so a cast failure or a short list
            // leaves the slots already filled in place and only adds a toast.
            try {
                // In this branch getTeams holds maps keyed by name, amount and rank, unlike the
                // competing branch where the same getter holds plain names; a List that is not an
                // ArrayList throws ClassCastException here.
                ArrayList arr = (ArrayList) this.roomInfo.getTeams();
                list = new ArrayList<>();

                // Copies each element into a typed list; an element that is not a Map throws
                // ClassCastException during the copy, which the catch below handles.
                for (int i = 0; i < arr.size(); i++) {
                    list.add((Map<String, Object>) arr.get(i));
                }

                // An empty list fills nothing and hides nothing, so all four supported slots keep
                // their layout defaults.
                if (!list.isEmpty()) {
                    if (list.size() == 1) {
                        // The team name is used as the key into PropertiesUtils.b(), and the value
                        // found there is the image source; a name missing from it yields null and
                        // the default drawable is what the request falls back to.
                        ImageUtils.requestImage(this.supportImg1View, (String) PropertiesUtils.b().get(list.get(0).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName1View.setText((String) list.get(0).get("name"));
                        // The rank placeholder is chosen by the amount's string form: an amount of
                        // 0.0 prints the no-rank text, while amount 150.0 with rank 3.0 builds the
                        // labelled string with 3.0 and trimFraction cuts it to end in 3.
                        this.supportRank1View.setText((list.get(0).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(0).get("rank")));
                        this.supported2Layout.setVisibility(View.GONE);
                        this.supported3Layout.setVisibility(View.GONE);
                        this.supported4Layout.setVisibility(View.GONE);
                    } else if (list.size() == 2) {
                        ImageUtils.requestImage(this.supportImg1View, (String) PropertiesUtils.b().get(list.get(0).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName1View.setText((String) list.get(0).get("name"));
                        this.supportRank1View.setText((list.get(0).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(0).get("rank")));

                        ImageUtils.requestImage(this.supportImg2View, (String) PropertiesUtils.b().get(list.get(1).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName2View.setText((String) list.get(1).get("name"));
                        this.supportRank2View.setText((list.get(1).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(1).get("rank")));

                        this.supported3Layout.setVisibility(View.GONE);
                        this.supported4Layout.setVisibility(View.GONE);
                    } else if (list.size() == 3) {
                        ImageUtils.requestImage(this.supportImg1View, (String) PropertiesUtils.b().get(list.get(0).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName1View.setText((String) list.get(0).get("name"));
                        this.supportRank1View.setText((list.get(0).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(0).get("rank")));

                        ImageUtils.requestImage(this.supportImg2View, (String) PropertiesUtils.b().get(list.get(1).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName2View.setText((String) list.get(1).get("name"));
                        this.supportRank2View.setText((list.get(1).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(1).get("rank")));

                        ImageUtils.requestImage(this.supportImg3View, (String) PropertiesUtils.b().get(list.get(2).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName3View.setText((String) list.get(2).get("name"));
                        this.supportRank3View.setText((list.get(2).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(2).get("rank")));

                        this.supported4Layout.setVisibility(View.GONE);
                    } else {
                        ImageUtils.requestImage(this.supportImg1View, (String) PropertiesUtils.b().get(list.get(0).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName1View.setText((String) list.get(0).get("name"));
                        this.supportRank1View.setText((list.get(0).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(0).get("rank")));

                        ImageUtils.requestImage(this.supportImg2View, (String) PropertiesUtils.b().get(list.get(1).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName2View.setText((String) list.get(1).get("name"));
                        this.supportRank2View.setText((list.get(1).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(1).get("rank")));

                        ImageUtils.requestImage(this.supportImg3View, (String) PropertiesUtils.b().get(list.get(2).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName3View.setText((String) list.get(2).get("name"));
                        this.supportRank3View.setText((list.get(2).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(2).get("rank")));

                        ImageUtils.requestImage(this.supportImg4View, (String) PropertiesUtils.b().get(list.get(3).get("name")),
                                DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                                R.drawable.default_user_bg);
                        this.supportName4View.setText((String) list.get(3).get("name"));
                        this.supportRank4View.setText((list.get(3).get("amount") + "").equals("0.0") ? "排名：暂无" :
                                this.trimFraction("排名：" + list.get(3).get("rank")));
                    }
                }
            } catch (Exception e) {
                // Reached on any exception in the block above, typically a cast of team data of
                // the wrong shape; the user sees a parse-failure toast and the trace goes to
                // standard error.
                PromptUtils.showToast("Gson数据格式解析失败！");
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts everything from the first dot onward, so a whole-number double printed as text loses
     * its fraction: a labelled rank ending in 12.0 comes back ending in 12, and text with no dot
     * is returned unchanged.
     */
    private String trimFraction(String number) {
        int index = number.indexOf(".");
        // index > 0 also covers a dot at position 0, which leaves the text unchanged; with the
        // label prefix used by the callers the dot is never first.
        if (index > 0) {
            return number.substring(0, index);
        } else {
            return number;
        }
    }

    /**
     * Draws the competing screen: fills up to four agent slots from getTeams as plain team names,
     * then shows one of three sub-states chosen by status 0 (not signed up), 1 (competing) or 2
     * (won).
     */
    private void showCompetingState(int status) {
        this.titleView.setText("今日代言球队争夺");
        this.curStarLayout.setVisibility(View.GONE);
        this.agentTeamsLayout.setVisibility(View.VISIBLE);
        // curStarLayout and supportedTeamsLayout are hidden here because this screen uses the
        // signing-up or signed-up rows instead of the header and supported grid.
        this.supportedTeamsLayout.setVisibility(View.GONE);

        try {
            // A null or empty team list skips slot filling, leaving all four agent slots at their
            // layout defaults, but the status text below is still set.
            if (this.roomInfo.getTeams() != null && !this.roomInfo.getTeams().isEmpty()) {
                if (this.roomInfo.getTeams().size() == 1) {
                    // Each element of getTeams is cast to String and used both as the displayed
                    // name and as the key into PropertiesUtils.b() for the image; a non-String
                    // element throws ClassCastException into the catch.
                    ImageUtils.requestImage(this.agentImg1View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(0)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName1View.setText((String) this.roomInfo.getTeams().get(0));

                    this.agent2Layout.setVisibility(View.GONE);
                    this.agent3Layout.setVisibility(View.GONE);
                    this.agent4Layout.setVisibility(View.GONE);
                } else if (this.roomInfo.getTeams().size() == 2) {
                    ImageUtils.requestImage(this.agentImg1View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(0)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName1View.setText((String) this.roomInfo.getTeams().get(0));
                    ImageUtils.requestImage(this.agentImg2View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(1)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName2View.setText((String) this.roomInfo.getTeams().get(1));

                    this.agent3Layout.setVisibility(View.GONE);
                    this.agent4Layout.setVisibility(View.GONE);
                } else if (this.roomInfo.getTeams().size() == 3) {
                    ImageUtils.requestImage(this.agentImg1View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(0)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName1View.setText((String) this.roomInfo.getTeams().get(0));
                    ImageUtils.requestImage(this.agentImg2View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(1)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName2View.setText((String) this.roomInfo.getTeams().get(1));
                    ImageUtils.requestImage(this.agentImg3View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(2)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName3View.setText((String) this.roomInfo.getTeams().get(2));

                    this.agent4Layout.setVisibility(View.GONE);
                } else {
                    ImageUtils.requestImage(this.agentImg1View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(0)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName1View.setText((String) this.roomInfo.getTeams().get(0));
                    ImageUtils.requestImage(this.agentImg2View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(1)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName2View.setText((String) this.roomInfo.getTeams().get(1));
                    ImageUtils.requestImage(this.agentImg3View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(2)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName3View.setText((String) this.roomInfo.getTeams().get(2));
                    ImageUtils.requestImage(this.agentImg4View, (String) PropertiesUtils.b().get((String) this.roomInfo.getTeams().get(3)),
                            DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                            R.drawable.default_user_bg);
                    this.agentName4View.setText((String) this.roomInfo.getTeams().get(3));
                }
            }

            // Status 0 shows only the message line; the signing-up and signed-up rows are hidden,
            // and signedTextTipView keeps its layout state.
            if (status == this.statusUnsigned) {
                this.starNotAgentView.setText("主播尚未报名球队");
                this.starNotAgentView.setVisibility(View.VISIBLE);
                this.signedUpLayout.setVisibility(View.GONE);
                this.signingUpLayout.setVisibility(View.GONE);
            } else if (status == this.statusCompeting) {
                // getTeam is concatenated into the sentence, so a null team prints as the text
                // null.
                this.starNotAgentView.setText("主播正在争夺" + this.roomInfo.getTeam() + "队代言人，快来帮ta加油助威吧！");
                this.starNotAgentView.setVisibility(View.VISIBLE);
                this.signedUpLayout.setVisibility(View.GONE);
                this.signingUpLayout.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(this.signingUpStarIconView, LiveCommonData.C(), DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                        R.drawable.default_user_bg);
                this.signingUpStarNameView.setText(LiveCommonData.A());
                // An amount of 0 replaces the rank with the no-rank text and hides the value line,
                // so the star rank is shown only once some amount is present.
                if (this.roomInfo.getAmount() == 0) {
                    this.curRankView.setText("当前排名：暂无");
                    this.curValueView.setVisibility(View.GONE);
                } else {
                    // Only the part after the label is coloured: the label is 5 characters, so for
                    // star rank 12 the text has 7 characters and the span covers positions 5 to 7,
                    // the digits alone.
                    SpannableStringBuilder style = new SpannableStringBuilder("当前排名：" + this.roomInfo.getStarRank());
                    int pos1 = "当前排名：".length();
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc107")), pos1, style.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    this.curRankView.setText(style);

                    // Same colouring as the rank line: the 3-character label stays plain and the
                    // span runs from position 3 to the end, covering the amount and the trailing
                    // unit.
                    SpannableStringBuilder style1 = new SpannableStringBuilder("价值：" + this.roomInfo.getAmount() + "柠檬");
                    int pos2 = "价值：".length();
                    style1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc107")), pos2, style1.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    this.curValueView.setText(style1);
                }
            } else if (status == this.statusWon) {
                // Status 2 shows the tip line and the signed-up row with the LiveCommonData values
                // and the won team; signingUpLayout is hidden so only one of the two rows appears.
                this.signedTextTipView.setText("已获得" + this.roomInfo.getTeam()
                        + "队代言资格，为ta疯狂打call吧！");
                this.signedTextTipView.setVisibility(View.VISIBLE);
                this.signedUpLayout.setVisibility(View.VISIBLE);
                this.signingUpLayout.setVisibility(View.GONE);
                ImageUtils.requestImage(this.signedUpStarIconView, LiveCommonData.C(), DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                        R.drawable.default_user_bg);
                this.signedUpStarNameView.setText(LiveCommonData.A());

                // The team icon is looked up the same way as in the slots, with getTeam as the key
                // into PropertiesUtils.b().
                ImageUtils.requestImage(this.signedUpTeamIconView, (String) PropertiesUtils.b().get(this.roomInfo.getTeam()),
                        DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
                        R.drawable.default_user_bg);
                this.signedUpTeamNameView.setText(this.roomInfo.getTeam());
            }
        } catch (Exception e) {
            // Handles any exception from slot filling or the status rows; views set before the
            // failure keep their new content.
            PromptUtils.showToast("Gson数据格式解析失败！");
            e.printStackTrace();
        }
    }

    /**
     * Handles the two buttons registered in the constructor; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.world_cup_detail:
                openDetailPage();
                break;
        }
    }


    /**
     * Builds the page address from APIConfig.k() plus a fixed path and starts BannerActivity with
     * it under click_url and a fixed title under title.
     */
    private void openDetailPage() {
        String url = APIConfig.k() + "/activity/2018/worldcup.html";
        // The address always ends in the fixed path, so the emptiness check passes whenever the
        // concatenation succeeds.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), BannerActivity.class);
            intent.putExtra("click_url", url);
            intent.putExtra("title", "活动详情");
            getContext().startActivity(intent);
        }

        // The dialog is dismissed after the activity start is requested, so the detail page
        // replaces it on screen.
        dismiss();
    }
}
