// Stand-in for the Hippy engine (outside code, not rebuilt): marks a module method scripts may call.
package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyMethod {
    String name();

    boolean isSync() default false;
}
