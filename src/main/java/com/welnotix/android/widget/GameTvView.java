/*
 * Text view whose visibility requests go through the shared VisibleViewQueue under key 101 instead
 * of changing visibility directly.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welnotix.android.helper.VisibleViewQueue;

public class GameTvView extends AppCompatTextView {
    public GameTvView(Context context) {
        super(context);
    }

    public GameTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * VISIBLE adds this view to queue slot 101, and any other value removes it.
     */
    public void setViewVisibility(int visibility) {
        if( visibility==VISIBLE){
            VisibleViewQueue.getInstance().addQueue(101, this);
        }else{
            VisibleViewQueue.getInstance().removeQueue(101, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the queue on detach keeps slot 101 from holding a view that is no longer on
        // screen.
        VisibleViewQueue.getInstance().removeQueue(101, this);
    }
}
