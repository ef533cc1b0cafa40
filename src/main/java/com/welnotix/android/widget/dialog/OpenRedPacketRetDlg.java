/*
 * Shows what an opened red packet gave: setRedPacketData stores a type string, an amount text and
 * an item id, then refreshView picks one of two layouts and the icon to display. CASH shows the
 * money layout with the amount. The other recognised types show the icon layout with the amount as
 * a count, and take the icon from a drawable, from GiftUtils by item id, or from the cached mount
 * list. The i_know button dismisses the dialog, and every click on it is reported to the
 * sensorsdata click aspect.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.DinNumTextView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 打开红包结果弹窗
 */

public class OpenRedPacketRetDlg extends BaseDialog implements View.OnClickListener{

    /**
     * Describes onClick for the click aspect. It is built once per class load and shared by every
     * dialog instance.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    private LinearLayout moneyLayout;
    private LinearLayout iconLayout;
    private TextView moneyValueText;
    private TextView withDrawTipText;
    private DinNumTextView iconNumText;
    private ImageView redPacketIcon;

    private String redPacketType;
    private String amountText;
    private int itemId;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OpenRedPacketRetDlg.java", OpenRedPacketRetDlg.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.dialog.OpenRedPacketRetDlg", "android.view.View", "v", "", "void"), 133);
    }

    /**
     * An outside tap does not close this dialog, so the user has to act on its own controls.
     */
    public OpenRedPacketRetDlg(Context context) {
        super(context, R.layout.open_red_packet_dlg);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        moneyValueText = (TextView) findViewById(R.id.money_value_tv);
        withDrawTipText = (TextView) findViewById(R.id.with_draw_tip);
        iconNumText = (DinNumTextView) findViewById(R.id.icon_num);
        redPacketIcon = (ImageView) findViewById(R.id.redpacket_icon_iv);
        findViewById(R.id.i_know).setOnClickListener(this);
        // The entry and exit animation style is set once per dialog, in the same pass that binds
        // the views.
        getWindow().setWindowAnimations(R.style.OpenRedPacketAnimationDialog);
    }

    /**
     * Views already exist from the constructor, so the call can render at once. A later call
     * overwrites all three fields and renders again.
     */
    public void setRedPacketData(String type, String amount, int itemId) {
        this.redPacketType = type;
        this.itemId = itemId;
        this.amountText = amount;
        refreshView();
    }

    private void refreshView() {
        // A null or empty type, or a type that matches no case, changes nothing, so a reused
        // dialog keeps its previous content.
        if (!TextUtils.isEmpty(redPacketType)) {
            switch (redPacketType) {
                case "CASH":
                    withDrawTipText.setText("已存入您的账户");
                    moneyValueText.setText(amountText);
                    moneyLayout.setVisibility(View.VISIBLE);
                    iconLayout.setVisibility(View.GONE);
                    break;
                case "SPALL":
                    withDrawTipText.setText("已存入您的账户");
                    redPacketIcon.setImageResource(R.drawable.redpacket_icon_spall);
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns a null amount into the text "null" instead of
                    // passing null to setText.
                    iconNumText.setText(""+amountText);
                    break;
                case "EXP":
                    withDrawTipText.setText("已发放至您的账号");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    redPacketIcon.setImageResource(R.drawable.red_packet_exp);
                    iconNumText.setText(""+amountText);
                    break;
                case "LEMON_WATER":
                    withDrawTipText.setText("已发放至您的礼物背包");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    // Gift-style types load the icon from the item id's URL at 50 by 44 dp,
                    // converted to pixels, with default_free_gift as the placeholder.
                    String url =GiftUtils.getGiftImageUrl(itemId);
                    ImageUtils.requestImage(redPacketIcon, url,DisplayUtils.dp2px(50),DisplayUtils.dp2px(44), R.drawable.default_free_gift);
                    iconNumText.setText(""+amountText);
                    break;
                case "WEEK_STAR":
                    withDrawTipText.setText("已发放至您的礼物背包");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    String weekUrl =GiftUtils.getGiftImageUrl(itemId);
                    ImageUtils.requestImage(redPacketIcon,weekUrl,DisplayUtils.dp2px(50),DisplayUtils.dp2px(44), R.drawable.default_free_gift);
                    iconNumText.setText(""+amountText);
                    break;
                case "GIFT":
                    withDrawTipText.setText("已发放至您的礼物背包");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    url = GiftUtils.getGiftImageUrl(itemId);
                    ImageUtils.requestImage(redPacketIcon,url,DisplayUtils.dp2px(50),DisplayUtils.dp2px(44), R.drawable.default_free_gift);
                    iconNumText.setText(""+amountText);
                    break;
                case "CAR":
                    withDrawTipText.setText("已发放至您的账号");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    // The icon URL comes from the cached mount list. When the cache returns null,
                    // no image is requested and the icon keeps its previous image.
                    MountListResult listResult = UserCache.INSTANCE.getMountList();
                    if (listResult != null) {
                        List<MountListResult.MountItem> datas = listResult.getNoSaleDataList();
                        String carUrl  = "";
                        for (MountListResult.MountItem item: datas) {
                            // The first item with a matching id wins and the loop stops there. If
                            // no id matches, carUrl keeps its initial value.
                            if (item.getId() == itemId) {
                                carUrl = item.getPicUrl();
                                break;
                            }
                        }
                        ImageUtils.requestImage(redPacketIcon, carUrl,DisplayUtils.dp2px(50),DisplayUtils.dp2px(44), R.drawable.default_free_gift);
                    }
                    iconNumText.setText(""+amountText);
                    break;
                case "VIP":
                    withDrawTipText.setText("已发放至您的账号");
                    moneyLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    redPacketIcon.setImageResource(R.drawable.vip);
                    iconNumText.setText(""+amountText);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Builds the JoinPoint before handling the click, so the finally block below can
            // report it even if dismiss throws.
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
            try {
                switch (view.getId()) {
                    case R.id.i_know:
                        // i_know is the only handled id. Any other id does nothing, but it is
                        // still reported in the finally block.
                        dismiss();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, so the original throwable propagates unchanged. The returned
            // type only lets this be written as a throw.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable pass out of onClick, which declares no
     * exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
