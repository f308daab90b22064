/*
 * Workflow application that saves into a process variable the semicolon-separated logins of users
 * holding a given process role. definition registers the parameters, including an optional
 * organizational unit. execute first picks the candidate users: the unit's members when ou is
 * non-empty, otherwise every user from UserFinder. It then resolves the role through RoleService
 * from the package id, process definition id and role id. Finally it keeps only the candidates for
 * whom RoleService reports that role.
 */
package com.valdador.maced.user.application;

import com.valdador.maced.categories.Categories;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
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
public class UsersWithRoleApplication {

    private static Logger log = Logger
            .getLogger(UsersWithRoleApplication.class);

    @Autowired
    private UserFinder userFinder;

    @Autowired
    private RoleService roleService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Package id, process definition id and role id together identify the role passed to
        // RoleService.getRole; ou is the only optional parameter.
        builder.id("users-with-role")
                .name("application.users-with-role.name")
                .description("application.users-with-role.desc")
                .category(Categories.USER)
                .icon(SilkIconPack.USER)
                .parameter()
                    .id("packageId")
                    .name("application.users-with-role.package-id.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("processDefId")
                    .name("application.users-with-role.process-def-id.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("roleId")
                    .name("application.users-with-role.role-id.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("ou")
                    .name("application.users-with-role.ou.name")
                    .description("application.users-with-role.ou.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("variableToSave")
                    .name("application.users-with-role.variableToSave.name")
                    .description("application.users-with-role.variableToSave.desc")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void execute(ApplicationContext context,
            @Param String packageId, @Param String processDefId,
            @Param String roleId, @Param String ou,
            @Param Variable variableToSave, Translator translator) throws Exception {
        log.trace("*** UsersWithRole application ***");

        // Candidates are fetched before the role is resolved. Each user is then tested against the
        // resolved role's id, not directly against the roleId parameter.
        List<User> users = getUsers(ou);
        log.debug("Wyszukuję użytkowników o id roli: " + roleId);
        Role role = roleService.getRole(packageId, processDefId, roleId);
        String userNames = getUserNames(users, role);
        
        variableToSave.setValue(userNames);
    }

    private String getUserNames(List<User> users, Role role) {
        String result = "";

        for (User user : users) {
            // This makes one role check per candidate, so without an ou filter every user is
            // queried, and the result keeps the finder's order. For example, users [anna, bob,
            // carl] where only bob and carl hold the role give "bob;carl".
            if (roleService.doesUserHasRole(user.getUserName(), role.getId())) {
                result += ";" + user.getUserName();
            }
        }

        // Strips the leading separator; when no user matched, the empty string is returned.
        return (result == "") ? "" : result.substring(1);
    }

    private List<User> getUsers(String ou) {
        // Null or empty ou falls back to every user the finder returns.
        if (ou != null && !ou.equals("")) {
            log.debug("Wyszukuję użytkowników o jednostce organizacyjnej: "
                    + ou);
            return userFinder.findByOU(ou);
        } else {
            return userFinder.getAll();
        }
    }
}
