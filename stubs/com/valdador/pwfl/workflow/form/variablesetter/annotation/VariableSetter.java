// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.form.variablesetter.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.stereotype.Component;

/** A Spring component that the host registers through its @Define method. */
@Component
@Retention(RetentionPolicy.RUNTIME)
public @interface VariableSetter {
}
