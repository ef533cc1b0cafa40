package com.welnotix.android.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records the microphone to an AAC file (voice messages, a star's voice introduction). A
 * recording stops by itself after MAX_DURATION_TIME milliseconds and then tells the listener.
 */
public class AudioRecorderUtils {

    private static final String TAG = "AudioRecorderUtils";

    /** The longest recording in milliseconds; pages with a shorter limit set it before they record. */
    public static int MAX_DURATION_TIME = 120000;

    /** Told when a recording reached MAX_DURATION_TIME and stopped. */
    public interface OnRecordMaxDurationListener {
        void onRecordMaxDuration();
    }

    private final OnRecordMaxDurationListener listener;
    private MediaRecorder recorder;

    public AudioRecorderUtils(OnRecordMaxDurationListener listener) {
        this.listener = listener;
    }

    /** Starts a new recording into path (its folder is made); a recording still going is stopped first. */
    public void startRecording(String path) {
        stopRecording();
        if (path == null) {
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(64000);
            mediaRecorder.setMaxDuration(MAX_DURATION_TIME);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                    if (listener != null) {
                        listener.onRecordMaxDuration();
                    }
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
        } catch (Exception e) {
            Log.e(TAG, "startRecording " + path, e);
            mediaRecorder.release();
        }
    }

    /** Ends the recording, if one is going, and keeps what was recorded. */
    public void stopRecording() {
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to keep.
            Log.w(TAG, "stopRecording", e);
        }
        mediaRecorder.release();
    }

    /** Stops any recording; the page is going away. */
    public void destroy() {
        stopRecording();
    }
}
