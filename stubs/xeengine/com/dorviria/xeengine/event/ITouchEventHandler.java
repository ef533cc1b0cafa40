// Stand-in for the XEngine SDK's ITouchEventHandler: takes touches for the engine.
package com.dorviria.xeengine.event;

import android.view.MotionEvent;
import android.view.View;

public interface ITouchEventHandler {
    void handleTouchEvent(MotionEvent event, float ratioX, float ratioY);

    void handleTouchEvent(MotionEvent event, View view);

    boolean handleTouchHitTest();
}
