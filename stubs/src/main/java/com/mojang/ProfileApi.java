// Stand-in for Mojang's profile API on 127.0.0.1: names from a file of lines "<uuid> <name> [changedToAt ms]".
package com.mojang;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class ProfileApi {
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File file) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Only the per-UUID name-history path is served here, unlike Mojang's API, which has
		// further endpoints.
		server.createContext("/user/profiles/", exchange -> {
			JSONArray names = new JSONArray();
			for (String line : Files.readAllLines(file.toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 2 || !("/user/profiles/" + f[0].replace("-", "") + "/names").equalsIgnoreCase(exchange.getRequestURI().getPath())) continue;
				JSONObject entry = new JSONObject();
				entry.put("name", f[1]);
				if (f.length > 2) entry.put("changedToAt", Long.parseLong(f[2]));
				names.add(entry);
			}
			byte[] body = names.toJSONString().getBytes();
			exchange.sendResponseHeaders(names.isEmpty() ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
