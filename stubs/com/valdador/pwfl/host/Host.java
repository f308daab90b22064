// Stand-in for the host platform itself, its part and no more: it builds the host's beans from host.json, loads the
// plug-in's Spring configuration on them and registers the components through @Define; then it runs one component
// with the parameters of run.json, or serves the plug-in's controllers and scripts/ over HTTP.
// Usage: Host <host.json> [<run.json>]
package com.valdador.pwfl.host;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.maced.config.MacedConfiguration;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.DefinitionBuilder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class Host {
	private static final ObjectMapper MAPPER = new ObjectMapper().enable(JsonParser.Feature.ALLOW_SINGLE_QUOTES);

	/** The plug-in's Spring context, on the host's beans. */
	public final AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
	private final ServletContextHandler handler = new ServletContextHandler();
	private final Map<String, Object> components = new HashMap<String, Object>();
	private final Map<String, DefinitionBuilder<?>> definitions = new HashMap<String, DefinitionBuilder<?>>();
	private final int port;

	@SuppressWarnings("unchecked")
	public Host(String config) throws Exception {
		JsonNode json = MAPPER.readTree(config);
		List<User> users = Arrays.asList(MAPPER.convertValue(json.withArray("users"), User[].class));
		List<Role> roles = Arrays.asList(MAPPER.convertValue(json.withArray("roles"), Role[].class));
		port = json.path("port").asInt(8080);

		GenericApplicationContext hostBeans = new GenericApplicationContext();
		ConfigurableListableBeanFactory beans = hostBeans.getBeanFactory();
		beans.registerSingleton("databaseExplorer", new DatabaseExplorer(MAPPER.convertValue(json.withObjectProperty("databases"), Map.class)));
		beans.registerSingleton("userFinder", new UserFinder(users));
		beans.registerSingleton("roleService", new RoleService(roles, users));
		beans.registerSingleton("commentService", new CommentService());
		hostBeans.refresh();

		context.setParent(hostBeans);
		context.setServletContext(handler.getServletContext());
		context.register(MacedConfiguration.class);
		context.refresh();
		for (Object component : context.getBeansWithAnnotation(Component.class).values()) {
			for (Method method : component.getClass().getMethods()) {
				if (method.isAnnotationPresent(Define.class)) {
					DefinitionBuilder<?> definition = (DefinitionBuilder<?>) BeanUtils.instantiateClass(method.getParameterTypes()[0]);
					method.invoke(component, definition);
					definitions.put(definition.getId(), definition);
					components.put(definition.getId(), component);
				}
			}
		}
	}

	/**
	 * Runs a component as the host does (an application's execute, a variable setter's set), prints its name and
	 * category, then each variable after the run; gives those variables back.
	 */
	public List<Variable> run(String run) throws Exception {
		JsonNode json = MAPPER.readTree(run);
		String id = json.get("component").asText();
		Object component = components.get(id);
		DefinitionBuilder<?> definition = definitions.get(id);
		Translator translator = Translators.get(component.getClass());
		System.out.println(translator.getMessage(definition.getName()) + " ("
				+ Arrays.stream(definition.getCategories()).map(Category::getName).collect(Collectors.joining(", ")) + ")");

		String methodName = component.getClass().isAnnotationPresent(Application.class) ? "execute" : "set";
		Method method = Arrays.stream(component.getClass().getMethods()).filter(m -> m.getName().equals(methodName)).findFirst().get();
		List<Variable> variables = new ArrayList<Variable>();
		Parameter[] parameters = method.getParameters();
		Object[] args = new Object[parameters.length];
		if (json.has("activityId")) {
			AcceptanceContext.begin(json.get("activityId").asText());
		}
		try {
			for (int i = 0; i < parameters.length; i++) {
				Param param = parameters[i].getAnnotation(Param.class);
				Class<?> type = parameters[i].getType();
				if (param != null) {
					String name = param.value().isEmpty() ? parameters[i].getName() : param.value();
					args[i] = bind(json.path("parameters").path(name), type, variables);
				} else if (type == Translator.class) {
					args[i] = translator;
				} else if (type == AcceptanceContext.class) {
					args[i] = AcceptanceContext.current();
				} else {
					args[i] = BeanUtils.instantiateClass(type);
				}
			}
			method.invoke(component, args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		} finally {
			AcceptanceContext.end();
		}
		for (Variable variable : variables) {
			Object value = variable.getValue();
			System.out.println(variable.getId() + " = " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
		}
		return variables;
	}

	/** A parameter value from run.json; a variable is {"id", "type", "value"}. */
	private Object bind(JsonNode node, Class<?> type, List<Variable> variables) {
		if (node.isMissingNode() || node.isNull()) {
			return null;
		} else if (type == Variable[].class) {
			Variable[] array = new Variable[node.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = (Variable) bind(node.get(i), Variable.class, variables);
			}
			return array;
		} else if (type == Variable.class) {
			Types variableType = Types.valueOf(node.get("type").asText());
			Variable variable = new Variable(node.get("id").asText(), variableType,
					MAPPER.convertValue(node.get("value"), (Class<?>) (variableType.isArray() ? Object[].class : Object.class)));
			variables.add(variable);
			return variable;
		}
		return MAPPER.convertValue(node, type);
	}

	/** Serves the plug-in's controllers, and its scripts/ under /scripts/; gives the port it listens on. */
	public int serve() throws Exception {
		Server server = new Server(port);
		handler.setBaseResource(Resource.newClassPathResource("/scripts"));
		handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/");
		handler.addServlet(DefaultServlet.class, "/scripts/*").setInitParameter("pathInfoOnly", "true");
		server.setHandler(handler);
		server.start();
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		Host host = new Host(Files.readString(Path.of(args[0])));
		if (args.length > 1) {
			host.run(Files.readString(Path.of(args[1])));
			System.exit(0);
		} else {
			System.out.println("Serving on port " + host.serve());
		}
	}
}
