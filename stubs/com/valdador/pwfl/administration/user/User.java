// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.administration.user;

import java.util.List;

/** A user of the host's directory, as the host's config lists it. */
public class User {
	public String userName;
	public List<String> groups;
	public String ou;
	public List<String> roles;

	public String getUserName() {
		return userName;
	}
}
