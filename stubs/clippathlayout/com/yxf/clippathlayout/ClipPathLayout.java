// Stand-in for ClipPathLayout's ClipPathLayout: a parent that clips the children it is given
// PathInfo for.
package com.yxf.clippathlayout;

import android.view.View;

public interface ClipPathLayout {

    void applyPathInfo(PathInfo info);

    void cancelPathInfo(View child);
}
