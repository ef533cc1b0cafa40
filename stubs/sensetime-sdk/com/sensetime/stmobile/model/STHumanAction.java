// Stand-in for SenseTime STMobile's STHumanAction: the result of a face/body detection. No
// detector runs here, so results are empty.
package com.sensetime.stmobile.model;

public class STHumanAction {
    public int headCount;
    public STMobile106[] faces = new STMobile106[0];

    public STMobile106[] getMobileFaces() {
        return faces;
    }

    /** Maps a result to the given frame size, camera facing and device direction (unchanged here: no landmarks). */
    public static STHumanAction humanActionRotateAndMirror(STHumanAction action, int width, int height,
                                                           int cameraId, int cameraOrientation, int direction) {
        return action;
    }
}
