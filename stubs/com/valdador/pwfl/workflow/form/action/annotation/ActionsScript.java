// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.form.action.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The script, under the plug-in's resources, that a host form loads for these actions. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionsScript {
	String value();
}
