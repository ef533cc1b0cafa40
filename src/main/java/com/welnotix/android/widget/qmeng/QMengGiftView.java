/*
 * Inflates the gift layout into this RelativeLayout and links its frame view, so that when the
 * frame animation finishes all its passes, both the frame view and the inflated layout are hidden.
 */
package com.welnotix.android.widget.qmeng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnotix.android.R;

public class QMengGiftView extends RelativeLayout {

    private QMengFrameView frameView;

    public QMengGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        final View giftLayout = LayoutInflater.from(getContext()).inflate(R.layout.qmeng_layout_gift, this, true);
        frameView = (QMengFrameView) findViewById(R.id.qmeng_frame);
        frameView.setListener(new QMengFrameView.OnPlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                // The completion callback arrives on the player's worker thread, so the hiding is
                // posted to the UI thread through the view.
                giftLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        frameView.setVisibility(GONE);
                        giftLayout.setVisibility(GONE);
                    }
                });
            }
        });
    }
}
