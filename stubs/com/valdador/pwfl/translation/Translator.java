// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.translation;

import java.util.ResourceBundle;

public class Translator {
	private final ResourceBundle messages;

	public Translator(ResourceBundle messages) {
		this.messages = messages;
	}

	public String getMessage(String key) {
		return messages.getString(key);
	}
}
