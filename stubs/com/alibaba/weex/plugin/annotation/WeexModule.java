/*
 * Stand-in for the Weex plugin annotation that names a module for the engine's loader (Weex is not
 * served). It has no effect here.
 */
package com.alibaba.weex.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeexModule {

    String name();
}
