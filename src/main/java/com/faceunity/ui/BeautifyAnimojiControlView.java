/*
 * Shows two horizontal rows under one check group: an animoji row of type-8 effects and a sticker
 * row driven by an EffectRecyclerAdapter. Checking a tab shows its row and hides the other, and
 * the sticker tab is checked at startup. Animoji picks go to the OnFUControlListener. Sticker
 * picks go through the adapter to the SenseTime filter manager passed to
 * setSenseTimeManagerForFilter. Showing the panel asks the adapter to reload stickers if they are
 * still missing, and a tap on the panel background hides it.
 */
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.faceunity.entity.Effect;
import com.faceunity.ui.adapter.BaseRecyclerAdapter;
import com.faceunity.ui.adapter.EffectRecyclerAdapter;
import com.faceunity.ui.entity.EffectEnum;
import com.faceunity.utils.BeautyControlViewShowListener;
import com.faceunity.utils.DensityUtil;
import com.sensetime.SenseTimeManagerForFilter;
import com.sensetime.model.StickerItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * DESC：动漫与贴纸道具控制类
 */
public class BeautifyAnimojiControlView extends FrameLayout {


    private CheckGroup radioGroup;
    private RecyclerView effectRecycler, animojiRecycler;
    private OnFUControlListener listener;
    private EffectRecyclerAdapter effectAdapter;
    /**
     * Stays null until setListener is called, and the hide path then skips the callback.
     */
    private BeautyControlViewShowListener showListener = null;
    private SenseTimeManagerForFilter filterManager=null;

    public BeautifyAnimojiControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautifyAnimojiControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The animoji click handler reads this field at click time, and the sticker adapter gets its
     * own copy. Both constructors run init, so the adapter already exists here.
     */
    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
        effectAdapter.setListener(this.listener);
    }

    /**
     * Returns null only when no sticker adapter exists.
     */
    public ArrayList<StickerItem> getSticker() {
        if (effectAdapter != null)
            return effectAdapter.getStickers();
        else return null;
    }

    public void reloadStickers() {
        if (effectAdapter != null)
            effectAdapter.reloadStickers();
    }

    public void setSenseTimeManagerForFilter(SenseTimeManagerForFilter filterManager) {
        this.filterManager=filterManager;
        effectAdapter.setFilterManager(filterManager);
    }

    /**
     * Called from both constructors, so the rows and the sticker adapter exist before any public
     * setter can run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_animoji_filter, this);
        initRadioGroup();
        /*动漫功能*/
        animojiRecycler = (RecyclerView) findViewById(R.id.rv_animoji);
        animojiRecycler.setHasFixedSize(true);
        animojiRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        ((SimpleItemAnimator) animojiRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // Item 0 is marked selected to match the click listener's starting position of 0.
        AnimojiAdapter animojiAdapter = new AnimojiAdapter(EffectEnum.getEffectsByType(8));
        animojiAdapter.setOnItemClickListener(new OnAnimojiItemClickListener());
        animojiAdapter.setItemSelected(0);
        animojiRecycler.setAdapter(animojiAdapter);

        /* sticker */
        effectRecycler = (RecyclerView) findViewById(R.id.fu_effect_recycler);
        effectRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        // The adapter reads the sticker list from storage as it is built.
        effectRecycler.setAdapter(effectAdapter = new EffectRecyclerAdapter(context, 1));
        ((SimpleItemAnimator) effectRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Must come after both recyclers are assigned, because the check-change callback sets the
        // visibility of both rows.
        radioGroup.check(R.id.beauty_radio_sticker);
        // Clicks on the panel background, not on list items, hide the panel and report 1 to the
        // show listener before the analytics helper logs the click.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BeautifyAnimojiControlView.this.setVisibility(GONE);
                if (showListener != null)
                    showListener.onHide(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setListener(BeautyControlViewShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Ids other than the animoji and sticker tabs leave both rows as they are.
     */
    private void initRadioGroup() {
        radioGroup = (CheckGroup) findViewById(R.id.beauty_radio_group);
        radioGroup.setOnCheckedChangeListener(new CheckGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckGroup group, int checkedId) {
                if (checkedId == R.id.beauty_radio_animoji) {
                    animojiRecycler.setVisibility(VISIBLE);
                    effectRecycler.setVisibility(GONE);
                } else if (checkedId == R.id.beauty_radio_sticker) {
                    effectRecycler.setVisibility(VISIBLE);
                    animojiRecycler.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Each time the panel becomes visible, the sticker adapter can retry a list that was missing
     * or too short. Hiding does nothing extra.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE)
            effectAdapter.ensureStickers(getContext());
    }

    public JSONObject getStickerData() {
        return effectAdapter.getStickerData();
    }

    private class AnimojiAdapter extends BaseRecyclerAdapter<Effect> {


        public AnimojiAdapter(@NonNull List<Effect> data) {
            super(data, R.layout.layout_beauty_box); //动漫
        }

        /**
         * Each animoji cell gets a 20 dp right margin and its effect's icon.
         */
        @Override
        protected void bindItem(BaseViewHolder holder, Effect item, int holderPosition) {
            ((RecyclerView.LayoutParams) holder.getItemView().getLayoutParams()).rightMargin = DensityUtil.dp2px(20);
            ((ImageView) holder.getViewById(R.id.beauty_box_img)).setImageResource(item.getIconId());
        }

        @Override
        protected void bindItemSelected(BaseViewHolder holder, Effect item, boolean isSelect) {
            holder.getViewById(R.id.beauty_box_img_selseted).setVisibility(isSelect ? VISIBLE : GONE);
        }

    }

    /**
     * Forwards a choice only when the tapped position differs from the last one. Example: starting
     * at 0, tapping 3 sends effect 3, tapping 3 again sends nothing, and tapping 0 sends effect 0.
     * The position is stored even when no listener is set.
     */
    private class OnAnimojiItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<Effect> {
        private int mOldSelectedPosition = 0;

        @Override
        public void onItemClick(BaseRecyclerAdapter<Effect> adapter, View view, int position) {
            Effect effect = adapter.getItem(position);
            if (mOldSelectedPosition != position) {
                if (listener != null) {
                    listener.onEffectSelected(effect);
                }
            }
            mOldSelectedPosition = position;
        }

    }
}
