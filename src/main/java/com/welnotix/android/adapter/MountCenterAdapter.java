/*
 * Lays out a RecyclerView of mounts grouped by category. Each adapter position is either a
 * category header or a row of up to itemsPerRow mounts, and one inflated layout holds both, so
 * binding only toggles which half is visible. updateData supplies the categories, the per-category
 * mount lists keyed by category id, the position count and the reference time, then refreshes.
 * resolveItem walks the categories to turn a position into a header, a row slice, or null for an
 * empty category. Each mount slot gets a button state from 0 to 3, which picks its colours, text
 * and click action; clicks end in a Callback hook or open MountDetailsActivity.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.shop.MountDetailsActivity;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe: 坐骑列表适配器
 */
@Instrumented
public class MountCenterAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Mount lists keyed by category id cast to int; key 0 is read separately for the trailing
     * block after all categories.
     */
    private Map<Integer, List<MountListResult.MountItem>> mountsByCategory;
    private List<MountListResult.CategoriesItem> categories;
    /**
     * Id of the mount in use; an owned mount with this id gets button state 1, and the value is
     * passed on to the details screen.
     */
    private long currentMountId;
    /**
     * Reference time in milliseconds from the caller; a mount whose effective time is after it
     * counts as owned, and 0 turns that check off so every mount takes the unowned branches.
     */
    private long curMillis;
    /**
     * Number of positions reported to the RecyclerView, taken as given from updateData rather than
     * derived from the lists, so it must match what resolveItem can resolve.
     */
    private int totalCount;
    /**
     * Mount slots per row; it splits each category into rows and also sizes the ViewHolder arrays.
     */
    private int itemsPerRow;
    private Callback callback;
    /**
     * Pixel size passed to image loading for each mount cover, converted from dp once per adapter.
     */
    private int coverWidth = DisplayUtils.dp2px(100);
    private int coverHeight = DisplayUtils.dp2px(75);
    private int limitedEditionFlag = 0;//非0有绝版 0无绝版

    public MountCenterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every position is reported as full, whether it resolves to a header or to a row.
     */
    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    @Override
    public int getAdapterItemCount() {
        return totalCount;
    }

    public void setCurrentMountId(long mountId) {
        this.currentMountId = mountId;
    }

    /**
     * The position is mapped through getDataPosition before resolving. A null result (the row of
     * an empty category) and an empty slice both hide the header and the row. A header gets its
     * top layer only when it is not at adapter position 0.
     */
    @Override
    public void onExtendBindView(RecyclerView.ViewHolder baseHolder, int position) {
        ViewHolder holder = (ViewHolder) baseHolder;
        Object bindObj = this.resolveItem(getDataPosition(position));
        if (bindObj == null) {
            holder.listTabView.setVisibility(View.GONE);
            holder.titleTabView.setVisibility(View.GONE);
            return;
        }
        if (bindObj instanceof ArrayList) {
            if (((ArrayList<?>) bindObj).size() == 0) {
                holder.listTabView.setVisibility(View.GONE);
                holder.titleTabView.setVisibility(View.GONE);
            } else {
                bindMountRow(holder, (List<MountListResult.MountItem>) bindObj);
            }
        } else if (bindObj instanceof MountListResult.CategoriesItem) {
            bindCategoryHeader(holder, (MountListResult.CategoriesItem) bindObj, position > 0);
        }
    }

    /**
     * Every position uses the same layout, holding a title tab and a three-slot row. The holder
     * must be built after updateData, since its arrays are sized from itemsPerRow.
     */
    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.layout_mount_center_line, parent, false) : inflater.inflate(R.layout.layout_mount_center_line, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Hooks called from mount button clicks: state 0 leads to unlock or set-default, and state 1
     * leads to unset.
     */
    public interface Callback {
        void showSetDefaultDialog(MountListResult.MountItem mountItem);
        void showUnSetDialog(MountListResult.MountItem mountItem);
        void requestUnLockMount(long id);
    }

    /**
     * Keeps the given references as they are and refreshes all positions. Call it before any
     * ViewHolder is created: itemsPerRow sizes the holder arrays, and a value of 0 would make the
     * first slot assignment fail.
     */
    public void updateData(List<MountListResult.CategoriesItem> categories
            , Map<Integer, List<MountListResult.MountItem>> mountsByCategory
            , int totalCount, int itemsPerRow, long curMillis, int limitedEditionFlag, Callback callback) {
        this.mountsByCategory = mountsByCategory;
        this.categories = categories;
        this.totalCount = totalCount;
        this.itemsPerRow = itemsPerRow;
        this.curMillis = curMillis;
        this.callback = callback;
        this.limitedEditionFlag = limitedEditionFlag;
        this.notifyDataSetChanged();
    }

    /**
     * All three slots are hidden first so a recycled holder shows nothing from its last row, then
     * each mount in the slice reveals its slot. The icon always opens the details page (action 2).
     * Owned mounts get state 1 if current, else 0. Otherwise, mounts with an effective time that
     * are unlocked get 2, and unlocked mounts whose logged-in user has the level get 0. A user
     * level that is too low gives 3 with a level label, and the rest get 3.
     */
    private void bindMountRow(ViewHolder holder, List<MountListResult.MountItem> mounts) {
        holder.listTabView.setVisibility(View.VISIBLE);
        holder.titleTabView.setVisibility(View.GONE);
        if (mounts != null && mounts.size() > 0) {
            holder.mountViews[0].setVisibility(View.INVISIBLE);
            holder.mountViews[1].setVisibility(View.INVISIBLE);
            holder.mountViews[2].setVisibility(View.INVISIBLE);
            for (int i = 0; i < mounts.size(); i++) {
                holder.hintViews[i].setText(null);
                MountListResult.MountItem item = mounts.get(i);
                holder.icons[i].setOnClickListener(new mountItemOnClickListener(item, 2));
                holder.nameViews[i].setText(item.getName());
                holder.mountViews[i].setVisibility(View.VISIBLE);

                if (curMillis != 0 && item.getEffectiveTime() > curMillis) {
                    if (item.getId() == currentMountId) {
                        bindItemState(holder, i, 1, item);
                    } else {
                        bindItemState(holder, i, 0, item);
                    }
                    // Days left, rounded down then plus one, so a partial day counts as a whole
                    // one: 129600000 ms (1.5 days) gives 1 + 1 = 2, and 1 ms left gives 0 + 1 = 1.
                    int remain = (int) ((item.getEffectiveTime() - curMillis) / 86400000L) + 1;
                    setTextOrHide(holder.effectiveViews[i], String.format(context.getString(R.string.effective_time), remain));
                    holder.hintViews[i].setText(item.getExpRatioStr(context));
                } else {
                    setTextOrHide(holder.effectiveViews[i], null);
                    if (item.getEffectiveTime() > 0 && item.isUnlock()) {
                        bindItemState(holder, i, 2, item);
                    } else if (item.isUnlock() && UserUtils.isAlreadyLogin()) {
                        // The user's level is derived from total coin spend and compared with the
                        // mount's unlock level. The button still takes state 3, so it is disabled,
                        // but its text is the level name plus the unlock string.
                        if (LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData().getFinance().getCoinSpendTotal()).getLevel() < item.getUnlockLevel()) {
                            holder.hintViews[i].setText(item.getUnlockDesc() + getString2(R.string.mount_un_lock));
                            applyButtonState(holder, i, 3, item, LevelUtils.getLevelName(item.getUnlockLevel()) + getString2(R.string.mount_un_lock));
                        } else {
                            holder.hintViews[i].setText(item.getExpRatioStr(context));
                            bindItemState(holder, i, 0, item);
                        }
                    } else {
                        bindItemState(holder, i, 3, item);
                    }
                }
            }
        }
    }

    /**
     * Per-slot arrays are indexed by slot. The layout has exactly three slots, assigned by index 0
     * to 2, so the loop below expects itemsPerRow to be 3.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View titleTabView;
        private View mainLayer;
        private View listTabView;
        private TextView titleText;
        private View[] mountViews = new View[itemsPerRow];
        private ImageView[] icons = new ImageView[itemsPerRow];
        private TextView[] nameViews = new TextView[itemsPerRow];
        private TextView[] hintViews = new TextView[itemsPerRow];
        private RoundTextView[] effectiveViews = new RoundTextView[itemsPerRow];
        private RoundTextView[] buttons = new RoundTextView[itemsPerRow];

        public ViewHolder(View itemView) {
            super(itemView);
            titleTabView = itemView.findViewById(R.id.title_tab_view);
            mainLayer = itemView.findViewById(R.id.main_layer);
            listTabView = itemView.findViewById(R.id.list_tab_view);
            titleText = (TextView) itemView.findViewById(R.id.txt_plaza_title_name);
            itemView.findViewById(R.id.show_tag_title).setVisibility(View.GONE);
            mountViews[0] = itemView.findViewById(R.id.mount_left_view);
            mountViews[1] = itemView.findViewById(R.id.mount_center_view);
            mountViews[2] = itemView.findViewById(R.id.mount_right_view);

            for (int i = 0; i < itemsPerRow; i++) {
                icons[i] = (ImageView) mountViews[i].findViewById(R.id.mount_icon);
                nameViews[i] = (TextView) mountViews[i].findViewById(R.id.id_mount_name);
                hintViews[i] = (TextView) mountViews[i].findViewById(R.id.id_mount_hint);
                buttons[i] = (RoundTextView) mountViews[i].findViewById(R.id.id_mount_btn);
                effectiveViews[i] = (RoundTextView) mountViews[i].findViewById(R.id.id_mount_effective);
            }
        }
    }

    /**
     * Each category takes one header position plus ceil(size / itemsPerRow) rows, or one row when
     * empty; position is reduced by each category's share until it falls inside one. Example with
     * itemsPerRow 3, category A of 5 mounts and B of none: 0 is A's header, and 1 and 2 are A's
     * rows (mounts 0-2, then 3-4). 3 is B's header, 4 is null for B's empty row, and 5 reaches the
     * trailing block as 0.
     */
    private Object resolveItem(int position) {
        for (MountListResult.CategoriesItem item : categories) {
            if (position <= 0) {
                return item;
            }
            List<MountListResult.MountItem> tempList = mountsByCategory.get((int) item.getId());
            if (tempList == null) {
                // 若某分类下没有商品，移除该分类
                tempList = new ArrayList<>(0);
            }
            if (tempList.size() == 0 && position == 1) {
                return null;
            }
            if (position <= (int) Math.ceil((double) tempList.size() / itemsPerRow)) {
                return sliceMounts(tempList, position - 1);
            }
            position--;
            if (tempList.size() == 0) {
                position -= 1;
            } else {
                position -= (int) Math.ceil((double) tempList.size() / itemsPerRow);
            }
        }
        // After the categories comes a trailing block that uses the list under key 0. Its position
        // 0 is a header, titled only when limitedEditionFlag is non-zero, otherwise given status
        // false so it binds as hidden.
        List<MountListResult.MountItem> tempList = mountsByCategory.get(0);
        if (position == 0) {
            if(limitedEditionFlag == 0){
                return new MountListResult.CategoriesItem(null, false);
            }
            return new MountListResult.CategoriesItem("绝版珍藏座驾", true);
        }
        // Positions after the trailing header slice the key-0 list at row position - 1; anything
        // further yields a hidden header.
        if (position <= tempList.size()) {
            return sliceMounts(tempList, position - 1);
        }
        return new MountListResult.CategoriesItem(null, false);
    }

    /**
     * Returns the mounts at indexes row × itemsPerRow up to the next itemsPerRow, skipping indexes
     * past the end. With 5 mounts, itemsPerRow 3 and row 1, it returns mounts 3 and 4.
     */
    private List<MountListResult.MountItem> sliceMounts(List<MountListResult.MountItem> mounts, int position) {
        List<MountListResult.MountItem> tempList = new ArrayList<>(itemsPerRow);
        for (int i = 0; i < itemsPerRow; i++) {
            if (mounts.size() > itemsPerRow * position + i) {
                tempList.add(mounts.get(itemsPerRow * position + i));
            }
        }
        return tempList;
    }

    @Instrumented
    private class mountItemOnClickListener implements View.OnClickListener {
        private MountListResult.MountItem item;
        private int actionType;

        public mountItemOnClickListener(MountListResult.MountItem item, int type) {
            this.item = item;
            this.actionType = type;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, MountCenterAdapter.class);
            switch (actionType) {
                case 0:
                    // Action 0 serves owned and unowned mounts alike. Outside the owned window it
                    // asks the callback to unlock by id; inside it offers set-default unless the
                    // mount is already current.
                    if (curMillis == 0 || item.getEffectiveTime() <= curMillis) {
                        if (callback != null) {
                            callback.requestUnLockMount(item.getId());
                        }
                    } else {
                        if (item.getId() != currentMountId) {
                            if (callback != null) {
                                callback.showSetDefaultDialog(item);
                            }
                        }
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.showUnSetDialog(item);
                    }
                    break;
                case 2:
                    // The details screen receives the mount plus the reference time and current
                    // id, the same values this list uses to pick states.
                    Intent intent = new Intent(context, MountDetailsActivity.class);
                    intent.putExtra("INTENT_KEY_NAME", item);
                    intent.putExtra("INTENT_CURMILLIS_KEY", curMillis);
                    intent.putExtra("INTENT_CURMOUNT_KEY", currentMountId);
                    context.startActivity(intent);
                    break;
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * A header with status false hides its whole title tab; mainLayer shows only when hasMarginTop
     * is set.
     */
    private void bindCategoryHeader(ViewHolder viewHolder, MountListResult.CategoriesItem category, boolean hasMarginTop) {
        viewHolder.listTabView.setVisibility(View.GONE);
        if (category.getStatus()) {
            viewHolder.titleTabView.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(category.getName());
            viewHolder.mainLayer.setVisibility(hasMarginTop ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.titleTabView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes no text, so the state's default label is used.
     */
    private void bindItemState(ViewHolder viewHolder, int position, int actionType,
                               MountListResult.MountItem item) {
        applyButtonState(viewHolder, position, actionType, item, null);
    }

    /**
     * Sets the image, colours, text and click action for one slot from its state. States 0 and 2
     * use the button colour family, 1 and 3 the translucent black family, and only 3 disables the
     * button. Any colour a state does not set stays 0, and a non-empty text replaces the state's
     * default label.
     */
    private void applyButtonState(ViewHolder viewHolder, int position, int actionType,
                                  MountListResult.MountItem item, String text) {
        ImageView iconView = viewHolder.icons[position];
        String mountImageUrl = item.getPicUrl();
        // Only state 3 passes true for the third image argument.
        ImageUtils.requestImage(iconView, mountImageUrl, actionType > 2, coverWidth, coverHeight, R.drawable.img_room_def);
        if (actionType == 2) {
            viewHolder.hintViews[position].setText(item.getExpRatioStr(context));
        }
        RoundTextView button = viewHolder.buttons[position];
        // Re-enabled first, because holders are recycled and an earlier state 3 may have disabled
        // this button.
        button.setEnabled(true);
        RoundViewDelegate delegate = button.getDelegate();
        int borderColor = 0;
        int borderPressedColor = 0;
        int bgColor = 0;
        int bgPressedColor = 0;
        int textColor = 0;
        int textPressedColor = 0;
        String text2;
        switch (actionType) {
            case 0:
                text2 = text;
                bgColor = getColor2(R.color.color_btn_bg);
                borderColor = getColor2(R.color.color_btn_bg);
                bgPressedColor = getColor2(R.color.color_btn_pressed_bg);
                textColor = getColor2(R.color.white);
                textPressedColor = getColor2(R.color.white);
                borderPressedColor = getColor2(R.color.color_btn_pressed_bg);
                if (StringUtils.isEmpty(text2)) {
                    text2 = getString2(R.string.enable);
                }
                break;
            case 1:
                text2 = text;
                bgColor = getColor2(R.color.black_color_20);
                bgPressedColor = getColor2(R.color.black_color_30);
                textColor = getColor2(R.color.white);
                textPressedColor = getColor2(R.color.white);
                if (StringUtils.isEmpty(text2)) {
                    text2 = getString2(R.string.disable);
                }
                break;
            case 2:
                text2 = text;
                bgColor = getColor2(R.color.transparent);
                borderColor = getColor2(R.color.color_btn_bg);
                bgPressedColor = getColor2(R.color.color_btn_pressed_bg);
                textColor = getColor2(R.color.color_btn_bg);
                textPressedColor = getColor2(R.color.white);
                borderPressedColor = getColor2(R.color.color_btn_pressed_bg);
                if (StringUtils.isEmpty(text2)) {
                    text2 = getString2(R.string.now_active);
                }
                break;
            case 3:
                text2 = text;
                bgColor = getColor2(R.color.transparent);
                borderColor = getColor2(R.color.black_color_20);
                bgPressedColor = getColor2(R.color.black_color_30);
                textColor = getColor2(R.color.black_color_40);
                textPressedColor = getColor2(R.color.black_color_20);
                if (StringUtils.isEmpty(text2)) {
                    text2 = getString2(R.string.wait_active);
                }
                button.setEnabled(false);
                break;
            default:
                text2 = text;
                break;
        }
        delegate.setStrokeColor(borderColor);
        delegate.setStrokeWidth(1);
        // Only states 0 and 2 set a pressed border colour; the others reset it to 0.
        delegate.setStrokePressColor(borderPressedColor);
        delegate.setBackgroundColor(bgColor);
        delegate.setBackgroundPressColor(bgPressedColor);
        delegate.setTextPressColor(textPressedColor);
        button.setTextColor(textColor);
        button.setText(text2);
        // The button's action type equals its state, so in state 2 it opens the details page just
        // as the icon does.
        if (item != null) {
            button.setOnClickListener(new mountItemOnClickListener(item, actionType));
        }
    }

    /**
     * Empty or null text hides the label and clears it, so a recycled row does not keep an old
     * value.
     */
    private void setTextOrHide(TextView label, String text) {
        if (StringUtils.isEmpty(text)) {
            label.setVisibility(View.GONE);
            label.setText(null);
            return;
        }
        label.setVisibility(View.VISIBLE);
        label.setText(text);
    }

    private String getString2(@StringRes int resId) {
        return context.getResources().getString(resId);
    }

    private int getColor2(@ColorRes int resId) {
        return context.getResources().getColor(resId);
    }
}
