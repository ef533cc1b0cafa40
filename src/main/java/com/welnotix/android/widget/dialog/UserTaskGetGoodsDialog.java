/*
 * Shows up to three task rewards, each as an icon and a caption, with the reward type deciding how
 * a slot is filled. ButterKnife binds the annotated views in the constructor so showDetail can
 * fill them straight away. It binds them again in show, and dismiss releases them through the
 * UserTaskGetGoodsDialog_ViewBinding unbinder. Either of the two buttons or a touch outside the
 * dialog closes it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.TaskAwardResult;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class UserTaskGetGoodsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These fields are assigned by the binder, not by findViewById. They are null between dismiss
     * and the next show.
     */
    @BindView(R.id.mGiftImg1)
    ImageView mGiftImg1;
    @BindView(R.id.mGiftImg2)
    ImageView mGiftImg2;
    @BindView(R.id.mGiftImg3)
    ImageView mGiftImg3;

    @BindView(R.id.mGiftDesc1)
    TextView mGiftDesc1;
    @BindView(R.id.mGiftDesc2)
    TextView mGiftDesc2;
    @BindView(R.id.mGiftDesc3)
    TextView mGiftDesc3;

    @BindView(R.id.mGiftLayout3)
    RelativeLayout mGiftLayout3;

    /**
     * Holds the live binding. dismiss sets it to null after unbinding, so a second dismiss does
     * not call unbind again, which would throw.
     */
    private Unbinder unbinder;

    public UserTaskGetGoodsDialog(Context context, TaskAwardResult result) {
        super(context, R.layout.task_goods_dlg);
        // Must run before showDetail, which writes to the bound fields.
        unbinder = ButterKnife.bind(this);

        setCanceledOnTouchOutside(true);
        findViewById(R.id.id_dialog_dismiss).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);

        showDetail(result);
    }

    private void showDetail(TaskAwardResult result) {
        // A null result or an empty list leaves the layout untouched. Item 0 is read
        // unconditionally and item 1 only when present. The third slot is shown
        // and filled only for exactly three items.
        if (result != null && !result.getItems().isEmpty()) {
            mGiftLayout3.setVisibility(result.getItems().size() == 3 ? View.VISIBLE : View.GONE);

            showItem(result.getItems().get(0), mGiftDesc1, mGiftImg1);
            if (result.getItems().size() > 1) {
                showItem(result.getItems().get(1), mGiftDesc2, mGiftImg2);
            }
            if (result.getItems().size() == 3) {
                showItem(result.getItems().get(2), mGiftDesc3, mGiftImg3);
            }
        }
    }

    /**
     * Gift info is looked up by id for every item but is used only for GIFT. A GIFT with no known
     * info, a VIP item or any other type leaves the slot as laid out. For a gift with num 3, the
     * caption is the gift name, then 3, then a unit suffix, and the icon loads from the gift URL
     * with a default placeholder.
     */
    private void showItem(TaskAwardResult.Items item, TextView descTxt, ImageView imageView) {
        GiftUtils.GiftBaseInfo giftInfo = GiftUtils.getGiftInfo(item.getId());

        if ("GIFT".equals(item.getType())) {
            if (giftInfo != null) {
                descTxt.setText(giftInfo.getName() + item.getNum() + "个");
                ImageUtils.requestImage(imageView, giftInfo.getGiftUrl(), R.drawable.default_gift_icon);
            }

        } else if ("EXP".equals(item.getType())) {
            descTxt.setText("经验值" + item.getNum());
            imageView.setImageResource(R.drawable.expericence_icon);

        } else if ("VIP".equals(item.getType())) {

        } else if ("EQUIP_FRAGMENT".equals(item.getType())) {
            descTxt.setText("碎片 " + item.getNum() + "个");
            imageView.setImageResource(R.drawable.equip_fragment);
        }
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.id_dialog_dismiss:
            case R.id.close_btn:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Binds again after the base show, so a dialog shown again after dismiss has its fields set
     * again.
     */
    @Override
    public void show() {
        super.show();
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Unbinding after the base dismiss sets the view fields to null, so code that touches them
     * must wait for the next show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
