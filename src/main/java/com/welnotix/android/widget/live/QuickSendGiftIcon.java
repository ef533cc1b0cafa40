/*
 * A quick-send gift button for the live room that shows the selected gift and its count and sends
 * that gift on tap. While attached, it listens on the DataChangeNotification hub for gift
 * selection, input-method open and close, and chat page changes, and onDataChanged routes each
 * event to a handler. Two flags decide visibility: showEnabled is cleared by a long press and set
 * again by a new gift selection, and hiddenByChatPage is set when the chat page value leaves 1–3.
 * showIcon honours both flags, while hideIcon and applyGiftSelection change visibility directly.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShowUiUtils;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class QuickSendGiftIcon extends RelativeLayout implements OnDataChangeObserver {

    /**
     * Selected gift; null means none is chosen, and a tap then opens the gift panel instead of
     * sending.
     */
    private GiftListResult.Gift gift;

    /**
     * Count and target passed to GiftUtils.sendGift; a null selection resets them to 1 and 0.
     */
    private Integer giftCount;

    private Long targetId;

    private ImageView giftImage;

    private TextView countText;

    /**
     * Cleared by a long press so later show requests (input method closed, chat page back in
     * range) leave the icon hidden; only a new gift selection sets it again.
     */
    private boolean showEnabled = true;

    /**
     * True while the chat page value is outside 1–3; it blocks showIcon and also stops
     * applyGiftSelection from making the icon visible.
     */
    private boolean hiddenByChatPage = false;

    public QuickSendGiftIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view subscribes only while attached; onDetachedFromWindow unregisters it, so a detached
     * view gets no updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both ids, because applyGiftSelection writes to these views
        // directly.
        this.giftImage = (ImageView) this.findViewById(R.id.quick_gift_image);
        this.countText = (TextView) this.findViewById(R.id.quick_send_count);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: logged in with a gift sends it with the stored count and target;
                // logged in without one opens the gift panel and logs an event; logged out shows
                // the login dialog.
                if (UserUtils.isAlreadyLogin()) {
                    if (gift != null) {
                        GiftUtils.sendGift(getContext(), targetId, gift, giftCount, giftImage, false);
                    } else {
                        ShowUiUtils.showGiftPanel(getContext(), null);
                        MobclickAgent.onEvent(getContext(), "礼物弹出框点击", "快捷送礼进入礼物面板");
                    }
                } else {
                    LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getSendGiftLoginText());
                }

                // This analytics event is sent on every tap, whichever branch ran; a JSON error is
                // only printed.
                try {
                    JSONObject data = new JSONObject();
                    data.put("client_type", "Android");
                    data.put("type", SensorsConfig.LiveRoomType.FASTER_GIFT.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("live_room", data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                setVisibility(View.INVISIBLE);
                showEnabled = false;
                return true;
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object param) {
        if (IssueKey.SELECT_GIFT.equals(key)) {
            applyGiftSelection(param);
        } else if (IssueKey.INPUT_METHOD_OPENED.equals(key)) {
            hideIcon();
        } else if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            showIcon();
        } else if (IssueKey.CHAT_PAGE_CHANGE.equals(key)) {
            // Page values 1, 2 and 3 show the icon, and anything else, e.g. 0 or 4, hides it. The
            // flag is cleared before showIcon so that its check can pass.
            if (((Integer) param) > 0 && ((Integer) param) < 4) {
                hiddenByChatPage = false;
                showIcon();
            } else {
                hideIcon();
                hiddenByChatPage = true;
            }
        }
    }

    private void showIcon() {
        // A user long-press hide (showEnabled false) or a chat page hide takes priority over show
        // requests.
        if (showEnabled && !hiddenByChatPage)
            this.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves both flags alone, so a later showIcon can bring the icon back.
     */
    private void hideIcon() {
        if (this.getVisibility() == View.VISIBLE)
            this.setVisibility(View.INVISIBLE);
    }

    private void applyGiftSelection(Object param) {
        // A null selection means no gift, count 1 and target 0; otherwise param must be an
        // Object[] holding the Gift, an Integer count and a Long target id, in that order.
        if (param == null) {
            this.gift = null;
            giftCount = 1;
            targetId = 0L;
        }
        else {
            Object[] objs = (Object[]) param;
            this.gift = (GiftListResult.Gift) objs[0];
            giftCount = (Integer) objs[1];
            targetId = (Long) objs[2];
        }

        // No gift shows the default send-gift drawable; a gift loads its picture URL with
        // Integer.MAX_VALUE for both size limits and the default gift background drawable.
        if (this.gift == null) {
            ImageUtils.loadImageResource(this.giftImage, R.drawable.img_send_gift_default);
        } else {
            ImageUtils.requestImage(this.giftImage, this.gift.getPicUrl() , Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_default_gift_bg);
        }

        // For example, a count of 10 shows ×10.
        countText.setText("×" + giftCount);

        // A selection shows the icon again and sets showEnabled, undoing a long-press hide, unless
        // the chat page has hidden it.
        if (!hiddenByChatPage) {
            setVisibility(View.VISIBLE);
            showEnabled = true;
        }
    }
}
