// Stand-in for Sensors Analytics' SensorsDataInstrumented: marks a handler that carries the inserted tracking call; it does nothing.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SensorsDataInstrumented {
}
