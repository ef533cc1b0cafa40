// Stand-in for ZEGO's IZegoLogHookCallback: receives the engine's log lines (none here).
package com.zego.zegoliveroom.callback;

public interface IZegoLogHookCallback {
    void onLogWrite(String message);
}
