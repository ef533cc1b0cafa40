// Stand-in for the XEngine SDK's IXAudioPlayer: an app-side audio player the engine may use.
package com.dorviria.xeengine.audio;

public interface IXAudioPlayer {
}
