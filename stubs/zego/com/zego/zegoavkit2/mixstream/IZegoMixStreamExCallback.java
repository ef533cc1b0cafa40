// Stand-in for ZEGO's IZegoMixStreamExCallback: extended mix results (the app only clears it).
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
}
