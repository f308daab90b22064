/*
 * Checks that the DATABASE category's name comes out as the English text Database.
 */
package com.valdador.maced.categories;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CategoriesTest {
	@Test
	public void nameIsTranslatedFromThePluginMessages() {
		assertEquals("Database", Categories.DATABASE.getName());
	}
}
