package com.welnotix.android.framework.utils;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * Records the voice clips of the IM screens, one at a time, from press to release of a record
 * button. Type 0 sends the finished clip to the conversation given at start; type 1 hands it to the
 * record listener instead (the quick-reply voice editor). A clip shorter than a second, or one
 * released while marked for cancel, is thrown away. Recording stops by itself at the maximum
 * duration.
 */
public class MemeRongAudioRecordManager {

    private static final String TAG = "MemeRongAudioRecord";
    public static final int TYPE_SEND = 0;
    public static final int TYPE_LISTENER = 1;
    private static final long MIN_DURATION_MS = 1000;

    public interface OnRecordListener {
        void onRecordFinished(Uri uri, int durationSeconds);
    }

    private static final MemeRongAudioRecordManager instance = new MemeRongAudioRecordManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    private int maxVoiceDuration = 60;
    private int recoderType = TYPE_SEND;
    private OnRecordListener onRecordListener;

    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;
    private boolean cancelOnStop;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private boolean destruct;
    private long destructTime;

    public static MemeRongAudioRecordManager getInstance() {
        return instance;
    }

    private MemeRongAudioRecordManager() {
    }

    /** Longest clip in seconds; recording stops when it is reached. */
    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    public int getMaxVoiceDuration() {
        return maxVoiceDuration;
    }

    public void setRecoderType(int type) {
        recoderType = type;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        onRecordListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord(View rootView, Conversation.ConversationType conversationType, String targetId,
                            boolean destruct, long destructTime) {
        if (recorder != null) {
            // A second press while recording drops the clip in progress.
            release(true);
        }
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.destruct = destruct;
        this.destructTime = destructTime;
        cancelOnStop = false;
        File dir = new File(rootView.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        outputFile = new File(dir, System.currentTimeMillis() + ".aac");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(outputFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecord failed: " + e);
            r.release();
            outputFile.delete();
            outputFile = null;
            return;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxDurationReached, maxVoiceDuration * 1000L);
    }

    /** The finger moved up: releasing now cancels the clip. */
    public void willCancelRecord() {
        cancelOnStop = true;
    }

    /** The finger came back down: releasing now keeps the clip. */
    public void continueRecord() {
        cancelOnStop = false;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        File file = outputFile;
        boolean discard = cancelOnStop || elapsed < MIN_DURATION_MS;
        release(discard);
        if (discard || !file.exists()) {
            return;
        }
        int seconds = (int) Math.min(maxVoiceDuration, Math.max(1, Math.round(elapsed / 1000.0)));
        Uri uri = Uri.fromFile(file);
        if (recoderType == TYPE_LISTENER) {
            if (onRecordListener != null) {
                onRecordListener.onRecordFinished(uri, seconds);
            }
            return;
        }
        VoiceMessage content = VoiceMessage.obtain(uri, seconds);
        content.setDestruct(destruct);
        content.setDestructTime(destructTime);
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, null);
    }

    /** Drops the clip being recorded, if any, without sending it or handing it on (the screen is leaving). */
    public void destroyRecord() {
        if (recorder != null) {
            release(true);
        }
    }

    private void release(boolean deleteFile) {
        handler.removeCallbacks(maxDurationReached);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the clip is then empty.
            deleteFile = true;
        }
        recorder.release();
        recorder = null;
        if (deleteFile && outputFile != null) {
            outputFile.delete();
        }
        outputFile = null;
    }
}
