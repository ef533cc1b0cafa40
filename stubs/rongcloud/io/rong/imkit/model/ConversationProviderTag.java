// Stand-in for RongCloud IM kit's @ConversationProviderTag: ties a conversation row provider to a conversation type name.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    /** Lower-case conversation type name, e.g. "private". */
    String conversationType();

    /** 1 left, 2 right, 3 none. */
    int portraitPosition() default 1;
}
