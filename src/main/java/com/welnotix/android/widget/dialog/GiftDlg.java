/*
 * Shows a gift notice in two animated stages. The constructor starts a scale animation on the
 * centre image. When that animation ends, the background, tips block, detail text and save tip are
 * revealed, and a rotating light animation begins. The detail text is read from a field at that
 * moment, so setDetailContent has to be called before the scale animation finishes. A click on the
 * whole layout or outside the dialog dismisses it. Dismissal stops both animations and, if
 * setJumpOnDismiss(true) was called, opens MemeStarActivity from the stored context.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.MemeStarActivity;
import com.welnotix.android.widget.dialog.BaseDialog;

/**
 * 礼物提示对话框
 */
public class GiftDlg extends BaseDialog implements View.OnClickListener {
    private RelativeLayout tipsLayout;
    private RelativeLayout wholeLayout;
    private ImageView bgImage;              // 背景图片
    private ImageView lightImage;// 光线
    private ImageView centerImage;          // 中心礼物图片
    private TextView detailView;            // 详细信息
    private TextView saveTipView;           // 保存提示文本
    private Animation rotateAnimation;      // 旋转动画
    private Animation scaleAnimation;       // 缩放动画
    private Context context;
    private String detailContent;
    /**
     * Defaults to false, so dismissal only closes the dialog unless a caller opts in.
     */
    private boolean jumpOnDismiss = false;

    public GiftDlg(Context context) {
        super(context, R.layout.present_tip_dlg);
        this.context = context;
        // 点击空白处关闭
        setCanceledOnTouchOutside(true);
        // Views are looked up before the animation starts because playScaleAnimation and its end
        // listener use centerImage, bgImage, tipsLayout, detailView and saveTipView.
        initViews();
        playScaleAnimation();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Both animations are cleared from their views, cancelled and their fields nulled,
                // so the closed dialog keeps no animation reference.
                centerImage.clearAnimation();
                lightImage.clearAnimation();
                if (scaleAnimation != null) {
                    scaleAnimation.cancel();
                    scaleAnimation = null;
                }
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                // The activity is started from the context given to the constructor, not from
                // getContext().
                if (GiftDlg.this.context != null && GiftDlg.this.jumpOnDismiss) {
                    Intent intent = new Intent(GiftDlg.this.context, MemeStarActivity.class);
                    GiftDlg.this.context.startActivity(intent);
                }
            }
        });
    }

    public void setJumpOnDismiss(boolean flag) {
        jumpOnDismiss = flag;
    }

    /**
     * Only copied into detailView in the scale animation's onAnimationEnd, so a call after that
     * point does not change text already shown.
     */
    public void setDetailContent(String content) {
        detailContent = content;
    }

    private void playScaleAnimation() {
        centerImage.setVisibility(View.VISIBLE);
        centerImage.clearAnimation();
        scaleAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.present_scale_ani);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Reveals the rest of the notice only once the centre image has finished scaling,
                // then hands over to the rotating light.
                bgImage.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                // 显示详细信息
                detailView.setText(detailContent);
                // 保存提示语显示
                saveTipView.setVisibility(View.VISIBLE);
                playRotateAnimation();
            }
        });
        if (scaleAnimation != null) {
            centerImage.setAnimation(scaleAnimation);
            scaleAnimation.start();
        }
    }

    /**
     * 旋转动画
     */
    private void playRotateAnimation() {
        // Called only from the scale animation's end listener, so the light never rotates before
        // the gift image has finished scaling.
        lightImage.setVisibility(View.VISIBLE);
        lightImage.clearAnimation();
        // The field is replaced on each call, and the dismiss listener cancels whichever instance
        // it holds at that time.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.present_rotate_ani);
        if (rotateAnimation != null) {
            lightImage.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
    }

    private void initViews() {
        tipsLayout = (RelativeLayout) findViewById(R.id.present_tips);
        wholeLayout = (RelativeLayout) findViewById(R.id.present_whole);
        lightImage = (ImageView) findViewById(R.id.present_light);
        bgImage = (ImageView) findViewById(R.id.present_bg);
        centerImage = (ImageView) findViewById(R.id.present_center);
        detailView = (TextView) findViewById(R.id.present_detail);
        saveTipView = (TextView) findViewById(R.id.present_save_tip);
        saveTipView = (TextView) findViewById(R.id.present_save_tip);
        // Only the outer layout gets this listener; onClick checks its id and dismisses.
        wholeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.present_whole:
                dismiss();
                break;
        }

    }

}
