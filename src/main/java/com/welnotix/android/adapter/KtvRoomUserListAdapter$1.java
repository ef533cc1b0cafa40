package com.welnotix.android.adapter;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Parse callback that plays an SVGA animation once on the 1-based seat position, hiding its face
 * GIF first. onError does nothing.
 */
class KtvRoomUserListAdapter$1
    implements SVGAParser.ParseCompletion
{

    public void onComplete(@NotNull SVGAVideoEntity sVGAVideoEntity)
    {
        // 8 is View.GONE and 0 is View.VISIBLE.
        adapter.getFaceMsgView(position).setVisibility(8);
        adapter.getSvgaView(position).setVisibility(0);
        SVGADrawable sVGADrawable = new SVGADrawable(sVGAVideoEntity);
        adapter.getSvgaView(position).setImageDrawable(sVGADrawable);
        adapter.getSvgaView(position).setLoops(1);
        adapter.getSvgaView(position).startAnimation();
        adapter.getSvgaView(position).setCallback(new SVGACallback() {

            public void onPause()
            {
            }

            public void onStep(int i, double d)
            {
            }

            public void onFinished()
            {
            }

            public void onRepeat()
            {
            }

        });
    }

    public void onError()
    {
    }

    int position;
    KtvRoomUserListAdapter adapter;
}
