package com.valdador.maced.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The plug-in's Spring configuration, loaded by the host on its own beans
 * (DatabaseExplorer, UserFinder, RoleService, CommentService).
 */
@Configuration
@ComponentScan("com.valdador.maced")
@EnableWebMvc
public class MacedConfiguration {
}
