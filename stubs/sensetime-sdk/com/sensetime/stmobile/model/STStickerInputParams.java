// Stand-in for SenseTime STMobile's STStickerInputParams: camera pose and event for a sticker pass.
package com.sensetime.stmobile.model;

public class STStickerInputParams {
    private final float[] cameraQuaternion;
    private final boolean isFrontCamera;
    private final int customEvent;

    public STStickerInputParams(float[] cameraQuaternion, boolean isFrontCamera, int customEvent) {
        this.cameraQuaternion = cameraQuaternion;
        this.isFrontCamera = isFrontCamera;
        this.customEvent = customEvent;
    }
}
