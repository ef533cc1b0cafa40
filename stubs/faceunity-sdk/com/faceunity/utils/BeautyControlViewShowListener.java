// Stand-in for the FaceUnity SDK's BeautyControlViewShowListener: the beauty panel showing or
// hiding.
package com.faceunity.utils;

public interface BeautyControlViewShowListener {
    void onShowChanged(int panel);

    void onHide(int panel);
}
