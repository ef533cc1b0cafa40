// Stand-in for Bonree's Instrumented: marks a class that carries the APM's inserted calls; it does nothing.
package com.bonree.sdk.agent.engine.external;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
