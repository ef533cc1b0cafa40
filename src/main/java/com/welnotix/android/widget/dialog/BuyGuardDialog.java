/*
 * A bottom-aligned dialog that shows the current room's star and the guard privileges, and lets
 * the user buy a 30-day guard for that room. Construction fills the header from LiveCommonData,
 * adds the privilege items into two table rows, and requests the guard price. A logged-out user or
 * a failed request gets the default price. The buy button checks login, then the coin balance
 * against guardPrice, then existing guard status, before opening a confirmation dialog. That
 * dialog's positive button calls ShopAPI.buyGuard and, on success, issues the guard refresh
 * commands. Every click dismisses this dialog, and dismissal broadcasts the close-clean-screen
 * notification.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.config.GuardType;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GuardPriceResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.umeng.analytics.MobclickAgent;

public class BuyGuardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used for string formatting, for launching the recharge and login screens, and as the context
     * of the follow-up dialogs.
     */
    private Context context;
    private RoundImageView userHeadImage;
    private TextView userNameText;
    private TextView userIdText;
    private TableRow privilegeRowOne;
    private TableRow privilegeRowTwo;
    private TextView consumeText;
    private TextView durationText;
    // 默认守护时长与价格，价格会由服务器返回更新
    private GuardType guardType = GuardType.DAY_30;
    /**
     * A price in coins, compared against the user's coin count. It is replaced only by a
     * successful price response.
     */
    private long guardPrice = 33300;

    public BuyGuardDialog(Context context) {
        super(context, R.layout.buy_guard_dialog);
        // setupWindow accepts either an Activity or a ContextWrapper whose base context is an
        // Activity. Any other context throws ClassCastException there.
        setupWindow(context);
        // This must be assigned before setDurationText and setConsumeText run, because both read
        // this field.
        this.context = context;

        findViewById(R.id.id_guard_img_back).setOnClickListener(this);
        userHeadImage = (RoundImageView) findViewById(R.id.id_guard_user_head);
        ImageUtils.requestImage(userHeadImage, LiveCommonData.getStarPic(), R.drawable.default_user_bg);
        userNameText = (TextView) findViewById(R.id.id_guard_user_name);
        userNameText.setText(LiveCommonData.getStarName());
        userIdText = (TextView) findViewById(R.id.id_guard_user_id);
        userIdText.setText(this.context.getString(R.string.text_room_number, LiveCommonData.getRoomId()));
        consumeText = (TextView) findViewById(R.id.guard_buy_consume_tv);
        durationText = (TextView) findViewById(R.id.guard_duration_tv);
        findViewById(R.id.id_guard_buy_bt).setOnClickListener(this);
        setDurationText(guardType.getDays());
        privilegeRowOne = (TableRow) findViewById(R.id.id_guard_privilege_row_one);
        privilegeRowTwo = (TableRow) findViewById(R.id.id_guard_privilege_row_two);
        // The two privilege rows must be looked up first, because addPrivileges adds its views
        // into them.
        addPrivileges();

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭弹出框之后退出清屏模式
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, true);
            }
        });
        // This is called last, after consumeText is bound, because every path through it writes
        // that label.
        loadGuardPrice();
    }

    private void loadGuardPrice() {
        // When logged out, the default price is shown and no request is made.
        if (!UserUtils.isAlreadyLogin()) {
            setConsumeText(StringUtils.formatNumber(guardPrice));
            return;
        }
        // The same access token is passed both to build the request and to execute it.
        PublicAPI.requestGuardPrice(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GuardPriceResult>() {

            @Override
            public void onRequestFailure(GuardPriceResult guardPriceResult) {
                onPriceFailed(guardPriceResult);
            }

            @Override
            public void onRequestSuccess(GuardPriceResult guardPriceResult) {
                onPriceLoaded(guardPriceResult);
            }

            public void onPriceLoaded(GuardPriceResult guardPriceResult) {
                setConsumeText(StringUtils.formatNumber(guardPriceResult.getPrice()));
                // The displayed text and the stored price come from the same response, so the
                // balance check uses the price the user saw.
                BuyGuardDialog.this.guardPrice = guardPriceResult.getPrice();
            }

            public void onPriceFailed(GuardPriceResult guardPriceResult) {
                // On failure the label shows the price already held. The price is requested only
                // once per dialog, so this is the default value.
                setConsumeText(StringUtils.formatNumber(BuyGuardDialog.this.guardPrice));
            };
        });
    }

    private void setupWindow(Context context) {
        WindowManager m = null;
        if (context instanceof Activity) {
            m = ((Activity) context).getWindowManager();
        }
        else {
            // A non-Activity context is unwrapped exactly one level to reach its Activity.
            m = ((Activity) ((ContextWrapper) context).getBaseContext())
                    .getWindowManager();
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog spans the full display width and sticks to the bottom edge, which gives a
        // bottom-sheet layout.
        attributes.width = m.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.AnimationDialog);

    }

    private void addPrivileges() {
        addPrivilegeItem(1, R.drawable.ic_guard_privilege_text, R.string.guard_privilege_text_title, R.string.guard_privilege_text_content_mobile);
        addPrivilegeItem(2, R.drawable.ic_guard_privilege_mount, R.string.guard_privilege_mount_title, R.string.guard_privilege_mount_content_mobile);
        addPrivilegeItem(3, R.drawable.ic_guard_privilege_kick, R.string.guard_privilege_kick_title, R.string.guard_privilege_kick_content_mobile);
        addPrivilegeItem(4, R.drawable.ic_king_guard, R.string.guard_privilege_label_title_mobile, R.string.guard_privilege_label_content);
    }

    /**
     * Items of type 1 and 2 go into row one and all other types into row two. As a result, the
     * text and mount items share the first row, and the kick and label items share the second.
     */
    private void addPrivilegeItem(int type, int id, int title, int content) {
        View v = View.inflate(getContext(), R.layout.layout_mobile_guard_privilege_item, null);
        ((ImageView) v.findViewById(R.id.img_guard_privilege)).setImageResource(id);
        ((TextView) v.findViewById(R.id.txt_guard_privilege_title)).setText(title);
        ((TextView) v.findViewById(R.id.txt_guard_privilege_content)).setText(content);
        if (type == 1 || type == 2) {
            privilegeRowOne.addView(v);
        } else {
            privilegeRowTwo.addView(v);
        }
    }

    /**
     * The given day value is placed into the guard_duration format string.
     */
    public void setDurationText(String mDuration) {
        String valueString = context.getString(R.string.guard_duration, mDuration);
        durationText.setText(valueString);
    }

    /**
     * The already formatted amount is placed into the guard_buy_consume format string.
     */
    public void setConsumeText(String mConsume) {
        String valueString = context.getString(R.string.guard_buy_consume, mConsume);
        consumeText.setText(valueString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_guard_img_back:
                dismiss();
                break;
            case R.id.id_guard_buy_bt: {
                if (UserUtils.isAlreadyLogin()) {
                    final long roomId = LiveCommonData.getRoomId();
                    final String userName = LiveCommonData.getStarName();
                    // When the user has no finance data, the balance stays 0, so the user is sent
                    // to recharge.
                    long retain = 0;
                    UserInfo curUser = UserUtils.getUserInfo().getData();
                    if (curUser.getFinance() != null) {
                        retain = curUser.getFinance().getCoinCount();
                    }
                    // Example: a balance of 30000 below the price of 33300 shows the not-enough
                    // toast and opens recharge instead of buying.
                    if (retain < guardPrice) {
                        PromptUtils.showToast(R.string.money_not_enough);
                        AppUtils.entryRechargeActivity(context);
                    }
                    else {
                        // 判断是否已开通过守护
                        if (UserUtils.isRoomGuard(roomId)) {
                            // A user who already guards this room gets an info prompt with only a
                            // confirm button, and no purchase is offered.
                            StandardPromptDialog prompt = new StandardPromptDialog(context, null);
                            prompt.setConfirmButtonVisibility(true);
                            prompt.setCanceledOnTouchOutside(true);
                            prompt.setPromptText(context.getResources().getString(R.string.repeat_guard_limit));
                            prompt.setConfirmButtonText(context.getResources().getString(R.string.confirm));
                            prompt.show();

                        }
                        else {
                            StandardDialog dialog = new StandardDialog(context);
                            // The confirmation text combines the formatted price, the star name
                            // captured at click time and the guard day count.
                            dialog.setContentText("将花费 " + StringUtils.formatNumber(guardPrice) + " 柠檬守护 " + userName + " " + guardType.getDays());
                            dialog.setPositiveButtonText(R.string.buy);
                            dialog.setPositiveButtonClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Room id and login are checked again when confirm is tapped.
                                    // A room id of 0 or less, or a logged-out user, sends no
                                    // request.
                                    if (roomId > 0 && UserUtils.isAlreadyLogin()) {
                                        // This analytics event is recorded when confirm is tapped,
                                        // before the request result is known.
                                        MobclickAgent.onEvent(context, "传统直播间_守护_操作成功");
                                        // Both request callbacks dismiss this progress dialog.
                                        PromptUtils.showProgressDialog(context, R.string.committing);
                                        ShopAPI.buyGuard(UserUtils.getAccessToken(), roomId, guardType).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MountListResult>() {

                                            @Override
                                            public void onRequestFailure(MountListResult result) {
                                                onGuardBuyFailed(result);
                                            }

                                            @Override
                                            public void onRequestSuccess(MountListResult result) {
                                                onGuardBought(result);
                                            }

                                            public void onGuardBought(MountListResult result) {
                                                // 隐藏等待进度条
                                                PromptUtils.dismissProgressDialog();
                                                PromptUtils.showToast("恭喜您成功开通守护！");
                                                // Both refresh commands run only after a successful
                                                // purchase. This one reads the current room id from
                                                // LiveCommonData, not the captured roomId.
                                                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
                                                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST));
                                                // 友盟统计
                                                MobclickAgent.onEvent(context, "传统直播间_守护_开通成功");
                                            }

                                            public void onGuardBuyFailed(MountListResult result) {
                                                // 隐藏等待进度条
                                                PromptUtils.dismissProgressDialog();
                                                // 判断错误类型
                                                if (!AppUtils.checkErrorCode(result.getCode())) {
                                                    // The generic failure toast appears only when
                                                    // checkErrorCode returns false for the result code.
                                                    PromptUtils.showToast("开通守护失败，请重试！");
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            // The confirmation dialog is shown just before this dialog is
                            // dismissed below, so it stays on screen alone.
                            dialog.show();
                        }
                    }
                }
                else {
                    AppUtils.entryLoginActivity(context);
                }
                break;
            }
        }
        // Every click path ends here, including buy, recharge and login. This dialog therefore
        // always closes, and its dismiss listener fires.
        dismiss();
    }
}
