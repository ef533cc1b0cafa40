// Stand-in for the XEngine SDK's KeepPublicMemberInterface: marks types whose public members code
// shrinking must keep.
package com.dorviria;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface KeepPublicMemberInterface {
}
