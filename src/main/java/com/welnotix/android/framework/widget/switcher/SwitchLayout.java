/*
 * A vertical settings row that inflates a title, a summary and a Switch, filled from title,
 * summary-on, summary-off and label attributes of the Switch styleable. Tapping anywhere on the
 * row clicks the switch, and the switch's change listener swaps the summary to match, then calls
 * the listener set through setOnCheckChangeListener. Both paths also call analytics tracking
 * hooks.
 */
package com.welnotix.android.framework.widget.switcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.framework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class SwitchLayout extends LinearLayout {

	private TextView titleView;
	private TextView summaryView;
	private Switch switcher;

	private CharSequence titleText;
	private CharSequence summaryOnText;
	private CharSequence summaryOffText;

	/**
	 * Outside listener, called after the summary is updated; null means none.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	public SwitchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is used only when reading attributes, not passed to the superclass.
        super(context, attrs);
		CharSequence textOn = null;
		CharSequence textOff = null;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
		if(a != null){
			titleText = a.getText(R.styleable.Switch_switchTitle);
			summaryOffText = a.getText(R.styleable.Switch_switchSummaryOff);
			summaryOnText = a.getText(R.styleable.Switch_switchSummaryOn);
			textOn = a.getText(R.styleable.Switch_textOn);
			textOff = a.getText(R.styleable.Switch_textOff);
			a.recycle();
		}
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.selector_pressed_bg);
		
		// Children are inflated straight into this layout, so the findViewById lookups below
		// search them.
		XMLParseInstrumentation.inflate(context, R.layout.layout_switch_item, this);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		switcher = (Switch)findViewById(R.id.switcher);
		titleView = (TextView)findViewById(R.id.txt_switch_title);
		titleView.setText(titleText);
		summaryView = (TextView)findViewById(R.id.txt_switch_summary);
		// The first summary reflects the switch's state after inflation; label overrides apply
		// only when an attribute was set.
		summaryView.setText(switcher.isChecked() ? summaryOnText : summaryOffText);
		if(textOn != null){
			switcher.setTextOn(textOn);
		}
		if(textOff != null){
			switcher.setTextOff(textOff);
		}

		setOnClickListener(new OnClickListener(){

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, SwitchLayout.class);
				// Clicking the switch toggles it and so runs the change listener below.
				switcher.performClick();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
			
		});
		
		switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				summaryView.setText(isChecked ? summaryOnText : summaryOffText);
				if(onCheckedChangeListener != null){
					onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
			
		});
	}
	
	public void setTitle(int textId){
		titleView.setText(textId);
	}
	
	public void setTitle(String text){
		titleView.setText(text);
	}
	
	/**
	 * A summary set here is replaced by the on or off text at the next state change.
	 */
	public void setSummary(int textId){
		summaryView.setText(textId);
	}
	
	public void setSummary(String text){
		summaryView.setText(text);
	}
	
	public void setChecked(boolean checked){
		// Goes through the switch, so an actual change updates the summary and reaches the outside
		// listener.
		switcher.setChecked(checked);
	}
	
	public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener){
		// Stored rather than installed on the switch, because the switch's own listener already
		// forwards to it.
		onCheckedChangeListener = listener;
	}
	
	public void setSwitchTag(Object object){
		switcher.setTag(object);
	}
}
