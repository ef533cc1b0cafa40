// Stand-in for Sophix's patch status callback: told the mode, status code, text and patch version of each patch step.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
