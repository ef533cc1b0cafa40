// Stand-in for SolarEngine's SERegisterEventModel: a register event's type, status and properties.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SERegisterEventModel extends SEEventModel {
    public SERegisterEventModel(String registerType, String status, JSONObject properties) {
        super(registerType, status, properties);
    }
}
