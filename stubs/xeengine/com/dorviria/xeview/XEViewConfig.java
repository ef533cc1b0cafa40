// Stand-in for the XEngine SDK's XEViewConfig: the render view's resource root and frame rate.
package com.dorviria.xeview;

public class XEViewConfig {
    public String mRootPath;
    public int mFrameRate = 30;
}
