/*
 * Workflow application that saves into a process variable the semicolon-separated logins of the
 * users in a named group, optionally narrowed to those who also belong to a given organizational
 * unit. definition registers the id, labels and three parameters. execute receives those
 * parameters and fetches the group members through the injected UserFinder. When ou is non-empty
 * it also fetches the unit's users and intersects the two lists by user name before writing the
 * joined logins into variableToSave.
 */
package com.valdador.maced.user.application;

import com.valdador.maced.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class UsersFromGroupApplication {

    private static Logger log = Logger
            .getLogger(UsersFromGroupApplication.class);

    @Autowired
    private UserFinder userFinder;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The parameter ids here carry the same names as the @Param arguments of execute. Only ou
        // is marked optional, which is why execute tests it for null and empty.
        builder.id("users-from-group")
                .name("application.users-from-group.name")
                .description("application.users-from-group.desc")
                .category(Categories.USER)
                .icon(SilkIconPack.USER)
                .parameter()
                    .id("groupName")
                    .name("application.users-from-group.groupName.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("ou")
                    .name("application.users-from-group.ou.name")
                    .description("application.users-from-group.ou.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("variableToSave")
                    .name("application.users-from-group.variableToSave.name")
                    .description("application.users-from-group.variableToSave.desc")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void execute(ApplicationContext context,
            @Param String groupName, @Param String ou,
            @Param Variable variableToSave, Translator translator) throws Exception {
        log.trace("*** UsersFromGroup application ***");
        log.debug("Wyszukuję użytkowników z grupy: " + groupName);
        List<User> userListFromGroup = userFinder.findByGroup(groupName);
        String result;
        
        // Null and empty ou both mean no unit filter; any other value triggers a second lookup and
        // an intersection by user name.
        if (ou != null && !ou.equals("")) {
            log.debug("Wyszukuję użytkowników o jednostce organizacyjnej: "
                    + ou);
            List<User> userListByOu = userFinder.findByOU(ou);
            result = getUsersLogins(userListFromGroup, userListByOu);
        } else {
            result = getUsersLogins(userListFromGroup);
        }

        variableToSave.setValue(result);
    }

    private String getUsersLogins(List<User> userListFromGroup,
            List<User> userListByOu) {
        String result = "";

        // The nested scan keeps group order and matches by user name. For example, group [anna,
        // bob, carl] and unit [bob, carl, dave] give "bob;carl". A name that appears twice in
        // either list is appended once per match.
        for (User userA : userListFromGroup) {
            for (User userB : userListByOu) {
                if (userA.getUserName().equals(userB.getUserName())) {
                    result += ";" + userA.getUserName();
                }
            }
        }

        // Every login was prefixed with ";", so the first character is dropped. When nothing was
        // appended, result still holds the empty literal and is returned unchanged.
        return (result == "") ? "" : result.substring(1);
    }

    private String getUsersLogins(List<User> userListFromGroup) {
        String result = "";

        // Joins every group member's login in list order, so [anna, bob] gives "anna;bob" and an
        // empty group gives an empty string.
        for (User user : userListFromGroup) {
            result += ";" + user.getUserName();
        }

        return (result == "") ? "" : result.substring(1);
    }
}
