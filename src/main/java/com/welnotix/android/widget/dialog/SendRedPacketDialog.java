/*
 * Shows a dialog where the user picks a red packet type, a packet count and, for the praise type,
 * a recipient, then sends it. Row click handlers on SelectButton children write the picks into
 * mRedpacketType, mRedpacketCount and mPraiseRedPacketTarget. A text field can overwrite the count
 * with a typed number, and every count change redraws the price as count times coinPrice. show()
 * seeds the defaults before displaying, and the send button reports the choice and broadcasts
 * ISSUE_SEND_RED_PACKET. onStop wipes the values only when the dialog closed without sending, so
 * after a send the getters still return the choice.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.utils.BaseTextWatcher;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.SelectButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.InvocationTargetException;

/**
 * 发送红包弹窗
 */
public class SendRedPacketDialog extends BaseDialog {
    public static  volatile boolean IS_CLICK_SHOW=false;
    /**
     * Coin cost of one packet, fixed for the dialog's life; it is multiplied by the count for the
     * price line and formatted into tvCoinPrice.
     */
    private final long coinPrice;

    @BindView(R.id.llRedpacketType)
    LinearLayout llRedpacketType;
    @BindView(R.id.llRedpacketCount)
    LinearLayout llRedpacketCount;
    @BindView(R.id.tvPraiseRedPacketHint)
    TextView tvPraiseRedPacketHint;
    @BindView(R.id.tvPraiseRedPacketTitle)
    TextView tvPraiseRedPacketTitle;
    @BindView(R.id.llPraiseRedPacketTarget)
    LinearLayout llPraiseRedPacketTarget;
    @BindView(R.id.etInputCount)
    EditText etInputCount;
    @BindView(2131298070)
    ImageView imgClose;
    @BindView(R.id.redpacketUnitPrice)
    TextView redpacketPrice;
    @BindView(R.id.tvCoinPrice)
    TextView tvCoinPrice;
    @BindView(R.id.btnSendRedPacket)
    Button btnSendRedPacket;

    /**
     * Type values matched against the bind values of the type row's buttons; PRAISE_RED_PACKE_TYPE
     * is the one that reveals the target row and gives a non-zero id.
     */
    private static final int RED_PACKE_TYPE = 0;
    private static final int PRAISE_RED_PACKE_TYPE = 1;
    private int mRedpacketType;
    private int mPraiseRedPacketTarget;
    private int mRedpacketCount;
    private String mPriceStr;

    /**
     * True while the dialog is open and unsent (set by show and by the close button), false after
     * a successful send; onStop reads it to decide whether to wipe the selection.
     */
    private volatile boolean isReset;

    /**
     * Bind values of the praise target buttons: getId compares against MY_SELF only, so any value
     * other than 1 selects the star.
     */
    private static final int MY_SELF = 1;
    private static final int STAR = 0;

