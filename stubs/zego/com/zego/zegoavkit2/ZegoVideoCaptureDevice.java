// Stand-in for ZEGO's ZegoVideoCaptureDevice: base of an external camera source.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
}
