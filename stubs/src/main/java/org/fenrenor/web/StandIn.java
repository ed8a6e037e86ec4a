package org.fenrenor.web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.fenrenor.jpa.XPersistence;

/**
 * Plain stand-in of the web application that the functional suites drive; the real one is not
 * part of this project and is not rebuilt. It serves, under /XavaPro on the host and port of the
 * system properties fenrenor.host and fenrenor.port (localhost and 8080 by default), m/Module and
 * o/Organization/m/Module: a sign-in page with the user, password and organization fields and the
 * sign-in action, which checks the credentials against the User rows of the shared database, and
 * then the asked-for module's page with its name. /XavaPro/naviox/signOut.jsp signs out. Run it
 * with the naviox part on the classpath, whose persistence unit holds User; it adds the users
 * admin and user, with their names as passwords, when they are missing.
 */
public class StandIn {

	private static final String CONTEXT = "/XavaPro";
	private static final String SESSION_COOKIE = "FENRENOR_SESSION";
	private static final Map<String, String> signedInUsers = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		addUserIfMissing("admin");
		addUserIfMissing("user");
		String host = System.getProperty("fenrenor.host", "localhost");
		int port = Integer.parseInt(System.getProperty("fenrenor.port", "8080"));
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext(CONTEXT, StandIn::handle);
		server.setExecutor(null);
		server.start();
		System.out.println("Stand-in web application on http://" + host + ":" + port + CONTEXT);
	}

	private static synchronized void addUserIfMissing(String name) {
		try {
			long count = XPersistence.getManager()
				.createQuery("select count(u) from User u where u.name = :name", Long.class)
				.setParameter("name", name).getSingleResult();
			if (count == 0) {
				XPersistence.getManager()
					.createNativeQuery("insert into OXUsers (name, password, active, forceChangePassword) values (?1, ?2, true, false)")
					.setParameter(1, name).setParameter(2, name).executeUpdate();
			}
			XPersistence.commit();
		}
		finally {
			XPersistence.reset();
		}
	}

	private static synchronized boolean isValidUser(String name, String password) {
		try {
			return XPersistence.getManager()
				.createQuery("select count(u) from User u where u.name = :name and u.password = :password and u.active = true", Long.class)
				.setParameter("name", name).setParameter("password", password).getSingleResult() > 0;
		}
		finally {
			XPersistence.reset();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals(CONTEXT + "/naviox/signOut.jsp")) {
			String session = getSession(exchange);
			if (session != null) signedInUsers.remove(session);
			redirect(exchange, CONTEXT + "/");
			return;
		}
		String[] parts = path.substring(CONTEXT.length()).split("/");
		String organization = parts.length > 2 && parts[1].equals("o") ? parts[2] : null;
		int moduleIndex = organization == null ? 1 : 3;
		String module = parts.length > moduleIndex + 1 && parts[moduleIndex].equals("m") ? parts[moduleIndex + 1] : "Index";
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = readForm(exchange);
			String user = form.getOrDefault("ox_XavaPro_SignIn__user", "");
			if (isValidUser(user, form.getOrDefault("ox_XavaPro_SignIn__password", ""))) {
				String session = UUID.randomUUID().toString();
				signedInUsers.put(session, user);
				exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=" + CONTEXT);
				redirect(exchange, path);
			}
			else send(exchange, signInPage(module, organization, "Unrecognized user or invalid password"));
			return;
		}
		String session = getSession(exchange);
		String user = session == null ? null : signedInUsers.get(session);
		send(exchange, user == null ? signInPage(module, organization, null) : modulePage(module, organization, user));
	}

	private static String signInPage(String module, String organization, String error) {
		String errors = error == null ? "" : "<table id='ox_XavaPro_SignIn__errors_table'><tr><td>" + escape(error) + "</td></tr></table>";
		String organizationField = organization != null ? "" :
			"<label>Organization <input type='text' id='ox_XavaPro_SignIn__organization___id' name='ox_XavaPro_SignIn__organization___id'></label>";
		return page("Sign in - " + module, errors +
			"<form method='post' id='ox_XavaPro_SignIn__form' name='ox_XavaPro_SignIn__form'>" +
			"<label>User <input type='text' id='ox_XavaPro_SignIn__user' name='ox_XavaPro_SignIn__user'></label>" +
			"<label>Password <input type='password' id='ox_XavaPro_SignIn__password' name='ox_XavaPro_SignIn__password'></label>" +
			organizationField +
			"<input type='submit' id='ox_XavaPro_SignIn__SignIn___signIn' value='Sign in'>" +
			"</form>");
	}

	private static String modulePage(String module, String organization, String user) {
		String description = (organization == null ? "" : organization + " - ") + "XavaPro - " + module;
		return page(description,
			"<div id='module_description'>" + escape(description) + "</div>" +
			"<a href='" + CONTEXT + "/naviox/signOut.jsp'>Sign out (" + escape(user) + ")</a>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>" + escape(title) + "</title></head><body>" +
			body + "</body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	private static String getSession(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies == null) return null;
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) return pair[1];
		}
		return null;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2) form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		exchange.sendResponseHeaders(303, -1);
		exchange.close();
	}

	private static void send(HttpExchange exchange, String html) throws IOException {
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
