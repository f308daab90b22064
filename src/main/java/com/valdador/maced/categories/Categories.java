/*
 * Each constant holds a message key, and getName returns that key translated by a Translator
 * shared by all constants.
 */
package com.valdador.maced.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
	APPEARANCE("categories.appearance"),
	GENERAL("categories.general"),
	COMMENTS("categories.comments"),
	DATABASE("categories.database"),
	DOCUMENTS("categories.documents"),
	USER("categories.user"),
	TABLE("categories.table"),;
	
	
	private String name;
	private static Translator translator;
	
	private Categories(String name) {
		this.name = name;
	}

	
	
	@Override
	public String getName() {
		// The translator is fetched on the first getName call of any constant and kept in the
		// static field, so later calls reuse it.
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		return translator.getMessage(name);
	}
	
}
