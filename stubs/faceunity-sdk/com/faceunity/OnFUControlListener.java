// Stand-in for the FaceUnity SDK's OnFUControlListener: how the beauty panel hands the user's
// choices to the renderer (the renderer implements it; none exists here).
package com.faceunity;

import com.faceunity.entity.Effect;
import com.faceunity.entity.MakeupItem;

import java.util.List;

public interface OnFUControlListener {
    void onEffectSelected(Effect effect);

    void onMusicPosition(long position);

    void onFilterLevelSelected(float level);

    void onMakeupSelected(List<MakeupItem> makeupItems);

    void onMakeupLevelSelected(float level);

    void onBodySlimSelected(float intensity);

    void onLegSlimSelected(float intensity);

    void onWaistSlimSelected(float intensity);

    void onShoulderSlimSelected(float intensity);

    void onHipSlimSelected(float intensity);
}
