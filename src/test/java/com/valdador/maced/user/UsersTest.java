/*
 * Checks the user components against a host whose config lists three users with groups,
 * organisational units and roles, plus one role definition. The run helper runs a component and
 * returns the first variable it gives back, the saved logins joined by semicolons. The last test
 * calls ErrorMessageToCommentHandler directly inside an acceptance context and then reads back the
 * comment that CommentService holds.
 */
package com.valdador.maced.user;

import static org.junit.Assert.assertEquals;

import com.valdador.maced.utils.ErrorMessageToCommentHandler;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import org.junit.BeforeClass;
import org.junit.Test;

public class UsersTest {
	private static Host host;

	@BeforeClass
	public static void startHost() throws Exception {
		host = new Host("{'users': ["
				+ "{'userName': 'anna', 'groups': ['accounting'], 'ou': 'north', 'roles': ['approver']},"
				+ "{'userName': 'bartek', 'groups': ['accounting', 'it'], 'ou': 'south', 'roles': []},"
				+ "{'userName': 'celina', 'groups': ['it'], 'ou': 'south', 'roles': ['approver']}],"
				+ "'roles': [{'packageId': 'invoices', 'processDefId': 'approval', 'id': 'approver'}]}");
	}

	private Object run(String component, String parameters) throws Exception {
		return host.run("{'component': '" + component + "', 'parameters': {" + parameters
				+ "'variableToSave': {'id': 'logins', 'type': 'STRING'}}}").get(0).getValue();
	}

	@Test
	public void usersFromGroupAreKeptToTheOrganisationalUnitWhenOneIsGiven() throws Exception {
		// Without ou, every group member counts, anna and bartek. With ou, only members in that
		// unit remain, and a unit that matches nobody gives an empty string.
		assertEquals("anna;bartek", run("users-from-group", "'groupName': 'accounting', "));
		assertEquals("bartek", run("users-from-group", "'groupName': 'accounting', 'ou': 'south', "));
		assertEquals("", run("users-from-group", "'groupName': 'accounting', 'ou': 'east', "));
	}

	@Test
	public void usersWithRoleAreTakenFromTheOrganisationalUnitElseFromAll() throws Exception {
		String role = "'packageId': 'invoices', 'processDefId': 'approval', 'roleId': 'approver', ";
		// Without ou, every holder of the role among all users is listed; with ou, only holders in
		// that unit are listed. bartek holds no roles and appears in neither answer.
		assertEquals("anna;celina", run("users-with-role", role));
		assertEquals("celina", run("users-with-role", role + "'ou': 'south', "));
	}

	@Test
	public void errorMessageBecomesAnAdminCommentOnTheActivityBeingAccepted() {
		// begin and end bracket the call, and the comment takes the activity being accepted,
		// accept-invoice, not the next-activity that is passed in. The finally block ends the
		// context even when the call throws.
		AcceptanceContext.begin("accept-invoice");
		try {
			host.context.getBean(ErrorMessageToCommentHandler.class).addComment("process-1", "next-activity", "Invoice rejected");
		} finally {
			AcceptanceContext.end();
		}
		Comment comment = host.context.getBean(CommentService.class).getComments().get(0);
		// The comment is expected to be written under the user admin.
		assertEquals("process-1 accept-invoice admin Invoice rejected",
				comment.getProcessId() + " " + comment.getActivityId() + " " + comment.getUserId() + " " + comment.getComment());
	}
}
