// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.administration.structure;

/** A process role, as the host's config lists it. */
public class Role {
	public String packageId;
	public String processDefId;
	public String id;

	public String getId() {
		return id;
	}
}
