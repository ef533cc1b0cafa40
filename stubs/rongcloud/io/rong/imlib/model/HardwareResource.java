// Stand-in for RongCloud IM's HardwareResource: the kinds of device resource a call may hold.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO,
        AUDIO
    }
}
