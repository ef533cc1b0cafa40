// Stand-in for ZEGO's IZegoSoundLevelInMixStreamCallback: sound levels inside a mix (the app only
// clears it).
package com.zego.zegoavkit2.mixstream;

public interface IZegoSoundLevelInMixStreamCallback {
}
