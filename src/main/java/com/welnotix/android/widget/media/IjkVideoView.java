package com.welnotix.android.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A live stream view over an ijkplayer player. The player draws into a TextureView (the render view
 * that initRenders adds and removeSurfaceView takes away); setVideoPath opens a new player on the
 * path, and playback starts once the player reports it is prepared, if start was asked for by then.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    private IMediaPlayer mediaPlayer;
    private TextureView renderView;
    private Surface surface;
    private String path;
    private boolean prepared;
    /** Whether the caller wants the stream playing (start) or not (pause, stop). */
    private boolean playWanted;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenders();
    }

    /** Adds the render view the player draws into, unless one is there already. */
    public void initRenders() {
        if (renderView != null) {
            return;
        }
        renderView = new TextureView(getContext());
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Takes the render view away; the player keeps its stream but draws nowhere until initRenders. */
    public void removeSurfaceView() {
        if (renderView == null) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        removeView(renderView);
        renderView = null;
    }

    /** Called when the stream of the current player is ready; read at that time, so it may be set after setVideoPath. */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Called when the current player fails; read at that time, as the prepared listener is. */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Volume of the current player and of those later paths open (0 mutes). */
    public void setPlayVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Drops the player now open and opens the path in a new one. */
    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    private void openVideo() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        release(false);
        IMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (playWanted) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return mp == mediaPlayer && onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setVolume(leftVolume, rightVolume);
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
            if (onErrorListener != null) {
                onErrorListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            player.release();
            return;
        }
        if (surface != null) {
            player.setSurface(surface);
        }
        mediaPlayer = player;
        player.prepareAsync();
    }

    public void start() {
        playWanted = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWanted = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    /** Stops the stream and lets the player go. */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playWanted = false;
    }

    /**
     * Lets the player go. clearTargetState also forgets that playing was asked for, so a later
     * setVideoPath waits for start again.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            playWanted = false;
        }
    }

    /**
     * Ends playing that went on while the view was not shown: there is no background player apart
     * from the view's own, so this lets that one go and forgets the wish to play.
     */
    public void stopBackgroundPlay() {
        release(true);
    }
}
