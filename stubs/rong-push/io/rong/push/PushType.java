// Stand-in for RongCloud push's PushType: which channel a push came through.
package io.rong.push;

public enum PushType {
    RONG, XIAOMI, MEIZU, OPPO, VIVO, HUAWEI
}
