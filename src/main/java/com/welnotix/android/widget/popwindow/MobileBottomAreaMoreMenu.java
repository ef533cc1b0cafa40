/*
 * A popup menu of four toggle buttons (orientation, mic, flashlight, sound) that opens beside or
 * below an anchor view and passes each click to one registered listener. The constructor wires the
 * buttons through initViews. The caller refreshes their icon and label text with
 * updateSwitchStates, and showAtAnchor measures the content to size and place the window. Every
 * click goes through onClick, which forwards the view to the listener and then reports a join
 * point to the analytics click aspect in a finally block, so the click is tracked even if the
 * listener throws.
 */
package com.welnotix.android.widget.popwindow;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.common.BasePopupWindow;
import com.welnotix.android.widget.common.IFontTextView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MobileBottomAreaMoreMenu extends BasePopupWindow implements View.OnClickListener {
    /**
     * The view given to the constructor, used for every lookup in updateSwitchStates, so it must
     * contain all the ids looked up there.
     */
    private View contentView;

    private OnItemClickListener itemClickListener;

    public MobileBottomAreaMoreMenu(View contentView , int width , int height) {
        super(contentView , width , height);
        initViews(contentView);
    }

    /**
     * Each flag picks the text for the action the button will perform next: mic true shows the
     * close label and false the open label, and flashlight and sound work the same way.
     * Orientation ignores the arguments and reads the live configuration, showing the portrait
     * label while in landscape and the landscape label otherwise.
     */
    public void updateSwitchStates(boolean mic,boolean flashLight,boolean sound){
        IFontTextView orattationIcon = (IFontTextView) contentView.findViewById(R.id.orantation_switch_icon);
        TextView orattationText = (TextView)  contentView.findViewById(R.id.orantation_switch_text);
        if(contentView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orattationIcon.setText((contentView.getResources().getText(R.string.orantation_switch_selected)));
            orattationText.setText(contentView.getResources().getText(R.string.orantation_port));
        }else{
            orattationIcon.setText((contentView.getResources().getText(R.string.orantation_switch_default)));
            orattationText.setText(contentView.getResources().getText(R.string.orantation_landscape));
        }
        IFontTextView micIcon = (IFontTextView) contentView.findViewById(R.id.mic_switch_icon);
        TextView micText = (TextView)  contentView.findViewById(R.id.mic_switch_text);
        if(mic){
            micIcon.setText((contentView.getResources().getText(R.string.mic_switch_default)));
            micText.setText(contentView.getResources().getText(R.string.mic_close));
        }else{
            micIcon.setText((contentView.getResources().getText(R.string.mic_switch_selected)));
            micText.setText(contentView.getResources().getText(R.string.mic_open));
        }
        IFontTextView flashlightIcon = (IFontTextView) contentView.findViewById(R.id.flashlight_switch);
        TextView flashlightText = (TextView)  contentView.findViewById(R.id.flashlight_switch_text);
        if(flashLight){
            flashlightIcon.setText((contentView.getResources().getText(R.string.flashlight_switch_selected)));
            flashlightText.setText(contentView.getResources().getText(R.string.flashlight_close));
        }else{
            flashlightIcon.setText((contentView.getResources().getText(R.string.flashlight_switch_default)));
            flashlightText.setText(contentView.getResources().getText(R.string.flashlight_open));
        }
        IFontTextView soundIcon = (IFontTextView) contentView.findViewById(R.id.sound_switch);
        TextView soundText = (TextView)  contentView.findViewById(R.id.sound_switch_text);
        if(sound){
            soundIcon.setText((contentView.getResources().getText(R.string.sound_switch_selected)));
            soundText.setText(contentView.getResources().getText(R.string.sound_close));
        }else{
            soundIcon.setText((contentView.getResources().getText(R.string.sound_switch_default)));
            soundText.setText(contentView.getResources().getText(R.string.sound_open));
        }
    }

    /**
     * Registers this popup as the click listener of all four buttons. The selected state starts
     * true for orientation, mic and flashlight and false for sound, and updateSwitchStates never
     * changes it.
     */
    private void initViews(View contentView) {
        this.contentView = contentView;
        // Handing the view to the PopupWindow is what lets showAtAnchor reach it through
        // getContentView.
        this.setContentView(this.contentView);

        View orientationView = this.contentView.findViewById(R.id.orantation_switch);
        orientationView.setOnClickListener(this);
        orientationView.setSelected(true);

        View micView = this.contentView.findViewById(R.id.mic_btn);
        micView.setOnClickListener(this);
        micView.setSelected(true);

        View flashlightView = this.contentView.findViewById(R.id.flashlight_btn);
        flashlightView.setOnClickListener(this);
        flashlightView.setSelected(true);

        View soundView = this.contentView.findViewById(R.id.sound_btn);
        soundView.setOnClickListener(this);
        soundView.setSelected(false);
    }

    /**
     * Measures the content at exactly the given width with a capped height, then sizes the window
     * to the measured height before showing it.
     */
    public void showAtAnchor(View root , int offsetX , int offsetY , int width, int height) {
        int screenHeight = DisplayUtils.heightPixels;
        int navAreaHeight = DisplayUtils.dp2px(100);
        // A height of zero or less means the caller sets no cap, so the cap becomes the screen
        // height minus 100dp; for example, a 1920px screen at 3x density gives 1920 - 300 =
        // 1620px.
        int maxHeight = height <= 0 ? screenHeight - navAreaHeight : height;
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        int realHeight = getContentView().getMeasuredHeight();
        // This is a vertical offset equal to minus the anchor height and minus the menu height,
        // and only the landscape branch uses it.
        int x = -root.getMeasuredHeight() - realHeight;
        setWidth(width);
        setHeight(realHeight);
        // A non-null background together with outside-touchable lets a tap outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        if(getContentView().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the popup moves left by its width less 50dp and rises by offsetY, the
            // menu height, the anchor height and 8dp, which places it above and left of the
            // anchor; offsetX is used in neither branch.
            showAsDropDown(root , -width + DisplayUtils.dp2px(50) ,
                    -offsetY + x - DisplayUtils.dp2px(8));
        }else{
            // In portrait the popup drops 8dp below the anchor, aligned to its left edge.
            showAsDropDown(root , 0 , DisplayUtils.dp2px(8));
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // join point used by the click tracking aspect
    private static JoinPoint.StaticPart onClickJoinPoint  = null;

    static {
        // Builds the static join point once at class load, so each click only needs the cheap
        // makeJP call.
        initJoinPoints();
    }
    private static void initJoinPoints() {
         Factory factory = new Factory("MobileBottomAreaMoreMenu.java", MobileBottomAreaMoreMenu.class);
         onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.popwindow.MobileBottomAreaMoreMenu", "android.view.View", "v", "", "void"), 122);
    }
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
        } finally {
            // Because this runs in finally, the aspect receives the click even when the listener
            // throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View v);
    }
}
