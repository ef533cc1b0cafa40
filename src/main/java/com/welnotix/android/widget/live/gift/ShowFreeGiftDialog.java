/*
 * Shows a free gift in a dialog with animations. show hides the box views and, 100 ms later, flies
 * the gift icon from the meme position onto the gift box. When that flight ends, it reveals the
 * box, the message and the close button, and starts two endless alpha pulses. The close button
 * runs the exit flight, which clears those pulses, shrinks the icon into the bag position and then
 * dismisses the dialog. setGift must be called before show. The position and size setters should
 * be called before the animations start, because the int fields otherwise stay at zero.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.GiftUtils;

public class ShowFreeGiftDialog extends BaseDialog {

    //礼物
    GiftListResult.Gift gift;
    /**
     * Bag position and size are read only by the exit flight. The bag width also shifts the start
     * x of the enter flight.
     */
    int bagX,bagY;
    int bagWidth,bagHeight;
    /**
     * Start point, in pixels, of the enter flight.
     */
    int memeX,memeY;

    Button mCloseButton;
    TextView mGiftNameView;
    ImageView mGiftIconView;
    ImageView mGiftBoxView;
    ImageView mGiftBoxBgView1;
    ImageView mGiftBoxBgView2;
    View mMessageView;
    ImageView mGiftAnimationView;
    View background_view;


    public ShowFreeGiftDialog(Context context) {
        super(context, R.layout.layout_free_gift, -1, -1);

        mCloseButton = (Button) findViewById(R.id.close_btn);
        mGiftNameView = (TextView) findViewById(R.id.gift_name_tv);
        mGiftIconView = (ImageView) findViewById(R.id.gift_icon_view);
        mGiftBoxView = (ImageView) findViewById(R.id.gift_box_view);
        mGiftBoxBgView1 = (ImageView) findViewById(R.id.gift_box_bg_view1);
        mGiftBoxBgView2 = (ImageView) findViewById(R.id.gift_box_bg_view2);
        mMessageView = findViewById(R.id.message_tv);
        mGiftAnimationView = (ImageView) findViewById(R.id.gift_animation_view);
        background_view = findViewById(R.id.background_view);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playExitAnimation();
            }
        });

        // A tap outside cannot cancel the dialog, so it does not skip the exit animation.
        this.setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        super.show();
        // Reads gift directly, so calling show before setGift throws a NullPointerException.
        mGiftNameView.setText(gift.getName());
        ImageUtils.requestImage(mGiftIconView, GiftUtils.getGiftImageUrl(gift.getId()), R.drawable.img_default_gift_bg);
        // These views stay hidden until the enter animation's end listener shows them.
        mCloseButton.setVisibility(View.INVISIBLE);
        mGiftBoxBgView1.setVisibility(View.INVISIBLE);
        mGiftBoxBgView2.setVisibility(View.INVISIBLE);
        mGiftBoxView.setVisibility(View.INVISIBLE);
        mMessageView.setVisibility(View.INVISIBLE);
        //延迟0.1秒开始播放动画
        mGiftAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Running this after a 100 ms delay gives the dialog time to lay out, so the
                // getLocationOnScreen calls inside read placed views.
                playEnterAnimation();
            }
        },100);
    }

    /**
     * Must be set before show, which reads the name and id.
     */
    public void setGift(GiftListResult.Gift gift) {
        this.gift = gift;
    }

    /**
     * 设置背包位置
     * @param x
     * @param y
     */
    public void setBagPosition(int x,int y){
        // End point of the exit flight, which aims at x + bagWidth / 2 and y - bagHeight / 2.
        bagX = x;
        bagY = y;
    }

    /**
     * 设置小人出现位置
     * @param x
     * @param y
     */
    public void setMemePosition(int x,int y){
        // Start point of the enter flight; the x value is shifted right by half the bag width.
        memeX = x;
        memeY = y;
    }

    /**
     * Width and height of the bag target, used as half-size offsets in both flights.
     */
    public void setBagViewSize(int w,int h){
        bagWidth = w;
        bagHeight = h;
    }

    private void pulseBoxBgView1(){
        // Fades between full and 0.3 alpha every 300 ms and reverses forever. Only clearAnimation
        // in playExitAnimation stops it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.3f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        mGiftBoxBgView1.startAnimation(alphaAnimation);
    }


    private void pulseBoxBgView2(){
        // Starts at 0.3 while the first pulse starts at 1.0, so the two background layers fade in
        // opposite phase.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f,1.2f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        mGiftBoxBgView2.startAnimation(alphaAnimation);
    }

    /**
     *播放出场动画
     */
    private void playEnterAnimation(){
        int[] toLoc = new int[2];
        int[] fromLoc = new int[2];
        // The icon's own screen y turns the box's screen y into a delta. If the box is at screen y
        // 600 and the icon at 400, the flight ends 200 px below the icon's laid-out position.
        mGiftAnimationView.getLocationOnScreen(fromLoc);
        int from_y = fromLoc[1];

        // The fade, spin, grow and flight all run together for 1000 ms.
        AnimationSet animationSet = new AnimationSet(true);
        //移动动画
        mGiftBoxView.getLocationOnScreen(toLoc);
        // TranslateAnimation values are offsets from the icon's laid-out position, which is why
        // the start uses the meme point and the end uses the box location.
        TranslateAnimation transAnim = new TranslateAnimation(memeX + bagWidth/2, toLoc[0], memeY, toLoc[1] - from_y);
        transAnim.setDuration(1000);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        //缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,1.0f,0,1.0f,0.5f,0.5f);
        // The icon grows from nothing to full size during the flight.
        scaleAnimation.setDuration(1000);
        //旋转360度
        RotateAnimation rotateAnimation = new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        //透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.3f);
        alphaAnimation.setDuration(1000);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transAnim);

        // The box views appear only when the flight ends, and then their pulses begin.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseButton.setVisibility(View.VISIBLE);
                mGiftBoxBgView1.setVisibility(View.VISIBLE);
                mGiftBoxBgView2.setVisibility(View.VISIBLE);
                mGiftBoxView.setVisibility(View.VISIBLE);
                mMessageView.setVisibility(View.VISIBLE);
                pulseBoxBgView1();
                pulseBoxBgView2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftAnimationView.startAnimation(animationSet);
    }

    /**
     * 播放退场动画
     */
    private void playExitAnimation(){
        int[] toLoc = new int[2];
        mGiftBoxView.getLocationOnScreen(toLoc);
        int[] fromLoc = new int[2];
        mGiftAnimationView.getLocationOnScreen(fromLoc);
        int from_y = fromLoc[1];
        // Hides every view that the enter animation revealed, so only the flying icon is left.
        mGiftBoxView.setVisibility(View.INVISIBLE);
        // clearAnimation is needed here: both pulses repeat forever and would keep running on the
        // hidden views otherwise.
        mGiftBoxBgView1.clearAnimation();
        mGiftBoxBgView1.setVisibility(View.INVISIBLE);
        mGiftBoxBgView2.clearAnimation();
        mGiftBoxBgView2.setVisibility(View.INVISIBLE);
        mMessageView.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);

        mGiftAnimationView.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Flies from the box to the bag. With the bag at (40, 1200) and a size of 80 by 60, the
        // end offset is (80, 1170).
        TranslateAnimation transAnim = new TranslateAnimation(toLoc[0], bagX + bagWidth/2, toLoc[1] - from_y, bagY - bagHeight/2);
        transAnim.setDuration(1000);
        transAnim.setInterpolator(new LinearInterpolator());

        float scale_x = ((float)bagWidth)/((float)mGiftAnimationView.getWidth());
        float scale_y = ((float)bagHeight)/((float)mGiftAnimationView.getHeight());
        // The icon shrinks to nothing around its own centre while it flies.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0f,1.0f,0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(1000);
        //旋转360度
        RotateAnimation rotateAnimation = new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transAnim);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog closes only after the exit flight finishes, so the close button
                // always plays the whole animation.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftAnimationView.startAnimation(animationSet);
    }
}
