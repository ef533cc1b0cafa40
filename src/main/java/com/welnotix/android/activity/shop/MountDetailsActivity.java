/*
 * Shows one mount from the launching intent: its picture, name, description, attribute cells and a
 * single bottom button whose look and action depend on whether the mount is owned. onCreate reads
 * the item, the reference time and the in-use mount id from the extras. initViews then builds the
 * page, and setBuyButton picks one of four button types, which setMountButtonText renders and
 * wires up. Clicks either send commands through the shared command center or open the buy dialog,
 * and success events come back through the reflective command map to update mCurMountId before a
 * redraw. Both buying and unlocking end in buySuccess, which writes a new effective time into the
 * item and redraws.
 */
package com.welnotix.android.activity.shop;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.dialog.BuyMountDialog;
import com.welnotix.android.widget.dialog.MountPromptDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.widget.shop.MountBuySuccessDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 坐骑详情
 */
@NBSInstrumented
@EnableDragToClose()
public class MountDetailsActivity extends ActionBarActivity implements View.OnClickListener, BuyMountDialog.CallBack {
    /**
     * Extra keys read in onCreate: the serialized mount item, the reference time in milliseconds
     * that expiry is measured against, and the id of the mount currently in use.
     */
    public static final String INTENT_KEY_NAME = "INTENT_KEY_NAME";
    public static final String INTENT_CURMILLIS_KEY = "INTENT_CURMILLIS_KEY";
    public static final String INTENT_CURMOUNT_KEY = "INTENT_CURMOUNT_KEY";

    public NBSTraceUnit _nbs_trace;

    /**
     * Mount shown on this page; buySuccess overwrites its effective time so that later renders see
     * the new expiry.
     */
    private MountListResult.MountItem mountItem;
    /**
     * Reference time from the caller. A value of 0 makes setBuyButton treat the mount as not
     * owned. It is only assigned in onCreate, so remaining days are always measured from the time
     * passed at launch.
     */
    private long mCurMillis;
    /**
     * Id of the mount in use; compared with mountItem's id to choose between the enable and
     * disable buttons, and replaced by command callbacks.
     */
    private long mCurMountId;


