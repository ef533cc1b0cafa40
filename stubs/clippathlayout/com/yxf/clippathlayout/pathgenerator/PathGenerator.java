// Stand-in for ClipPathLayout's PathGenerator: makes the clip path of a view of the given size
// (in the view's own coordinates); `old` is the previous path, to be reused.
package com.yxf.clippathlayout.pathgenerator;

import android.graphics.Path;
import android.view.View;

public interface PathGenerator {
    Path generatePath(Path old, View view, int width, int height);
}
