// Stand-in for SolarEngine's SELoginEventModel: a login event's type, status and properties.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SELoginEventModel extends SEEventModel {
    public SELoginEventModel(String loginType, String status, JSONObject properties) {
        super(loginType, status, properties);
    }
}
