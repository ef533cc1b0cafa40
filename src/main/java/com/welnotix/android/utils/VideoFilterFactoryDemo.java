/*
 * Gives the video engine a texture-based filter and keeps the latest one reachable through
 * getFilter until destroy clears it.
 */
package com.welnotix.android.utils;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {

    private int filterMode = 1;
    ZegoVideoFilter filter = null;

    @Override
    public ZegoVideoFilter create() {
        // With filterMode 1, each create() call builds a new filter and replaces the held
        // reference.
        if (filterMode == 1) {
            filter = new VideoFilterGlTexture2dDemo();
        }
        return filter;
    }

    @Override
    public void destroy(ZegoVideoFilter filter) {
        //这里只是把 factory 持有的 filter 引用置空
        this.filter = null;
    }

    public ZegoVideoFilter getFilter() {
        return filter;
    }
}
