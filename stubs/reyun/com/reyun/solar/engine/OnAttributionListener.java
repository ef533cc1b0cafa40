// Stand-in for SolarEngine's OnAttributionListener: told the install attribution or why there is none.
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int errorCode);
}
