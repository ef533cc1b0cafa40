/*
 * A bare PopupWindow version of the bottom "more" menu. It wires no views itself, so the caller
 * must set its content view and register it as the click listener of the buttons. Each click
 * forwards the view to the listener, refreshes the orientation button text from the current
 * configuration, and finally reports the click to the analytics aspect.
 */
package com.welnotix.android.widget.popwindow;

import android.content.res.Configuration;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.IFontTextView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MobileBottomAreaMoreMenuForAudience extends PopupWindow implements View.OnClickListener {
    private View contentView;

    private OnItemClickListener itemClickListener;

    public static interface OnItemClickListener {
        public void onItemClick(View v);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // join point used by the click tracking aspect
    private static JoinPoint.StaticPart onClickJoinPoint  = null;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
         Factory factory = new Factory("MobileBottomAreaMoreMenuForAudience.java", MobileBottomAreaMoreMenuForAudience.class);
         onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.popwindow.MobileBottomAreaMoreMenuForAudience", "android.view.View", "v", "", "void"), 75);
    }
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            	// The orientation text is refreshed only when a listener is set, and it is read
            	// from the configuration after the listener returns. With no listener, a click
            	// only reaches the analytics call.
            	if(itemClickListener != null) {
                itemClickListener.onItemClick(v);
                // The field stays null until the first click that has a listener; it is reloaded
                // from getContentView on every such click.
                contentView = getContentView();

                IFontTextView orattationIcon = (IFontTextView) contentView.findViewById(R.id.orantation_switch_icon);
                TextView orattationText = (TextView) contentView.findViewById(R.id.orantation_switch_text);
                if (contentView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orattationIcon.setText((contentView.getResources().getText(R.string.orantation_switch_selected)));
                    orattationText.setText(contentView.getResources().getText(R.string.orantation_port));
                } else {
                    orattationIcon.setText((contentView.getResources().getText(R.string.orantation_switch_default)));
                    orattationText.setText(contentView.getResources().getText(R.string.orantation_landscape));
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
        }
    }
}
