// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.translation;

import java.util.Locale;
import java.util.ResourceBundle;

public class Translators {
	/** The translator of the plug-in that holds this class: its "messages" bundle. */
	public static Translator get(Class<?> pluginClass) {
		return new Translator(ResourceBundle.getBundle("messages", Locale.ENGLISH, pluginClass.getClassLoader()));
	}
}
