/*
 * Builds the content of a payment-option selection dialog inside a given Window: a title bar with
 * an optional close button, and a ListView of choices. AlertParams collects the settings, and
 * apply copies them into a controller through its setters. installContent must run after the
 * window holds the layout with topPanel and select_list_view, because it looks those views up. The
 * DialogPayType decides the divider, which row views are shown, and whether a footer row that
 * opens CardPayActivity is added. Tapping a row hands the chosen object and the stored view to the
 * OnPayItemClickListener, then dismisses the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.BankType;
import com.welnotix.android.cloudapi.config.CardType;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.pay_platform.CardPayActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Instrumented
public class AlertController {
    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;
    private CharSequence mTitle;
    private TextView mTitleView;
    /**
     * Read once in setupTitle, so a change made after installContent does not reach the close
     * button.
     */
    private boolean mCanClose;
    private List<?> mPaySelectItemList;
    /**
     * Compared with each row's displayed name, or with the raw string for price rows, to decide
     * which row's check box is ticked.
     */
    private String mSelection;
    private DialogPayType mPayType;

    /**
     * Passed back unchanged as the first argument of onPayItemClick, so the listener can tell
     * which view opened the dialog.
     */
    public View mView;
    public OnPayItemClickListener mItemClick;

    public AlertController(Context context, DialogInterface di, Window window) {
        this.mContext = context;
        this.mDialogInterface = di;
        this.mWindow = window;
    }

    public void setClose(boolean close) {
        this.mCanClose = close;
    }

    /**
     * With no type set, none of the BANK, CARD or PRICE branches apply: rows use the plain
     * divider, show the image and payTxt2, and have no footer.
     */
    public void setDialogType(DialogPayType payType) {
        this.mPayType = payType;
    }

    /**
     * When the title view already exists, the new title appears at once; otherwise it is stored
     * and shown by setupTitle during installContent.
     */
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setItemClickListener(View view, OnPayItemClickListener itemClick) {
        this.mView = view;
        this.mItemClick = itemClick;
    }

    public void setListData(List<?> listData) {
        this.mPaySelectItemList = listData;
    }

    public void setSelection(String selection) {
        this.mSelection = selection;
    }

    /**
     * Returns true when a title is shown. A null or empty title hides the whole top panel, and the
     * close button goes with it.
     */
    private boolean setupTitle(final RelativeLayout topPanel) {
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView = (TextView) topPanel.findViewById(R.id.title);
            mTitleView.setText(mTitle);
            //收起按钮
            topPanel.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, AlertController.class);
                    if (mDialogInterface != null) {
                        mDialogInterface.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            topPanel.findViewById(R.id.img_close_dialog).setVisibility(mCanClose ? View.VISIBLE : View.GONE);
            return true;
        } else {
            topPanel.setVisibility(View.GONE);
        }
        return false;
    }

    private void setupListView(final ListView listView) {
        listView.setFadingEdgeLength(0);
        // Price lists use the line divider drawable; every other type uses the plain list divider.
        listView.setDivider(mContext.getResources().getDrawable(mPayType == DialogPayType.PRICE ? R.drawable.list_view_line_divider : R.drawable.list_divider));
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHeaderDividersEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(view, position, AlertController.class);
                // mItemClick must already be set by setItemClickListener, or this throws. The
                // position indexes mPaySelectItemList directly because the list has no header
                // view, and the footer cannot be selected.
                mItemClick.onPayItemClick(mView, mPaySelectItemList.get(position));
                mDialogInterface.dismiss();
                MethodInfo.onItemClickEnd();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Only bank-type lists get an extra footer row, which opens the card payment screen and
        // closes the dialog.
        if (mPayType == DialogPayType.BANK) {
            View v = XMLParseInstrumentation.inflate(mContext, R.layout.pay_select_footer, null);
            View footerView = v.findViewById(R.id.pay_footer);
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, AlertController.class);
                    Intent intent = new Intent(mContext, CardPayActivity.class);
                    mContext.startActivity(intent);
                    mDialogInterface.dismiss();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The footer is added as not selectable, so tapping it never reaches onItemClick; only
            // its own click listener runs.
            listView.addFooterView(v, null, false);
            listView.setFooterDividersEnabled(false);
        }

        // The adapter is set after the footer is added, because older Android versions require
        // footers to be added before setAdapter.
        listView.setAdapter(new PaySelectAdapter());
    }

    /**
     * Call this once the window's content view is in place; both lookups return null before that,
     * and the setup methods would then throw.
     */
    public void installContent() {
        final RelativeLayout topPanel = (RelativeLayout) mWindow
                .findViewById(R.id.topPanel);
        setupTitle(topPanel);
        ListView listView = (ListView) mWindow
                .findViewById(R.id.select_list_view);
        setupListView(listView);
    }

    /**
     * Builder-side holder for dialog settings; its fields are copied into an AlertController by
     * apply.
     */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public List<?> mListData;
        public DialogPayType mType;
        public String mSelect;
        public boolean mCanClose;
        public View mView;
        public OnPayItemClickListener mItemClick;

        public AlertParams(Context context) {
            this.mContext = context;
        }

        /**
         * mCanClose is always copied, while the other fields are copied only when non-null, so
         * earlier values on the controller are kept. The click listener is passed only together
         * with a non-null mView, which means a null mView leaves row clicks with no listener.
         */
        public void apply(AlertController dialog) {
            dialog.setClose(mCanClose);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }

            if (mListData != null) {
                dialog.setListData(mListData);
            }

            if (mType != null) {
                dialog.setDialogType(mType);
            }

            if (mSelect != null) {
                dialog.setSelection(mSelect);
            }

            if (mView != null) {
                dialog.setItemClickListener(mView, mItemClick);
            }
        }
    }

    /**
     * BANK shows the icon, the title and the hint; CARD shows the icon and the single-line title;
     * PRICE shows only the single-line title.
     */
    public enum DialogPayType {
        BANK, CARD, PRICE
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
     * as the row's tag.
     */
    private class ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView payImg; // 支付选项图标
        private TextView payTxt; // 支付选项标题
        private TextView payHint; // 支付选项提示信息
        private TextView payTxt2; // 单行支付选项标题
        private CheckBox payCheck; // 选中标志

        public void initItemView(View convertView) {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.pay_dialog_item);
            payImg = (ImageView) convertView.findViewById(R.id.pay_img);
            payTxt = (TextView) convertView.findViewById(R.id.pay_txt);
            payHint = (TextView) convertView.findViewById(R.id.pay_hint);
            payTxt2 = (TextView) convertView.findViewById(R.id.pay_txt2);
            payCheck = (CheckBox) convertView.findViewById(R.id.pay_check);
        }
    }

    @Instrumented
    private class PaySelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as empty instead of throwing.
            return mPaySelectItemList == null ? 0 : mPaySelectItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaySelectItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = null;
            ViewHolder holder = null;
            View view;
            // A new row is inflated and tagged with its holder; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater from = LayoutInflater.from(mContext);
                if (!(from instanceof LayoutInflater)) {
                    view = from.inflate(R.layout.pay_select_item, null);
                } else {
                    view = (View) XMLParseInstrumentation.inflate(from, R.layout.pay_select_item, null);
                }
                holder.initItemView(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Visibility and the check state are reset on every bind, because a recycled row still
            // carries the state of the item it showed before.
            holder.payImg.setVisibility(mPayType == DialogPayType.PRICE ? View.GONE
                    : View.VISIBLE);
            holder.payTxt2.setVisibility(mPayType == DialogPayType.BANK ? View.GONE
                    : View.VISIBLE);
            holder.payTxt.setVisibility(mPayType == DialogPayType.BANK ? View.VISIBLE
                    : View.GONE);
            holder.payHint.setVisibility(mPayType == DialogPayType.BANK ? View.VISIBLE
                    : View.GONE);
            holder.payCheck.setChecked(false);

            // 设置数据
            Object obj = getItem(position);
            // PayType and CardType rows fill the same views for each dialog type; the selection
            // matches on the item's name.
            if (obj instanceof PayType) {
                final PayType payType = (PayType) getItem(position);
                text = payType.getName();

                if (mPayType == DialogPayType.BANK) {
                    holder.payImg.setImageResource(payType.getImage());
                    holder.payTxt.setText(text);
                    holder.payHint.setText(payType.getHint());
                } else if (mPayType == DialogPayType.CARD) {
                    holder.payImg.setImageResource(payType.getImage());
                    holder.payTxt2.setText(text);
                } else if (mPayType == DialogPayType.PRICE) {
                    holder.payTxt2.setText(text);
                }

                if (mSelection != null && mSelection.equals(text)) {
                    holder.payCheck.setChecked(true);
                }
            } else if (obj instanceof CardType) {
                final CardType cardType = (CardType) getItem(position);
                text = cardType.getName();

                if (mPayType == DialogPayType.BANK) {
                    holder.payImg.setImageResource(cardType.getImage());
                    holder.payTxt.setText(text);
                    holder.payHint.setText(cardType.getHint());
                } else if (mPayType == DialogPayType.CARD) {
                    holder.payImg.setImageResource(cardType.getImage());
                    holder.payTxt2.setText(text);
                } else if (mPayType == DialogPayType.PRICE) {
                    holder.payTxt2.setText(text);
                }

                if (mSelection != null && mSelection.equals(text)) {
                    holder.payCheck.setChecked(true);
                }
            } else if (obj instanceof String && mPayType == DialogPayType.PRICE) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 56, mContext
                                .getResources().getDisplayMetrics()));
                holder.itemLayout.setLayoutParams(layoutParams);
                text = (String) getItem(position);

                if (mSelection != null && mSelection.equals(text)) {
                    holder.payCheck.setChecked(true);
                }

                holder.payTxt2.setText(text + "元");
            } else if (obj instanceof BankType) {
                final BankType bankType = (BankType) getItem(position);
                text = bankType.getName();

                holder.payImg.setImageResource(bankType.getImage());
                holder.payTxt2.setText(text);

                holder.payImg.setVisibility(View.VISIBLE);
                holder.payTxt2.setVisibility(View.VISIBLE);
                if (mSelection != null && mSelection.equals(text)) {
                    holder.payCheck.setChecked(true);
                }

            }

            return view;
        }
    }
}
