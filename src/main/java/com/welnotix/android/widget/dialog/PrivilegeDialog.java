/*
 * Shows a bottom-anchored, undimmed dialog with a headline view and four privilege rows:
 * recommend, force kiss, spoof and share. The init*Item methods fill each row's fixed icon and
 * text and store its two buttons in fields. The update*View methods then pick which button shows,
 * using the user level and a count fetched through PrivilegeUtils. Each call to show() starts
 * those fetches. An enabled button dismisses the dialog and notifies observers, or runs the
 * privilege action, whose completion callback fetches the count again. Every dismissal runs
 * destroy(), which closes clean-screen mode and unregisters the login command map.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.ForceKissCountResult;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.utils.PrivilegeUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.HeadlineView;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.dialog.ShareSelectDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Each privilege row has two stored buttons, the unlock view and the count button. For every row
 * except share, only one of the two is visible at a time.
 */
public class PrivilegeDialog extends BaseDialog
        implements View.OnClickListener {

    private HeadlineView mHeadlineView;

    private View recommendPrivilegeBt;
    private View kissPrivilegeBt;
    private RoundTextView kissClickBt;
    private RoundTextView recommendClickBt;

    private View spoofPrivilegeBt;
    private RoundTextView spoofClickBt;
    /**
     * Kept so that callbacks running after dismissal can still load colour resources and reach
     * PrivilegeUtils and ImageUtils.
     */
    private Context mContext;

    public PrivilegeDialog(final Context context) {
        super(context, R.layout.layout_privilege_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;

        Window dialogWindow = getWindow();
        // Sets the enter and exit animation of the window. Setting dimAmount to 0 below leaves
        // whatever is behind the dialog at full brightness.
        dialogWindow.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.dimAmount = 0.0f;
        dialogWindow.setAttributes(layoutParams);

        // This view's clicks go to onClick, which treats its id as the close action.
        findViewById(R.id.Atc024b001).setOnClickListener(this);

        mHeadlineView = findViewById(R.id.privilege_dialog_headline_view);
        mHeadlineView.setDialog(this);
        // The class's onClick acts only on Atc024b001, so a click here gets only the tracking call
        // in onClick.
        mHeadlineView.findViewById(R.id.Atc024b006).setOnClickListener(this);

        // recommend
        initRecommendItem(findViewById(R.id.privilege_item_recommend));
        // force kiss
        initForceKissItem(findViewById(R.id.privilege_item_forceKiss));
        // spoof
        initSpoofItem(findViewById(R.id.privilege_item_spoof));
        // share
        initShareItem(findViewById(R.id.privilege_item_share));

        // onLoginFinish is named only by this string, so renaming the method means changing this
        // string as well. The map is removed in destroy(), and it is only ever registered here, in
        // the constructor.
        CommandMapBuilder.from(this).build(CommandID.LOGIN_FINISHED, "onLoginFinish").register();
    }

    @SuppressWarnings("unused")
    public void onLoginFinish(CommonResult result) {
        // Rows are rebuilt only on a successful login where UserUtils.isAlreadyLogin() also holds. Otherwise
        // the existing rows are left as they are.
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            initRecommendItem(findViewById(R.id.privilege_item_recommend));
            initForceKissItem(findViewById(R.id.privilege_item_forceKiss));
            initSpoofItem(findViewById(R.id.privilege_item_spoof));
            initShareItem(findViewById(R.id.privilege_item_share));
        }
    }

    private void initRecommendItem(final View recommendItem) {
        ((ImageView) recommendItem.findViewById(R.id.privilege_item_icon)).setImageResource(R.drawable.icon_privilege_recommend);
        ((TextView) recommendItem.findViewById(R.id.privilege_item_title)).setText("推荐主播");
        ((TextView) recommendItem.findViewById(R.id.privilege_item_hint)).setText("使用后，该主播将登上首页贵宾推荐区");

        ((TextView) recommendItem.findViewById(R.id.privilege_item_bt_text)).setText("王爷解锁");
        // These fields are reassigned on every init call, including the calls from onLoginFinish.
        // The async callbacks read the fields when they run, not when they are created.
        recommendClickBt = recommendItem.findViewById(R.id.privilege_item_click_bt);
        recommendPrivilegeBt = recommendItem.findViewById(R.id.privilege_item_privilege_bt);
    }

    /**
     * Chooses one of three states. A positive count gives an enabled button. A zero count with
     * UserUtils.getUserLevel() >= 25 gives a disabled "used up" button. Otherwise the unlock button is shown.
     */
    private void updateRecommendView() {
        PrivilegeUtils.getRecommendCount(new PrivilegeUtils.ResultCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result instanceof RecommendStatusResult) {
                    final RecommendStatusResult recommendStatusResult = (RecommendStatusResult) result;
                    // A count of 2 takes the first branch and the button reads "可推荐 2 次". A count
                    // of 0 or below takes the else branch.
                    final int recommendCount = recommendStatusResult.getRecommendCont();
                    if (recommendCount > 0) {
                        recommendPrivilegeBt.setVisibility(View.GONE);
                        recommendClickBt.setVisibility(View.VISIBLE);
                        recommendClickBt.setEnabled(true);
                        recommendClickBt.setText("可推荐 " + recommendCount + " 次");
                        recommendClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9));
                        // The listener captures this particular result object, and a click hands
                        // that same object to observers. Each refresh installs a new listener.
                        recommendClickBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc024b002");
                                // dismiss() runs destroy() first, so ISSUE_CLOSE_CLEAN_SCREEN_MODE
                                // goes out before ISSUE_MOBILE_SHOW_RECOMMEND_STAR.
                                dismiss();
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR, recommendStatusResult);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        if (UserUtils.getUserLevel() >= 25) {
                            recommendPrivilegeBt.setVisibility(View.GONE);
                            recommendClickBt.setVisibility(View.VISIBLE);
                            // The old listener stays attached, but Android does not deliver clicks
                            // to a disabled view.
                            recommendClickBt.setEnabled(false);
                            recommendClickBt.setText("今日已用完");
                            recommendClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9_20));
                        } else {
                            recommendPrivilegeBt.setVisibility(View.VISIBLE);
                            recommendClickBt.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initForceKissItem(final View kissItem) {
        ((ImageView) kissItem.findViewById(R.id.privilege_item_icon)).setImageResource(R.drawable.icon_privilege_force_kiss);
        ((TextView) kissItem.findViewById(R.id.privilege_item_title)).setText("强吻主播");
        ((TextView) kissItem.findViewById(R.id.privilege_item_hint)).setText("使用后，主播的直播将被静音");
        ((TextView) kissItem.findViewById(R.id.privilege_item_bt_text)).setText("纵横三界解锁");
        // Like the recommend row, this only caches views. The visible state is set later by
        // updateForceKissView from show().
        kissClickBt = kissItem.findViewById(R.id.privilege_item_click_bt);
        kissPrivilegeBt = kissItem.findViewById(R.id.privilege_item_privilege_bt);
    }

    /**
     * Below 31 on UserUtils.getUserLevel() no count request is made and the unlock button shows. From 31 up,
     * the request result decides the state.
     */
    private void updateForceKissView() {
        if (UserUtils.getUserLevel() < 31) {
            kissClickBt.setVisibility(View.GONE);
            kissPrivilegeBt.setVisibility(View.VISIBLE);
        } else {
            PrivilegeUtils.requestForcedKissCont(new PrivilegeUtils.ResultCallback() {
                @Override
                public void callback(BaseResult result) {
                    if (result instanceof ForceKissCountResult) {
                        // Any ForceKissCountResult hides the unlock view, even when the count is
                        // zero. A count of 3 gives an enabled "可强吻 3 次". A count of 0 gives the
                        // disabled "used up" state.
                        int forceKissCount = ((ForceKissCountResult) result).getCount();
                        kissPrivilegeBt.setVisibility(View.GONE);
                        kissClickBt.setVisibility(View.VISIBLE);
                        if (forceKissCount > 0) {
                            kissClickBt.setEnabled(true);
                            kissClickBt.setText("可强吻 " + forceKissCount + " 次");
                            kissClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9));
                            kissClickBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc024b003");
                                    // Unlike recommend, this does not dismiss the dialog, so the
                                    // row stays on screen to show the refreshed count.
                                    doForceKissRoom();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } else {
                            kissClickBt.setEnabled(false);
                            kissClickBt.setText("今日已用完");
                            kissClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9_20));
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the force-kiss action through PrivilegeUtils. Its update() callback re-queries the
     * count, so the label follows the new remaining uses.
     */
    private void doForceKissRoom() {
        PrivilegeUtils.doForcedKissRoom(mContext, new PrivilegeUtils.PrivilegeRequestCallback() {
            @Override
            public void update() {
                updateForceKissView();
            }
        });
    }

    /**
     * Unlike the other rows, this one also sets its state right away. For UserUtils.getUserLevel() >= 30 that
     * fires a count request during construction, and show() requests again.
     */
    private void initSpoofItem(final View spoofItem) {
        ((ImageView) spoofItem.findViewById(R.id.privilege_item_icon)).setImageResource(R.drawable.icon_privilege_spoof);
        ((TextView) spoofItem.findViewById(R.id.privilege_item_title)).setText("吞噬主播");
        ((TextView) spoofItem.findViewById(R.id.privilege_item_hint)).setText("使用后，主播的视频界面将被遮盖");
        ((TextView) spoofItem.findViewById(R.id.privilege_item_bt_text)).setText("创世之神解锁");
        spoofClickBt = spoofItem.findViewById(R.id.privilege_item_click_bt);
        spoofPrivilegeBt = spoofItem.findViewById(R.id.privilege_item_privilege_bt);
        // Uses the same level-30 check as updateSpoofView, which repeats it so that a change in
        // level between construction and show() is still handled.
        if (UserUtils.getUserLevel() >= 30) {
            updateSpoofView();
        } else {
            spoofClickBt.setVisibility(View.GONE);
            spoofPrivilegeBt.setVisibility(View.VISIBLE);
        }
    }

    private void updateSpoofView() {
        // The threshold here is 30, while the force-kiss row uses 31. A result of any other type
        // leaves the row as it was.
        if (UserUtils.getUserLevel() < 30) {
            spoofClickBt.setVisibility(View.GONE);
            spoofPrivilegeBt.setVisibility(View.VISIBLE);
        } else {
            PrivilegeUtils.requestSpoofCont(new PrivilegeUtils.ResultCallback() {
                @Override
                public void callback(BaseResult result) {
                    if (result instanceof SpoofCountResult) {

                        int spoofCount = ((SpoofCountResult) result).getCount();
                        spoofPrivilegeBt.setVisibility(View.GONE);
                        spoofClickBt.setVisibility(View.VISIBLE);
                        if (spoofCount > 0) {
                            spoofClickBt.setEnabled(true);
                            // With a count of 1 the label becomes "可吞噬 1 次". The click runs
                            // doSpoofRoom and leaves the dialog open.
                            spoofClickBt.setText("可吞噬 " + spoofCount + " 次");
                            spoofClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9));
                            spoofClickBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc024b004");
                                    doSpoofRoom();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } else {
                            spoofClickBt.setEnabled(false);
                            spoofClickBt.setText("今日已用完");
                            spoofClickBt.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_7C55F9_20));
                        }
                    }
                }
            });
        }
    }

    private void doSpoofRoom() {
        // Same loop as doForceKissRoom: the action's update() callback calls updateSpoofView,
        // which checks the level and requests the count again.
        PrivilegeUtils.doSpoofRoom(mContext, new PrivilegeUtils.PrivilegeRequestCallback() {
            @Override
            public void update() {
                updateSpoofView();
            }
        });
    }

    private void initShareItem(final View shareItem) {
        ((ImageView) shareItem.findViewById(R.id.privilege_item_icon)).setImageResource(R.drawable.icon_privilege_share);
        ((TextView) shareItem.findViewById(R.id.privilege_item_title)).setText("分享主播");
        ((TextView) shareItem.findViewById(R.id.privilege_item_hint)).setText("可分享到朋友圈、微信好友、 QQ好友、站内广播");
        // The share row has no count or level gate. Its click button is always visible and
        // enabled, and the unlock view is hidden.
        shareItem.findViewById(R.id.privilege_item_privilege_bt).setVisibility(View.GONE);
        TextView shareBt = shareItem.findViewById(R.id.privilege_item_click_bt);
        shareBt.setVisibility(View.VISIBLE);
        shareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "Atc024b005");
                // The dialog closes before the share flow starts. showSelectDialog still uses
                // mContext after this dismissal.
                dismiss();
                showSelectDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so that the window is visible before the headline view and rows
        // are changed.
        super.show();

        // The headline view is dismissed with false and refreshed 300 ms later through a post on
        // its own view. destroy() later dismisses it with true.
        mHeadlineView.dismiss(false);
        mHeadlineView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeadlineView.updateHeadLineInfo();
            }
        }, 300);

        // Opens clean-screen mode for observers. The matching ISSUE_CLOSE_CLEAN_SCREEN_MODE is
        // sent in destroy().
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE);

        // The three requests run asynchronously and may finish in any order. Each callback touches
        // only its own row's fields, so the order does not matter.
        updateRecommendView();
        updateForceKissView();
        updateSpoofView();
    }

    @Override
    public void dismiss() {
        // Every path that closes the dialog goes through here, including the recommend and share
        // buttons, so destroy() runs each time.
        super.dismiss();
        destroy();
    }

    /**
     * Public, so a caller can run it without dismissing. The dialog would then stay visible but
     * would no longer get LOGIN_FINISHED.
     */
    public void destroy() {
        mHeadlineView.dismiss(true);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);

        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close view dismisses the dialog. The tracking call below runs for every view
        // routed to this listener.
        if (v.getId() == R.id.Atc024b001) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showSelectDialog() {
        // Both image URLs come from LiveCommonData.getAppPicUrl(), and the audience size comes
        // from getFakeVisitorCount().
        final ShareInfoResult shareInfo = new ShareInfoResult();
        shareInfo.setShareImageUrl(LiveCommonData.getAppPicUrl());
        shareInfo.setShareStarPicUrl(LiveCommonData.getAppPicUrl());
        shareInfo.setRoomId(LiveCommonData.getRoomId());
        shareInfo.setStarName(LiveCommonData.getStarName());
        shareInfo.setAudienceSize(LiveCommonData.getFakeVisitorCount());
        shareInfo.setRoomType(0);
        // The share dialog is built inside this callback, so nothing shows until ImageUtils
        // reports a path.
        ImageUtils.getCacheImageDir(mContext, LiveCommonData.getAppPicUrl(), new ImageUtils.ImagePathCallback() {
            @Override
            public void setImagePath(String path) {
                // An empty or null path leaves the local image path unset, but the share dialog is
                // still shown.
                if (!TextUtils.isEmpty(path)) {
                    shareInfo.setLoacalImagePath(path);
                }
                // Stores the current room id under "star_room_id_share_record" before the share
                // dialog appears.
                Preferences.edit().putLong("star_room_id_share_record",
                        LiveCommonData.getRoomId()).apply();
                // The context is the top activity from ActivityManager, not mContext. This dialog
                // has already been dismissed by the time the share dialog opens.
                final ShareSelectDialog dialog = new ShareSelectDialog(ActivityManager.instance().getTopActivity(), shareInfo, 0);
                dialog.show();
            }
        });
    }
}