    private ImageView mMountImageView;
    private TextView mMountNameTextView;
    private TextView mMountGetHelpTextView;

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Maps success events to the public methods below by name, so these strings must match
        // those method names and their parameter types; unset and set-default results share
        // updateMountState.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_MODIFY_MOUNT_NAME_SUCCESS, "updateMountName")
                .build(CommandID.UN_SET_MOUNT_SUCCESS, "updateMountState")
                .build(CommandID.SET_DEFAULT_MOUNT_SUCCESS, "updateMountState")
                .build(CommandID.UN_LOCK_MOUNT_SUCCESS, "unLockMountSuccess");
    }

    /**
     * Runs on a rename success event; only the title text changes, while mountItem keeps its
     * stored name.
     */
    public void updateMountName(String mountName) {
        mMountNameTextView.setText(getString(R.string.mount_name, mountName));
    }

    /**
     * Receives the in-use id after a set or unset and redraws; when the id equals this mount's id,
     * the owned branch renders the disable button, otherwise enable.
     */
    public void updateMountState(Long id) {
        mCurMountId = id;
        setBuyButton();
    }
    /**
     * Records the new in-use id before buySuccess redraws, so the button matches the new current
     * mount. The unlock grants the item's award days.
     */
    public void unLockMountSuccess(Long id) {
        mCurMountId = id;
        if (mountItem != null) {
            buySuccess(mountItem.getAwardDays());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the extras check so that each early return can still close it.
        NBSTraceEngine.startTracing(getClass().getName());
        Bundle mBundle = getIntent().getExtras();
        // Without extras the activity calls super.onCreate and closes, and it still ends the create
        // trace so instrumentation calls stay paired.
        if (mBundle == null) {
            super.onCreate(savedInstanceState);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // All three extras are read before the item is checked. A missing item closes the page
        // after super.onCreate, which an activity must call before onCreate returns.
        mountItem = (MountListResult.MountItem) mBundle.get(INTENT_KEY_NAME);
        mCurMillis = (long) mBundle.get(INTENT_CURMILLIS_KEY);
        mCurMountId = (long) mBundle.get(INTENT_CURMOUNT_KEY);
        if(mountItem == null){
            super.onCreate(savedInstanceState);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.activity_mount_details);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews(){

        mMountImageView = findViewById(R.id.id_mount_img);
        mMountNameTextView = findViewById(R.id.id_mount_name_tv);
        mMountGetHelpTextView = findViewById(R.id.id_mount_get_help_tv);
        mMountNameTextView.setText(getString(R.string.mount_name,mountItem.getName()));

        // Attribute cells are added only here; later events call setBuyButton again but not this,
        // so cells are never duplicated.
        setMountPro();

        mMountGetHelpTextView.setText(mountItem.getDesc());

        setBuyButton();
    }

    /**
     * Chooses the button type. If the mount is owned and unexpired (mCurMillis set and effective
     * time after it), it shows disable when in use, otherwise enable, both with days left. A
     * positive effective time that is not after mCurMillis on an unlockable mount gives renew. An
     * unlockable mount with no effective time, for a logged-in user, gives wait-active with a
     * level name if the level is too low, else enable with award days. Anything else gives plain
     * wait-active.
     */
    private void setBuyButton(){
        RoundTextView bottomBuyButton = findViewById(R.id.id_mount_details_bottom_bt);
        if(mCurMillis != 0 && mountItem.getEffectiveTime() > mCurMillis) {
            //已获得
            int days = (int)((mountItem.getEffectiveTime() - mCurMillis) / (24 * 60 * 60 * 1000))  + 1;
            String leftTimeStr = String.format(getString(R.string.mount_overdue_time), days);
            if(mountItem.getId() == mCurMountId) {
                //当前正在使用
                setMountButtonText(bottomBuyButton, 1, null, leftTimeStr);
            } else {
                setMountButtonText(bottomBuyButton, 0, null, leftTimeStr);
            }
        } else if (mountItem.getEffectiveTime() > 0 && mountItem.isUnlock()) {
            setMountButtonText(bottomBuyButton, 2);
        } else if (mountItem.isUnlock() && UserUtils.isAlreadyLogin()) {
            // The user's level comes from total coins spent. For example, unlock level 5 against
            // user level 3 shows level 5's name plus the unlock suffix on a disabled button.
            if(LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel() < mountItem.getUnlockLevel()) {
                setMountButtonText(bottomBuyButton, 3, LevelUtils.getLevelName(mountItem.getUnlockLevel()) + getString(R.string.mount_un_lock), null);
            } else {
                String leftTimeStr = String.format(getString(R.string.mount_overdue_time), mountItem.getAwardDays());
                setMountButtonText(bottomBuyButton, 0, null, leftTimeStr);
            }
        } else {
            setMountButtonText(bottomBuyButton, 3);
        }
    }
    //0 enable; 1 disable; 2 renew; 3 wait active
    private void setMountButtonText(RoundTextView bottomBuyButton, int type) {
        setMountButtonText(bottomBuyButton, type, null, null);
    }

    private void setMountButtonText(final RoundTextView bottomBuyButton, int type, String text, String leftTimeStr) {
        // The picture is reloaded on every render, sized to full screen width and a third of
        // screen height; the third argument is true only for type 3.
        ImageUtils.requestImage(mMountImageView, mountItem.getPicUrl(), type > 2, DisplayUtils.widthPixels, DisplayUtils.heightPixels / 3, R.drawable.default_mount_img);
        // Re-enabled first because an earlier wait-active render may have disabled the button;
        // only type 3 turns it off again.
        bottomBuyButton.setEnabled(true);
        RoundViewDelegate delegate = bottomBuyButton.getDelegate();
        int backgroundColor;
        int backgroundPressColor;
        // Stroke starts at 0, a fully transparent ARGB int, so type 1 keeps it. The default case
        // zeroes the other colors for types outside 0 to 3.
        int strokeColor = 0;
        int textColor;
        int textPressColor;
        switch (type) {
            case 0:
                backgroundColor = getResColor(R.color.sliding_tab_live);
                strokeColor = getResColor(R.color.sliding_tab_live);
                backgroundPressColor = getResColor(R.color.sliding_tab_live_80p);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                if(StringUtils.isEmpty(text)) {
                    text = getString(R.string.enable);
                }
                break;
            case 1:
                backgroundColor = getResColor(R.color.black_color_20);
                backgroundPressColor = getResColor(R.color.black_color_30);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                if(StringUtils.isEmpty(text)) {
                    text = getString(R.string.disable);
                }
                break;
            case 2:
                backgroundColor = getResColor(R.color.sliding_tab_live);
                strokeColor = getResColor(R.color.sliding_tab_live);
                backgroundPressColor = getResColor(R.color.sliding_tab_live_80p);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                if(StringUtils.isEmpty(text)) {
                    text = getString(R.string.now_active);
                }
                break;
            case 3:
                backgroundColor = getResColor(R.color.black_color_20);
                strokeColor = getResColor(R.color.transparent);
                backgroundPressColor = getResColor(R.color.black_color_20);
                textColor = getResColor(R.color.white);
                textPressColor = getResColor(R.color.white);
                if(StringUtils.isEmpty(text)) {
                    text = getString(R.string.wait_active);
                }
                bottomBuyButton.setEnabled(false);
                break;
            default:backgroundColor = 0;backgroundPressColor = 0;textColor = 0;textPressColor = 0;break;
        }
        SpannableString str;
        // A remaining-time suffix is joined with a space and drawn at 80% size from the end of the
        // label. For a 6-character label and " 5 days", the span covers indexes 6 to 13, including
        // the space.
        if(StringUtils.isEmpty(leftTimeStr)) {
            str = new SpannableString(text);
        } else {
            str = new SpannableString(text + " " + leftTimeStr);
            str.setSpan(new RelativeSizeSpan(0.8f), text.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        delegate.setStrokeColor(strokeColor);
        delegate.setStrokeWidth(1);
        delegate.setBackgroundColor(backgroundColor);
        delegate.setBackgroundPressColor(backgroundPressColor);
        delegate.setTextPressColor(textPressColor);
        bottomBuyButton.setTextColor(textColor);
        bottomBuyButton.setText(str);
        // Each render replaces the listener with a new one that captures this render's type; type
        // 3 has no case, matching its disabled button.
        if(mountItem != null) {
            bottomBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    switch (type){
                        case 0:
                            // On a mount that is not owned or has expired, enable asks to unlock
                            // it; on an owned one it sets it as default unless it is already in
                            // use. Results return through the command map.
                            if(mCurMillis == 0 || mountItem.getEffectiveTime() <= mCurMillis) {
                                CommandCenter.instance().exeCommand(new Command(CommandID.UN_LOCK_MOUNT, mountItem.getId()));
                            } else {
                                if(mountItem.getId() != mCurMountId) {
                                    CommandCenter.instance().exeCommand(new Command(CommandID.SET_DEFAULT_MOUNT, mountItem.getId()));
                                }
                            }
                            break;
                        case 1:
                            CommandCenter.instance().exeCommand(new Command(CommandID.UN_SET_MOUNT));
                            break;
                        case 2:
                            // Renewal is refused with a toast when the item is not renewable, or
                            // when its status and putable flags are both false. Otherwise the buy
                            // dialog opens, and its CallBack methods below lead to the purchase.
                            if(!mountItem.isRenew() || (!mountItem.getStatus() && !mountItem.isPutable())){
                                PromptUtils.showLongToast(getString(R.string.mount_buy_fail));
                            } else {
                                new BuyMountDialog(MountDetailsActivity.this, mountItem).show();
                            }
                            break;
                    }
                    // Tracking runs after the command so that the enter/exit pair brackets the
                    // whole handler.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }



    private int getResColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * Adds up to three attribute cells, each zero-width with weight 1 so they split the row
     * equally. With a preview picture and an H5 link but no experience bonus, two cells take half
     * the width each.
     */
    private void setMountPro() {
        LinearLayout mountProLayer = findViewById(R.id.mount_pro_layer);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if(!StringUtils.isEmpty(mountItem.getPicPreUrl())) {
            mountProLayer.addView(createProView(R.string.mount_attribute_cool_show_effect, R.drawable.mount_attribute_cool_show_img), layoutParams);

        }
        if(mountItem.getExpRatioPer() != 0) {
           // The experience percentage is the format argument; a value of 0 hides this cell.
           mountProLayer.addView(createProView(getString(R.string.mount_attribute_experience_addition, mountItem.getExpRatioPer()), R.drawable.mount_attribute_experience_addition_img), layoutParams);
        }
        if(!StringUtils.isEmpty(mountItem.getH5Url())) {
            mountProLayer.addView(createProView(R.string.mount_attribute_special_effect, R.drawable.mount_attribute_special_effect_img), layoutParams);
        }
    }

    /**
     * str is either a string resource id (Integer) or ready text; any other type leaves the label
     * empty. The icon sits above the centered single-line label, with 8 dp side margins and 8 dp
     * drawable padding.
     */
    private View createProView(Object str, int drawable) {
        RelativeLayout proView = new RelativeLayout(MountDetailsActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.leftMargin = DisplayUtils.dp2px(8);
        layoutParams.rightMargin = DisplayUtils.dp2px(8);
        TextView textView = new TextView(MountDetailsActivity.this);
        if(str instanceof Integer) {
            textView.setText((int)str);
        } else if(str instanceof String) {
            textView.setText((String)str);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextColor(getResources().getColor(R.color.black_color_60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.micro_text_size));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        textView.setCompoundDrawablePadding(DisplayUtils.dp2px(8));
        proView.addView(textView, layoutParams);
        return proView;
    }
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showPromptDialog(CharSequence text, int buttonText, StandardPromptDialog.OnPositiveButtonClickListener onPositiveButtonClickListener) {
        // Buy-flow dialogs appear only while ActivityManager reports this activity as current, so
        // callbacks that arrive after the user navigates away show nothing.
        if (ActivityManager.instance().isCurrentActivity(this)) {
            StandardPromptDialog globalDialog = new StandardPromptDialog(this, onPositiveButtonClickListener);
            globalDialog.setConfirmButtonVisibility(true);
            globalDialog.setCanceledOnTouchOutside(true);
            globalDialog.setPromptText(text);
            globalDialog.setConfirmButtonText(getResources().getString(buttonText));
            globalDialog.show();
        }
    }
    @Override
    public void showMountBuyDialog(int buttonResId, MountListResult.MountItem mountItem) {
        if (ActivityManager.instance().isCurrentActivity(this)) {
            MountPromptDialog globalDialog = new MountPromptDialog(MountDetailsActivity.this, mountItem, mListener);
            globalDialog.setTextContent(getBuyMountSpan(R.string.sure_to_buy_mount, mountItem));
            globalDialog.setPositiveText(getResources().getString(buttonResId));
            globalDialog.show();
        }
    }

    /**
     * The confirm listener receives an Object and casts it to a mount item; requestBuyMount
     * answers a null item with the login prompt.
     */
    private MountPromptDialog.OnConfirmBuyMountListener mListener = new MountPromptDialog.OnConfirmBuyMountListener() {
        @Override
        public void onConfirmBuyMountListener(Object object) {
            requestBuyMount((MountListResult.MountItem)object);
        }
    };

    /**
     * Without an access token, a login or an item, this shows the login prompt instead of sending
     * a request. Otherwise a progress dialog stays up until one of the two callbacks dismisses it.
     */
    private void requestBuyMount(MountListResult.MountItem mountItem) {
        String accessToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(accessToken) || !UserUtils.isAlreadyLogin() || mountItem == null) {
            AppUtils.showLoginAlertDialog(this);
            return;
        }
        PromptUtils.showProgressDialog(MountDetailsActivity.this, getResources().getString(R.string.buying_mount_prompt_txt));
        Map<String, String> headers = new HashMap<>();
        boolean isMyMount = UserUtils.isMyMount(mountItem.getId());
        ShopAPI.buyMount(accessToken, mountItem.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // On success the owned-mount list and the user info are refreshed, and the page
                // treats the purchase as 30 days.
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MOUNT_LIST));
                RequestUtils.requestUpdateUserInfo(MountDetailsActivity.this, false, false, false, false, true, false);
                PromptUtils.dismissProgressDialog();
                // buySuccess(30) sets the effective time to mCurMillis plus 29 days, which
                // setBuyButton then shows as 30 days left.
                buySuccess(30);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A network-error toast appears only for codes that checkErrorCode rejects; a
                // not-enough-money code also requests a user info update.
                if (!AppUtils.checkErrorCode(baseResult.getCode()))
                    PromptUtils.showToast(R.string.internet_error);
                if(baseResult.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                    RequestUtils.requestUpdateUserInfo(MountDetailsActivity.this, false, false, false, false, true, false);
                }
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Highlights the first occurrence of the name in the formatted text. A format of "Buy %s?"
     * with the name "Wolf" gives "Buy Wolf?", colored from index 4 to 8.
     */
    private SpannableString getBuyMountSpan(int resId, MountListResult.MountItem mountItem) {
        String format = String.format(getString(resId), mountItem.getName());
        SpannableString spannableString = new SpannableString(format);
        int spanStartIndex = format.indexOf(mountItem.getName());
        int spanEndIndex = spanStartIndex + mountItem.getName().length();
        ForegroundColorSpan span = new ForegroundColorSpan(getResColor(R.color.award_coin_str_color));
        spannableString.setSpan(span, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Writes a new expiry into the item and redraws, then shows the success dialog only if this
     * activity is current.
     */
    private void buySuccess(int days) {
        // Counts today as the first day: 30 days gives mCurMillis + 29 × 86400000 ms, which
        // setBuyButton shows as 30 days. For 1 day or less the time becomes 1, so for any
        // mCurMillis of 0 or more the owned branch is not taken.
        mountItem.setEffectiveTime(days <= 1 ? 1 : mCurMillis + ((days - 1) * (1000L * 60 * 60 * 24)));
        setBuyButton();
        if (ActivityManager.instance().isCurrentActivity(this)) {
            MountBuySuccessDialog mountBuySuccessDialog = new MountBuySuccessDialog(this);
            mountBuySuccessDialog.refreshDialogView(mountItem);
            mountBuySuccessDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each touch is reported to gesture instrumentation before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides wrap each super call with instrumentation calls; onStart and
        // onStop report to the application state monitor first.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
