/*
 * Shows a loading dialog that plays a looping SVGA animation decoded from the assets folder and
 * can display a custom message. The animation is started from the constructor. onStop stops it and
 * drops the view reference, so a decode that finishes later finds svgaView null and does nothing.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LoadingPromptDialog extends BaseDialog {
    private SVGAImageView svgaView = null;
    public LoadingPromptDialog(Context context) {
        super(context, R.layout.loading_dialog_view);
        svgaView = findViewById(R.id.svgaView);
        try {
            // Looks up the platform's title divider by name and makes it transparent if it exists;
            // any failure in the lookup is printed and ignored, so the dialog still shows.
            View mDividerView = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (mDividerView != null)
                mDividerView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void start() {
        final SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        // The result arrives in onComplete, possibly after onStop, which is why svgaView is
        // checked there.
        svgaParser.decodeFromAssets("svga/loding.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if(svgaView != null) {
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    // A loop count of 0 makes SVGAImageView repeat the animation without end until
                    // stopAnimation is called.
                    svgaView.setLoops(0);
                    svgaView.startAnimation();
                }
            }

            @Override
            public void onError() {

            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        if(svgaView != null) {
            // stopAnimation(true) also clears the current frame; setting the field to null
            // afterwards stops the parse callback from starting it again.
            svgaView.stopAnimation(true);
            svgaView.clearAnimation();
            svgaView = null;
        }
    }

    public void setLoadingText(String msg){
        // Empty or null text is ignored, which leaves whatever text the layout already shows.
        if(!StringUtils.isEmpty(msg)){
            Window window = getWindow();
            if(window != null){
               TextView idContentText =  findViewById(R.id.id_content_text);
               if(idContentText != null){
                   idContentText.setText(msg);
               }
            }
        }
    }
}
