// Stand-in for Tinker's UpgradePatch: the patch step handed to TinkerInstaller; nothing is ever patched.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {
}
