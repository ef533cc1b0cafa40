// Stand-in for ZEGO's IZegoMixStreamCallback: result of a mix request.
package com.zego.zegoavkit2.mixstream;

import java.util.HashMap;

public interface IZegoMixStreamCallback {
    void onMixStreamConfigUpdate(int stateCode, String mixStreamID, HashMap<String, Object> info);
}
