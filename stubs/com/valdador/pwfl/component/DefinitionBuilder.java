// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.component;

import com.valdador.pwfl.web.ui.SilkIconPack;

import java.util.ArrayList;
import java.util.List;

/** Records what a component's @Define tells the host; B is the builder's own type. */
@SuppressWarnings("unchecked")
public class DefinitionBuilder<B extends DefinitionBuilder<B>> {
	private String id;
	private String name;
	private String description;
	private SilkIconPack icon;
	private Category[] categories;
	private final List<ParameterBuilder<B>> parameters = new ArrayList<ParameterBuilder<B>>();

	public B id(String id) {
		this.id = id;
		return (B) this;
	}

	public B name(String name) {
		this.name = name;
		return (B) this;
	}

	public B description(String description) {
		this.description = description;
		return (B) this;
	}

	public B icon(SilkIconPack icon) {
		this.icon = icon;
		return (B) this;
	}

	public B category(Category... categories) {
		this.categories = categories;
		return (B) this;
	}

	public ParameterBuilder<B> parameter() {
		ParameterBuilder<B> parameter = new ParameterBuilder<B>((B) this);
		parameters.add(parameter);
		return parameter;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Category[] getCategories() {
		return categories;
	}
}
