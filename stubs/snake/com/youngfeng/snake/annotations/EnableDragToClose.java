// Stand-in for Snake's EnableDragToClose annotation: marks an activity or fragment whose page may be closed by dragging.
package com.youngfeng.snake.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableDragToClose {
    boolean value() default true;
}
