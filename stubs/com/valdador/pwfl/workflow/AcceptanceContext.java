// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow;

/** The form acceptance in progress, bound by the host to the thread that runs it. */
public class AcceptanceContext {
	private static final ThreadLocal<AcceptanceContext> CURRENT = new ThreadLocal<AcceptanceContext>();

	private final String activityId;

	private AcceptanceContext(String activityId) {
		this.activityId = activityId;
	}

	public static void begin(String activityId) {
		CURRENT.set(new AcceptanceContext(activityId));
	}

	public static void end() {
		CURRENT.remove();
	}

	public static boolean isActive() {
		return CURRENT.get() != null;
	}

	public static AcceptanceContext current() {
		return CURRENT.get();
	}

	public String getActivityId() {
		return activityId;
	}
}
