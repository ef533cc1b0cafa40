// Stand-in for the Agora base library's RendererCommon: converts an android.graphics.Matrix (2D)
// to the column-major 4x4 texture matrix layout.
package io.agora.base.internal.video;

import android.graphics.Matrix;

public final class RendererCommon {
    private RendererCommon() {
    }

    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // 2D affine [a b c; d e f; g h i] placed in a 4x4 with z left as identity.
        return new float[]{
                v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], 0, v[Matrix.MPERSP_0],
                v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], 0, v[Matrix.MPERSP_1],
                0, 0, 1, 0,
                v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y], 0, v[Matrix.MPERSP_2]};
    }
}
