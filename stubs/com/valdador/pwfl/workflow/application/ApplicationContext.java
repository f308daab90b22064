// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.application;

/** Handed by the host to applications; the plug-in reads nothing from it. */
public class ApplicationContext {
}
