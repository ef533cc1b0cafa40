/*
 * Lists the material kinds, each bound to a numeric type id from 1 to 8 kept in typeId.
 */
package com.sensetime.sensearsourcemanager;

public enum SenseArMaterialType {
    BroadcasterCptAd(1),
    AudienceNsAd(2),
    Effect(3),
    ShortVideoEffectAd(4),
    CameraNsAd(5),
    CameraEffectAd(6),
    LiveEffectAd(7),
    ShortVideoNsAd(8);

    private int typeId;

    SenseArMaterialType(int i) {
        this.typeId = i;
    }
}
