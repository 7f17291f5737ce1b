/*
 * Part of the stand-in for the app's backend server: one HTTP request (its params from the query
 * string and a form-encoded POST body) and the reply made for it.
 */
package com.fenvolin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class Call {

	final String method;
	final String path;
	final String baseUrl;
	private final Map<String, String> params = new HashMap<String, String>();

	private int status = 200;
	private String contentType = "text/plain; charset=utf-8";
	private byte[] body = new byte[0];
	private String location;

	Call(HttpExchange exchange, String baseUrl) throws IOException {
		this.method = exchange.getRequestMethod();
		this.path = exchange.getRequestURI().getPath();
		this.baseUrl = baseUrl;
		parse(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(method)) {
			parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
		}
	}

	/**
	 * The param's value, "" when it is absent. A name given twice keeps its first non-empty value.
	 */
	String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/**
	 * The screens URL-encode the password before the form encoding, so it is decoded once more.
	 */
	String password() {
		return decode(param("password"));
	}

	private void parse(String encoded) {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (param(name).length() == 0) {
				params.put(name, value);
			}
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	void json(JSONObject reply) {
		bytes("application/json; charset=utf-8", utf8(reply.toJSONString()));
	}

	void html(String page) {
		bytes("text/html; charset=utf-8", utf8(page));
	}

	void bytes(String type, byte[] data) {
		contentType = type;
		body = data;
	}

	void redirect(String url) {
		status = 302;
		location = url;
	}

	void notFound() {
		status = 404;
		bytes("text/plain; charset=utf-8", utf8("not found: " + path));
	}

	void send(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (location != null) {
			exchange.getResponseHeaders().set("Location", location);
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
