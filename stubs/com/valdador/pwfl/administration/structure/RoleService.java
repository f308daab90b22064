// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.administration.user.User;

import java.util.List;

/** The host's process roles, in memory; a user holds the roles its config entry names. */
public class RoleService {
	private final List<Role> roles;
	private final List<User> users;

	public RoleService(List<Role> roles, List<User> users) {
		this.roles = roles;
		this.users = users;
	}

	public Role getRole(String packageId, String processDefId, String roleId) {
		for (Role role : roles) {
			if (role.packageId.equals(packageId) && role.processDefId.equals(processDefId) && role.id.equals(roleId)) {
				return role;
			}
		}
		return null;
	}

	public boolean doesUserHasRole(String userName, String roleId) {
		for (User user : users) {
			if (user.userName.equals(userName) && user.roles != null && user.roles.contains(roleId)) {
				return true;
			}
		}
		return false;
	}
}
