// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.List;

/** The host's user directory, in memory. */
public class UserFinder {
	private final List<User> users;

	public UserFinder(List<User> users) {
		this.users = users;
	}

	public List<User> findByGroup(String groupName) {
		List<User> found = new ArrayList<User>();
		for (User user : users) {
			if (user.groups != null && user.groups.contains(groupName)) {
				found.add(user);
			}
		}
		return found;
	}

	public List<User> findByOU(String ou) {
		List<User> found = new ArrayList<User>();
		for (User user : users) {
			if (ou.equals(user.ou)) {
				found.add(user);
			}
		}
		return found;
	}

	public List<User> getAll() {
		return users;
	}
}
