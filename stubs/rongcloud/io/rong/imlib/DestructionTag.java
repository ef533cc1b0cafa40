// Stand-in for RongCloud IM's @DestructionTag: marks whether a message type may burn after reading (kept, not acted on).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DestructionTag {
    int destructionFlag() default 0;
}
