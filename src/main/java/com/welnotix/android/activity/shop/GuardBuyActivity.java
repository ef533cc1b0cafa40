/*
 * Shows a screen for buying guard status for one star. It has a header with the star's cover,
 * nickname and ID taken from intent extras, four purchase rows for 30, 90, 180 and 360 days, and
 * four privilege rows. The price is fetched from the server only when the user is logged in. The
 * purchase rows are filled in and given click handlers only after that request answers, whether it
 * succeeds or fails. Tapping a buy button checks login, coin balance and whether the user already
 * guards this star, then asks for confirmation before sending the purchase request; the result is
 * reported by toast and analytics events.
 */
package com.welnotix.android.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.config.GuardType;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GuardPriceResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class GuardBuyActivity extends BaseSlideClosableActivity
{
    private String mStarNickName;
    private String mRoomCover;
    /**
     * Star ID from the "star_id" extra, or -1 when the extra is missing. The confirm handler sends
     * no purchase unless the ID is above 0.
     */
    private long mStartId;
    /**
     * Price shown on every row and compared with the coin balance. It starts at 33300 and is
     * replaced only when the price request succeeds.
     */
    private long mNeedPrice = 33300L;
    /**
     * Chooses the buy button label: "续费" when true, "购买" when false. Only onResume assigns it, and
     * it sets it to false.
     */
    private boolean mIsAlreadMyGuardStar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mStartId = getIntent().getLongExtra("star_id", -1l);
        mStarNickName = getIntent().getStringExtra("star_nick_name");
        mRoomCover = getIntent().getStringExtra("room_cover");

        setContentView(R.layout.activity_guard_buy);
        ImageUtils.requestImage((ImageView) findViewById(R.id.img_guard_star_head), mRoomCover, Integer.MAX_VALUE, Integer.MAX_VALUE,
                R.drawable.default_user_bg);
        ((TextView) findViewById(R.id.txt_guard_star_name)).setText(StringUtils.isEmpty(mStarNickName) ? "" : mStarNickName);
        ((TextView) findViewById(R.id.txt_guard_star_id)).setText("ID：" + mStartId);
        // Runs before the privilege rows are set up, but its result arrives later through a
        // callback, and the price rows are built there.
        getGuardPrice();

        initPrivilegeItems();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the flag and relabels all four buy buttons from it each time the screen resumes,
        // so they read "购买".
        mIsAlreadMyGuardStar = false;
        // 重新设置
        ((Button) findViewById(R.id.layout_guard_price_item_30).findViewById(R.id.btn_guard_item_buy)).setText(mIsAlreadMyGuardStar ? "续费"
                : "购买");
        ((Button) findViewById(R.id.layout_guard_price_item_90).findViewById(R.id.btn_guard_item_buy)).setText(mIsAlreadMyGuardStar ? "续费"
                : "购买");
        ((Button) findViewById(R.id.layout_guard_price_item_180).findViewById(R.id.btn_guard_item_buy)).setText(mIsAlreadMyGuardStar ? "续费"
                : "购买");
        ((Button) findViewById(R.id.layout_guard_price_item_360).findViewById(R.id.btn_guard_item_buy)).setText(mIsAlreadMyGuardStar ? "续费"
                : "购买");
    }

    private void initPriceItems()
    {
        // All four rows get the same mNeedPrice. Only the days text, the discount text and the
        // GuardType passed to the purchase differ between them.
        initPriceItem(R.id.layout_guard_price_item_30, GuardType.DAY_30);
        initPriceItem(R.id.layout_guard_price_item_90, GuardType.DAY_90);
        initPriceItem(R.id.layout_guard_price_item_180, GuardType.DAY_180);
        initPriceItem(R.id.layout_guard_price_item_360, GuardType.DAY_360);
    }

    private void getGuardPrice()
    {
        // Without a login no request is made, so initPriceItems never runs. The price rows then
        // keep their layout contents and have no buy listeners.
        if (UserUtils.isAlreadyLogin())
        {
            PublicAPI.requestGuardPrice(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GuardPriceResult>()
            {
                @Override
                public void onRequestFailure(GuardPriceResult baseResult)
                {
                    onPriceLoadFailed(baseResult);
                }

                @Override
                public void onRequestSuccess(GuardPriceResult baseResult)
                {
                    onPriceLoaded(baseResult);
                }

                public void onPriceLoaded(GuardPriceResult result)
                {
                    // Replaces the default price with the server value before rebuilding the rows,
                    // so both the row text and the later balance check use it.
                    mNeedPrice = result.getPrice();
                    initPriceItems();
                }

                public void onPriceLoadFailed(GuardPriceResult result)
                {
                    // Rows are still built on failure, using whatever mNeedPrice already holds,
                    // which is 33300 on the first load.
                    initPriceItems();
                }
            });
        }
    }

    private void initPriceItem(int layoutResId, final GuardType type)
    {
        View itemView = findViewById(layoutResId);
        // Every row hides its bottom divider first. The 360-day row then switches it to INVISIBLE,
        // so it keeps the space without showing a line.
        itemView.findViewById(R.id.divider_guard_buy_item_bottom).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.txt_guard_buy_days)).setText(type.getDays());
        ((TextView) itemView.findViewById(R.id.txt_guard_buy_price)).setText(StringUtils.formatNumber(mNeedPrice) + "柠檬");
        ((TextView) itemView.findViewById(R.id.txt_guard_buy_discount)).setText(type.getDisCountInfo());
        if (type == GuardType.DAY_360)
        {
            itemView.findViewById(R.id.divider_guard_buy_item_bottom).setVisibility(View.INVISIBLE);
        }
        Button buyButton = (Button) itemView.findViewById(R.id.btn_guard_item_buy);
        buyButton.setText(mIsAlreadMyGuardStar ? "续费" : "购买");
        buyButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Login is checked again when the button is tapped. Without it, the else branch
                // shows a toast and opens the login screen.
                if (UserUtils.isAlreadyLogin())
                {
                    final UserInfo userInfo = UserUtils.getUserInfo().getData();
                    // A missing finance record counts as 0 coins. For example, with the default
                    // price of 33300, any balance below that, including none, opens the recharge
                    // screen instead of buying.
                    long coinNum = userInfo.getFinance() != null ? userInfo.getFinance().getCoinCount() : 0;
                    if (coinNum < mNeedPrice)
                    {
                        PromptUtils.showToast("余额不足!");
                        AppUtils.entryRechargeActivity(GuardBuyActivity.this);
                    }
                    else if (UserUtils.isRoomGuard(mStartId))
                    {
                        // The dialog is skipped entirely when ActivityManager reports this
                        // activity as inactive.
                        if (ActivityManager.instance().isActivityActive(GuardBuyActivity.this))
                        {
                            // Single-button notice that closes on a back press or a touch outside
                            // it.
                            StandardPromptDialog standardPromptDialog = new StandardPromptDialog(GuardBuyActivity.this, null);
                            standardPromptDialog.setBackPressedClosed(true);
                            standardPromptDialog.setCanceledOnTouchOutside(true);

                            standardPromptDialog.setPromptText(getResources().getString(R.string.repeat_guard_limit));
                            standardPromptDialog.setConfirmButtonText(getResources().getString(R.string.confirm));
                            standardPromptDialog.show();
                        }
                    }
                    else
                    {
                            StandardDialog standardDialog = new StandardDialog(GuardBuyActivity.this);
                            // Built from the same mNeedPrice shown on the row, followed by the
                            // nickname and the GuardType days and discount text.
                            standardDialog.setContentText("将花费 " + StringUtils.formatNumber(mNeedPrice) + " 柠檬"
                                    + "守护 " + mStarNickName + " " + type.getDays() + type.getDisCountInfo());
                            standardDialog.setPositiveButtonTextResId(R.string.buy);
                            standardDialog.setPositiveButtonClickListener(new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // An ID of -1 from a missing extra, or 0, stops here with no
                                    // request and no message.
                                    if (mStartId > 0)
                                    {
                                        // Login is checked a third time at confirm time, through
                                        // checkLogin rather than isAlreadyLogin.
                                        if (UserUtils.checkLogin())
                                        {
                                            // This analytics event is logged when the request is
                                            // sent, before its result is known.
                                            MobclickAgent.onEvent(GuardBuyActivity.this, "传统直播间_守护_操作成功");
                                            // The progress dialog opened here is dismissed in both
                                            // result handlers below.
                                            PromptUtils.showProgressDialog(GuardBuyActivity.this, R.string.committing);
                                            ShopAPI.buyGuard(UserUtils.getAccessToken(), mStartId, type)
                                                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MountListResult>()
                                                    {
                                                        @Override
                                                        public void onRequestSuccess(MountListResult baseResult)
                                                        {
                                                            onGuardOpenSuccess(baseResult);
                                                        }

                                                        @Override
                                                        public void onRequestFailure(MountListResult baseResult)
                                                        {
                                                            onGuardOpenFailure(baseResult);
                                                        }

                                                        public void onGuardOpenSuccess(MountListResult result)
                                                        {
                                                            PromptUtils.dismissProgressDialog();
                                                            PromptUtils.showToast("恭喜您成功开通守护！");
                                                            // After a successful purchase, issues
                                                            // REQUEST_MY_GUARD_STAR_LIST through CommandCenter.
                                                            // The MountListResult itself is not read.
                                                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST));
                                                            MobclickAgent.onEvent(GuardBuyActivity.this, "传统直播间_守护_开通成功");
                                                        }

                                                        public void onGuardOpenFailure(MountListResult result)
                                                        {
                                                            // Dismissed before the error code is checked, so the
                                                            // progress dialog closes on every failure.
                                                            PromptUtils.dismissProgressDialog();

                                                            // The generic toast and failure event follow only
                                                            // when checkErrorCode returns false for the code.
                                                            if (!AppUtils.checkErrorCode(result.getCode()))
                                                            {
                                                                PromptUtils.showToast("开通守护失败，请重试！");
                                                                MobclickAgent.onEvent(GuardBuyActivity.this, "传统直播间_守护_开通失败");
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                            standardDialog.show();
                    }
                }
                else
                {
                    PromptUtils.showToast("您还没有登录！");
                    AppUtils.entryLoginActivity(GuardBuyActivity.this);
                }
            }
        });
    }

    private void initPrivilegeItems()
    {
        initPrivilege(R.id.layout_guard_privilege_text, R.drawable.ic_guard_privilege_text, R.string.guard_privilege_text_title,
                R.string.guard_privilege_text_content);
        initPrivilege(R.id.layout_guard_privilege_mount, R.drawable.ic_guard_privilege_mount, R.string.guard_privilege_mount_title,
                R.string.guard_privilege_mount_content);
        initPrivilege(R.id.layout_guard_privilege_kick, R.drawable.ic_guard_privilege_kick, R.string.guard_privilege_kick_title,
                R.string.guard_privilege_kick_content);
        // The label privilege uses the king-guard icon rather than a dedicated privilege icon.
        initPrivilege(R.id.layout_guard_privilege_label, R.drawable.ic_king_guard, R.string.guard_privilege_label_title,
                R.string.guard_privilege_label_content);
    }

    private void initPrivilege(int layoutResId, int iconResId, int titleResId, int contentResId)
    {
        View privilegeView = findViewById(layoutResId);
        ((ImageView) privilegeView.findViewById(R.id.img_guard_privilege)).setImageResource(iconResId);
        ((TextView) privilegeView.findViewById(R.id.txt_guard_privilege_title)).setText(titleResId);
        ((TextView) privilegeView.findViewById(R.id.txt_guard_privilege_content)).setText(contentResId);
        // Only the label row hides its bottom divider with INVISIBLE, the same treatment the
        // 360-day price row gets.
        if (layoutResId == R.id.layout_guard_privilege_label)
        {
            privilegeView.findViewById(R.id.divider_guard_privilege_bottom).setVisibility(View.INVISIBLE);
        }

    }
}
