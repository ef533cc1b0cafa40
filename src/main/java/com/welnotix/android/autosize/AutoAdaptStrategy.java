/*
 * Contract for applying screen-size adaptation to a target within an activity.
 */
package com.welnotix.android.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
