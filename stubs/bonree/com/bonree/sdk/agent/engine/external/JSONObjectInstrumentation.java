// Stand-in for Bonree's JSONObjectInstrumentation: returns the object's own toString().
package com.bonree.sdk.agent.engine.external;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
