// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Types;

/** One parameter of a component definition; create() returns to the component's builder. */
public class ParameterBuilder<B> {
	private final B owner;
	private String id;
	private String name;
	private String description;
	private Types type;
	private boolean optional;
	private Object defaultValue;

	ParameterBuilder(B owner) {
		this.owner = owner;
	}

	public ParameterBuilder<B> id(String id) {
		this.id = id;
		return this;
	}

	public ParameterBuilder<B> name(String name) {
		this.name = name;
		return this;
	}

	public ParameterBuilder<B> description(String description) {
		this.description = description;
		return this;
	}

	public ParameterBuilder<B> type(Types type) {
		this.type = type;
		return this;
	}

	public ParameterBuilder<B> optional() {
		this.optional = true;
		return this;
	}

	public ParameterBuilder<B> defaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public B create() {
		return owner;
	}
}
