// Stand-in for SVGAPlayer's SVGAVideoEntity: the canvas size, frame rate and frame count that
// SVGAParser reads from a file's header (no sprites are kept; nothing is rendered).
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.entities.SVGARect;

public class SVGAVideoEntity {

    public final int FPS;
    private final int frames;
    private final SVGARect videoSize;
    private final String version;
    private final String decodeKey;

    public SVGAVideoEntity(String version, double width, double height, int fps, int frames, String decodeKey) {
        this.version = version;
        this.videoSize = new SVGARect(width, height);
        this.FPS = fps;
        this.frames = frames;
        this.decodeKey = decodeKey;
    }

    public int getFrames() {
        return frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public String getVersion() {
        return version;
    }

    public String getDecodeKey() {
        return decodeKey;
    }

    /** Length of one loop in milliseconds (at least one frame). */
    public long getDurationMillis() {
        int fps = FPS > 0 ? FPS : 20;
        return Math.max(1, frames) * 1000L / fps;
    }

    /** Lets go of the decoded images and sounds; this stand-in keeps none, so there is nothing to free. */
    public void clear() {
    }
}
