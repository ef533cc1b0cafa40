/*
 * A view whose two runnables chain a delayed clear: EndAction posts Disappear to run 200 ms later,
 * and Disappear removes the background drawable and resets the alpha field to 0.
 */
package com.sensetime.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FocusIndicator extends View {
    private Runnable disappearAction = new Disappear();

    private class Disappear implements Runnable {


        @Override
        public void run() {
            setBackgroundDrawable(null);
            alpha = 0;
        }
    }
    private Runnable endAction = new EndAction();

    private class EndAction implements Runnable {


        @Override
        public void run() {
            // postDelayed queues Disappear on the view's message queue, so it runs on the UI
            // thread.
            postDelayed(disappearAction, 200);
        }
    }

    private int alpha;

    public FocusIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
