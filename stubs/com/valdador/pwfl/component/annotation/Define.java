// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.component.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the method the host calls with a definition builder to register a component. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Define {
}
