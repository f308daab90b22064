// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.component;

public interface Category {
	String getName();
}
