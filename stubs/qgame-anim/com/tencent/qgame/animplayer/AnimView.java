// Stand-in for the VAP anim player's AnimView: a plain FrameLayout. No decoder or renderer is
// present, so every play request answers onFailed and nothing is shown.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    /** Error type onFailed reports: no player is available. */
    public static final int ERROR_NOT_AVAILABLE = 10000;
    private static final String NOT_AVAILABLE = "animation player not available";

    private final Handler main = new Handler(Looper.getMainLooper());
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int loop = 1;
    private boolean mute;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        animListener = listener;
    }

    public void setFetchResource(IFetchResource resource) {
        fetchResource = resource;
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setLoop(int playLoop) {
        loop = playLoop;
    }

    public void setMute(boolean isMute) {
        mute = isMute;
    }

    public void enableVersion1(boolean enable) {
    }

    public void setVideoMode(int mode) {
    }

    public void setFps(int fps) {
    }

    public void supportMask(boolean isSupport, boolean isEdgeBlur) {
    }

    public boolean isRunning() {
        return false;
    }

    public void startPlay(File file) {
        fail();
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        fail();
    }

    public void stopPlay() {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    private void fail() {
        final IAnimListener l = animListener;
        if (l != null) {
            main.post(() -> l.onFailed(ERROR_NOT_AVAILABLE, NOT_AVAILABLE));
        }
    }
}
