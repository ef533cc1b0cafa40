// Stand-in for ZEGO's IZegoMediaPlayerCallback: media player events.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerCallback {
    default void onPlayStart() {
    }

    default void onPlayPause() {
    }

    default void onPlayStop() {
    }

    default void onPlayResume() {
    }

    default void onPlayError(int errorCode) {
    }

    default void onVideoBegin() {
    }

    default void onAudioBegin() {
    }

    default void onPlayEnd() {
    }

    default void onBufferBegin() {
    }

    default void onBufferEnd() {
    }

    default void onSeekComplete(int errorCode, long millis) {
    }

    default void onSnapshot(Bitmap bitmap) {
    }

    default void onLoadComplete() {
    }

    default void onProcessInterval(long timestamp) {
    }
}
