// Stand-in for SolarEngine's event models: the type, status and custom properties of a tracked event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEEventModel {
    public final String type;
    public final String status;
    public final JSONObject properties;

    protected SEEventModel(String type, String status, JSONObject properties) {
        this.type = type;
        this.status = status;
        this.properties = properties;
    }
}
