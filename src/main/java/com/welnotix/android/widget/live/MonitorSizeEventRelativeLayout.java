/*
 * Watches its own measured height to detect the soft keyboard in the live activity. A large drop
 * or rise between measure passes at the same orientation sets InputMethodUtils' showing flag,
 * changes the window background, and posts INPUT_METHOD_OPENED or INPUT_METHOD_CLOSED, which views
 * such as MobileLiveFestivalView react to.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;

public class MonitorSizeEventRelativeLayout extends RelativeLayout
{
	/**
	 * Height from the previous measure pass; it is 0 until the first pass, so nothing is detected
	 * on that pass.
	 */
	private int lastHeight;
	private int lastOrientation;

    public MonitorSizeEventRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	int currentLayoutHeigt = MeasureSpec.getSize(heightMeasureSpec);
    	int currentOrientation = getResources().getConfiguration().orientation;
    	int diffWithHeight = DisplayUtils.dp2px(100);

    	// a height change of more than 100dp without rotation means the soft keyboard opened or closed
    	if(lastHeight != 0) 
    	{
    		// Example: at a density where 100dp is 300px, a drop from 1800 to 1000 (800 > 300)
    		// counts as opened, while a drop to 1600 (200) does not. An orientation change is
    		// skipped so that a rotation is not taken for the keyboard.
    		if(currentLayoutHeigt < lastHeight && currentOrientation == lastOrientation && lastHeight - currentLayoutHeigt > diffWithHeight)
    		{
    			Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
    			// Only MobileLiveActivity gets the events; in any other activity the height is
    			// still recorded below, but nothing is posted.
    			if(currentActivity instanceof MobileLiveActivity)
    			{
    				currentActivity.getWindow().getDecorView().setBackgroundResource(R.drawable.white);
    				InputMethodUtils.setIsInputMethodShowing(true);
	    			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);
    			}
			}
    		else if(currentLayoutHeigt > lastHeight && currentOrientation == lastOrientation && currentLayoutHeigt - lastHeight > diffWithHeight)	
    		{
    			Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
    			if(currentActivity instanceof MobileLiveActivity)
    			{
    				// Resource 0 clears the white background that was set when the keyboard
    				// opened.
    				currentActivity.getWindow().getDecorView().setBackgroundResource(0);
    				InputMethodUtils.setIsInputMethodShowing(false);
	    			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_CLOSED);
    			}
    		}
    	}
    	
    	// Updated on every pass, whether or not an event fired, so each comparison is against the
    	// pass just before it.
    	lastHeight = currentLayoutHeigt;
    	lastOrientation = getResources().getConfiguration().orientation;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
}
