/*
 * Lets a view hand out its SharpViewRenderProxy, and names four sides in ArrowDirection.
 */
package com.welnotix.android.widget.shape;

public interface SharpView {

    SharpViewRenderProxy getRenderProxy();

    //方向
    enum ArrowDirection {
        LEFT,            //左侧
        TOP,            //顶部
        RIGHT,            //右侧
        BOTTOM            //底部
    }

}
