// Stand-in for RongCloud IM's RongCommonDefine: direction of a history look-up from a time.
package io.rong.imlib;

public class RongCommonDefine {
    public enum GetMessageDirection {
        /** Messages sent before the time. */
        FRONT,
        /** Messages sent at or after the time. */
        BEHIND
    }
}
