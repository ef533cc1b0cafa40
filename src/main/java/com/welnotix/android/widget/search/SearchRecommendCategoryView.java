/*
 * Category strip for the search page. It inflates a layout that holds a FlowLayout and fills it
 * with one styled TextView chip per CategoryItem. addCategoryListItem replaces all current chips
 * and shows the strip. Each chip carries its item as its tag. A click sends a tracking event built
 * from the chip's list index and name, then gives the tagged item to the registered
 * OnItemClickListener.
 */
package com.welnotix.android.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 搜索页面顶部分类
 */
public class SearchRecommendCategoryView extends RelativeLayout {

    private Context mContext;

    protected FlowLayout contentLayout;
    protected OnItemClickListener mOnItemClickListener;

    public SearchRecommendCategoryView(Context context) {
        this(context, null);
    }

    public SearchRecommendCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SearchRecommendCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.search_recommend_category_layout, this);
        contentLayout = findViewById(R.id.id_recommend_catgory);
        // The strip starts empty: null clears the flow layout and makes the strip visible.
        this.addCategoryListItem(null);
    }

    /**
     * Collapsing passes 3 to the flow layout's specifyLines, and expanding calls its
     * restoreLayout.
     */
    public void setCategoryCollapsed(boolean collapsed) {
        if (collapsed) {
            contentLayout.specifyLines(3);
        } else {
            contentLayout.restoreLayout();
        }
    }


    /**
     * Does nothing until contentLayout has been found. Sizes in dp are converted to pixels, giving
     * a chip 28 dp tall with a 12 dp top margin, an 8 dp right margin and 12 dp side padding.
     */
    private void addCategoryItem(final CategoryItem item, int index) {
        if (contentLayout != null) {
            TextView textView = new TextView(getContext());
            textView.setText(item.getmItemName());
            textView.setTag(item);
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#FF292929"));
            textView.setBackgroundResource(R.drawable.search_category_bg);
            textView.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(28));
            lp.setMargins(0, DisplayUtils.dp2px(12), DisplayUtils.dp2px(8), 0);

            textView.setPadding(DisplayUtils.dp2px(12),0,DisplayUtils.dp2px(12),0);

            //埋点
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // index is the chip's position in the list given to addCategoryListItem. It is
                    // formatted with the "000" pattern and appended to the fixed event prefix.
                    String s = StringUtils.formatNumber("000", index);
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A014t02l" + s, item.getmItemName());
                    if (mOnItemClickListener != null) {
                        // Reads the item back from the tag set above, which is the same object the
                        // click handler captured.
                        CategoryItem categoryItem = (CategoryItem) v.getTag();
                        mOnItemClickListener.onClickItem(categoryItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            contentLayout.addView(textView, lp);
        }
    }


    /**
     * Existing chips are always removed first, so each call replaces the strip. Null or an empty
     * list leaves the strip empty but visible. Chips are added in list order, each with its index.
     */
    public void addCategoryListItem(List<CategoryItem> listItems) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            if (listItems != null && listItems.size() > 0) {
                for (int i = 0; i < listItems.size(); i++) {
                    addCategoryItem(listItems.get(i),i);
                }
            }
        }
        setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onClickItem(CategoryItem poster);
    }

    /**
     * Data holder for one chip. The name becomes the chip's text; this view reads none of the
     * other fields, which reach the listener with the item.
     */
    public static class CategoryItem {
        private String mItemName;
        private long mTagID;//分类Id

        private long gotoType;//跳转类型
        private String gotoVale;//跳转值
        private int order;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getmItemName() {
            return mItemName;
        }

        public void setmItemName(String mItemName) {
            this.mItemName = mItemName;
        }

        public long getmTagID() {
            return mTagID;
        }

        public void setmTagID(long mTagID) {
            this.mTagID = mTagID;
        }

        public long getGotoType() {
            return gotoType;
        }

        public void setGotoType(long gotoType) {
            this.gotoType = gotoType;
        }

        public String getGotoVale() {
            return gotoVale;
        }

        public void setGotoVale(String gotoVale) {
            this.gotoVale = gotoVale;
        }
    }
}
