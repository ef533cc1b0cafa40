/*
 * Wraps a ToutiaoMarqueeView, inflated from a layout into this frame, and hands it a list of title
 * entries. The marquee builds its pages from the list and starts cycling through them.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.MMTopTitleResult;

import java.util.List;

public class MMTopTitleView extends FrameLayout {
    private Context context;
    private View contentView;
    private ToutiaoMarqueeView marqueeView;
    private List<MMTopTitleResult.Data> dataList;

    public MMTopTitleView(Context context) {
        super(context);
        initView(context);
    }

    public MMTopTitleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public void setData(List<MMTopTitleResult.Data> list){
        // Lists with fewer than four entries are ignored, which leaves both the marquee and
        // dataList untouched. Otherwise the marquee gets one page per pair of entries, so four
        // entries give two pages.
        if (list == null || list.size() < 4) {
            return;
        }
        dataList = list;
        marqueeView.setViews(list);
        marqueeView.startFlipping();
    }

    private void initView(Context context){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.mm_top_title, this);
        // Full width and content height are set on this view itself at construction.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        marqueeView = (ToutiaoMarqueeView)contentView.findViewById(R.id.content_layout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
