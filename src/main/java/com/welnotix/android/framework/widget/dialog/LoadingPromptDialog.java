/*
 * Loading dialog that inflates loading_dialog_view, hides the platform title divider and decodes
 * an SVGA asset asynchronously, then loops the animation in its image view once decoding
 * completes. Stopping the dialog halts the animation and drops the view reference, so a late
 * decode callback or a later stop does nothing.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

/**
 * 类说明：加载对话框，一般会显示加载ui。
 */
public class LoadingPromptDialog extends BaseDialog {

    private SVGAImageView animationView;

    public LoadingPromptDialog(Context context) {
        super(context, R.layout.loading_dialog_view);
        animationView = (SVGAImageView) findViewById(R.id.svgaView);

        try {
            // The platform title divider is looked up by name; if it is not found it is left
            // alone, and lookup errors are only printed.
            int divierId = context.getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View mDivider = findViewById(divierId);
            if (mDivider != null) {
                mDivider.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        loadAnimation();
    }

    private void loadAnimation() {
        SVGAParser.Companion.shareParser().decodeFromAssets("svga/loding.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                // Decoding can finish after onStop has cleared animationView, so the view is
                // checked first.
                if (animationView != null) {
                    animationView.setImageDrawable(new SVGADrawable(svgaVideoEntity));

                    // A loop count of 0 repeats the animation until stopAnimation is called.
                    animationView.setLoops(0);
                    animationView.startAnimation();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void setMessage(String message) {
        // A null or empty message leaves the layout's existing text in place.
        if (!StringUtils.isEmpty(message) && getWindow() != null) {
            TextView messageTxt = (TextView) findViewById(R.id.id_content_text);
            if (messageTxt != null) {
                messageTxt.setText(message);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animationView != null) {
            animationView.stopAnimation(true);
            animationView.clearAnimation();
            // The animation is started only from the constructor, so a dialog shown again after a
            // stop has no animation.
            animationView = null;
        }
    }
}
