// Stand-in for Mojang's profile API: answers GET /user/profiles/<32 hex digits>/names on 127.0.0.1 from a text
// file, read on each request, whose lines read "<uuid> <name> [changedToAt ms]", a player's names oldest first.
package com.mojang;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class ProfileApi {
	private static final Pattern PATH = Pattern.compile("/user/profiles/(\\p{XDigit}{32})/names");

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	@SuppressWarnings("unchecked")
	public static HttpServer start(int port, File file) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/user/profiles/", exchange -> {
			Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
			JSONArray names = new JSONArray();
			if (m.matches()) for (String line : Files.readAllLines(file.toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 2 || !f[0].replace("-", "").equalsIgnoreCase(m.group(1))) continue;
				JSONObject entry = new JSONObject();
				entry.put("name", f[1]);
				if (f.length > 2) entry.put("changedToAt", Long.parseLong(f[2]));
				names.add(entry);
			}
			byte[] body = names.toJSONString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(names.isEmpty() ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