    public SendRedPacketDialog(Context context, long coinPrice) {
        super(context, R.layout.layout_send_redpacket_dialog);
        this.coinPrice = coinPrice;
        // Binding must come before init(), which attaches listeners to these view fields and would
        // otherwise find them null.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Each row gets one shared listener, attached to every SelectButton child; the clicked
     * button's bind value becomes the chosen type, target or count.
     */
    private void addGroupClickListener() {

        setOnClickListener(llRedpacketType, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SendRedPacketDialog.class);
                // The type choice toggles the praise-only views, and setViewProperties then tags
                // the type buttons for tracking.
                mRedpacketType = getBindValue(v);
                setShowContent(mRedpacketType);
                setViewProperties(llRedpacketType);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOnClickListener(llPraiseRedPacketTarget, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SendRedPacketDialog.class);
                mPraiseRedPacketTarget = getBindValue(v);
                // Reports a different event code depending on whether the current user or the star
                // was picked.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(mPraiseRedPacketTarget == MY_SELF
                        ? "Atc052b003" : "Atc052b004");
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOnClickListener(llRedpacketCount, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SendRedPacketDialog.class);
                mRedpacketCount = getBindValue(v);
                // A preset count redraws the price and clears any typed count, so the preset and
                // the field never both look active.
                setUnitPrice(mRedpacketCount);
                resetInputStyle();

                // Only the presets 50, 100 and 200 report a click event; any other bind value
                // reports nothing.
                if (mRedpacketCount == 50) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b005");
                } else if (mRedpacketCount == 100) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b006");
                } else if (mRedpacketCount == 200) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b007");
                }

                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // During a live broadcast the second type button is made unclickable; this runs after
        // setOnClickListener above, which would have made it clickable again. A press only shows a
        // hint toast, and returning false leaves the touch to normal handling.
        if (LiveCommonData.getLiveState()) {
            View childAt = llRedpacketType.getChildAt(1);
            childAt.setClickable(false);
            childAt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PromptUtils.showToast(R.string.redpacket_send_star_hint);
                    }
                    return false;
                }
            });
        }
    }

    private int getBindValue(View v) {
        // A null view yields 0, the normal type or star target; the cast assumes a SelectButton,
        // which holds because listeners go only on SelectButton children.
        if (v == null) return 0;
        SelectButton selectButton = (SelectButton) v;
        return selectButton.getBindValue();
    }

    private void setViewProperties(ViewGroup view) {
        final int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof SelectButton) {
                SelectButton sb = (SelectButton) childAt;
                // A bind value of 1 gets the first tracking id, and every other value gets the
                // second.
                boolean isSelf = (sb.getBindValue() == 1);
                SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(childAt, isSelf ? "Atc052t01b001" : "Atc052t01b002");
            }
        }
    }

    private void resetInputStyle() {

            // The cursor is only turned on by the field's touch handler, so a hidden cursor means
            // the field was never activated and there is nothing to reset.
            if (!isCursorVisible()) return;
            // Clearing fires onTextChanged with empty text, which the watcher skips, so the preset
            // count just chosen is kept.
            this.etInputCount.setText("");
            this.etInputCount.setCursorVisible(false);
            this.etInputCount.setHint(R.string.redpacket_btn_customize);
            InputMethodUtils.hideSoftInput(etInputCount);
            this.etInputCount.setBackgroundDrawable
                    (etInputCount.getContext().getResources().getDrawable(R.drawable.shape_btn_red_bg));
    }

    private boolean isCursorVisible() {
        // From API 16 the method is public; older versions reach it by reflection, and any
        // reflection failure returns false, treating the field as inactive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return etInputCount.isCursorVisible();
        }
        try {
            return (Boolean) ReflectUtils.getMethod(etInputCount.getClass(), "isCursorVisible").invoke(etInputCount);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void handleInputListener() {
        etInputCount.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped so clearing keeps the last count. Typing 75 sets the count
                // to 75 and the price to 75 times coinPrice.
                if (!TextUtils.isEmpty(s)) {
                    mRedpacketCount = Integer.valueOf(s.toString());
                    setUnitPrice(mRedpacketCount);
                }
            }
        });

        // Starts with the cursor hidden, which resetInputStyle reads as "field not in use".
        etInputCount.setCursorVisible(false);

        etInputCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The first touch deselects the presets, shows the cursor and swaps the hint for
                // blank spaces. Returning false lets the EditText still take focus and open the
                // keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearCountSelected();
                    etInputCount.setCursorVisible(true);
                    etInputCount.setHint("             ");
                }

                return false;
            }
        });

        etInputCount.setOnClickListener(v -> {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b005");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Deselects every child of the count row and gives the input field the selected background,
     * marking typed input as the active choice.
     */
    private void clearCountSelected() {
        int childCount = llRedpacketCount.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = llRedpacketCount.getChildAt(i);
            childAt.setSelected(false);
        }

        etInputCount.setBackgroundDrawable
                (etInputCount.getContext().getResources().getDrawable(R.drawable.shape_btn_red_selected_bg));
    }


    private void init() {
        // Loaded before any listener can fire, because setUnitPrice formats with it.
        mPriceStr = getContext().getString(R.string.redpacket_price);
        addGroupClickListener();
        handleInputListener();

        //初始化监听
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SendRedPacketDialog.class);
                // Closing without sending sets isReset so onStop wipes the selection.
                isReset = true;
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //确认按钮点击，通知发送红包
        btnSendRedPacket.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SendRedPacketDialog.class);
                // Counts under 50 are rejected with a toast, including the 0 left by an earlier
                // unsent close; the tracking end calls are repeated here because of the early
                // return.
                if (mRedpacketCount < 50) {
                    PromptUtils.showToast(R.string.redpacket_send_less_hint);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Clearing isReset keeps the chosen values through onStop, so code reacting to the
                // broadcast below can read them from the getters.
                isReset = false;

                // Reports the count, whether it is a praise packet, and the recipient id from
                // getId.
                SensorsUtils.getInstance().reportRedpacketCount(mRedpacketCount, mRedpacketType == PRAISE_RED_PACKE_TYPE, getId());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEND_RED_PACKET);

                dismiss();

                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs on every dismissal, whether from the close button or after a send.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b010");
            }
        });
    }

    /**
     * The normal type gives 0. The praise type gives the current user's id when the target is
     * MY_SELF, otherwise the live room's star id.
     */
    private long getId() {
        long id = 0;
        if (mRedpacketType != PRAISE_RED_PACKE_TYPE) {
            // 普通红包
            return id;
        }

        id = mPraiseRedPacketTarget == MY_SELF ? UserUtils.getUserId() : LiveCommonData.getStarId();
        return  id;
    }

    /**
     * Children that are not SelectButton, such as plain labels, get no listener.
     */
    private void setOnClickListener(ViewGroup viewGroup, View.OnClickListener listener) {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof SelectButton) {
                childAt.setOnClickListener(listener);
            }
        }
    }

    private void initDefaultValue() {
        // Marks the fresh dialog as unsent and makes 50 the default count, so the price line shows
        // 50 times coinPrice; the type resets to normal and the target to self.
        isReset = true;
        setUnitPrice(50);
        resetValue(50);
        tvCoinPrice.setText(String.format(getContext().getResources().getString(R.string.redpacket_unit_price), coinPrice));
        // Flags this dialog as open in LiveRoomDialogUtils; onStop clears the flag.
        LiveRoomDialogUtils.setState(LiveRoomDialogUtils.SendRedPacketDialog, true);
    }

    private void setShowContent(int viewId) {

        // Only the praise type shows the hint, title and target row; any other value hides all
        // three.
        if (viewId == PRAISE_RED_PACKE_TYPE) { // 点赞红包
            tvPraiseRedPacketHint.setVisibility(View.VISIBLE);
            tvPraiseRedPacketTitle.setVisibility(View.VISIBLE);
            llPraiseRedPacketTarget.setVisibility(View.VISIBLE);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b001");
        } else { //普通红包
            tvPraiseRedPacketHint.setVisibility(View.GONE);
            tvPraiseRedPacketTitle.setVisibility(View.GONE);
            llPraiseRedPacketTarget.setVisibility(View.GONE);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b002");
        }
    }

    private void setUnitPrice(int redCount) {
        // coinPrice is a long, so the product is computed as a long, e.g. 100 packets at 10 coins
        // each formats 1000 into mPriceStr.
        redpacketPrice.setText(String.format(mPriceStr, redCount * coinPrice));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only an unsent close zeroes the count; after a send the choice stays readable, and the
        // next show seeds 50 again anyway.
        if (isReset) {
            resetValue(0);
        }
        LiveRoomDialogUtils.setState(LiveRoomDialogUtils.SendRedPacketDialog, false);
    }

    public void resetValue(int defaultCount) {
        mRedpacketCount = defaultCount;
        mRedpacketType = RED_PACKE_TYPE;
        // 1 equals MY_SELF, so the default praise target is the current user.
        mPraiseRedPacketTarget = 1;
    }

    /**
     * These getters are how other code reads the choice, typically after ISSUE_SEND_RED_PACKET is
     * broadcast.
     */
    public int getRedpacketType() {
        return mRedpacketType;
    }

    public int getPraiseRedPacketTarget() {
        return mPraiseRedPacketTarget;
    }

    public int getRedpacketCount() {
        return mRedpacketCount;
    }

    @Override
    public void show() {
        // Defaults are applied even if the dialog ends up not shown below.
        initDefaultValue();

        Activity activity = ActivityManager.INSTANCE.scanForActivity(getContext());
        // The dialog is shown, and the screen view reported, only when an Activity can be found
        // from the context and it is not finishing.
        if (activity != null && !activity.isFinishing()) {
            SensorsUtils.getInstance().reportAppViewScreen("Atc052");
            super.show();
        }
    }
}
