// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.component.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A parameter bound by the host from the component's parameter values; by default named as the Java parameter. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
	String value() default "";
}
