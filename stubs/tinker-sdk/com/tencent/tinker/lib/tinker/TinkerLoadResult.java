// Stand-in for Tinker's load result: the package config of a loaded patch, which is never present here.
package com.tencent.tinker.lib.tinker;

import java.util.HashMap;
import java.util.Map;

public class TinkerLoadResult {
    private final Map<String, String> packageConfig = new HashMap<>();

    public String getPackageConfigByName(String name) {
        return packageConfig.get(name);
    }
}
