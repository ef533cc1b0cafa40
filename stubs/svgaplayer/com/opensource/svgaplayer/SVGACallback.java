// Stand-in for SVGAPlayer's SVGACallback: what SVGAImageView reports while it plays.
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
