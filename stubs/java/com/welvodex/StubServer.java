/*
 * Stand-in for the quiz server and the games server, which can't be had here: it serves the files
 * under stubs/www/<host>/<path> and answers 404 otherwise. The app reaches it unchanged, through
 * the HTTP proxy that surefire's argLine names (-Dhttp.proxyHost, -Dhttp.proxyPort), so requests
 * arrive as absolute URLs that carry the host.
 */
package com.welvodex;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StubServer {

	/** Starts the server once per JVM on the proxy port; later calls do nothing. */
	public static synchronized void start() throws Exception {
		// Robolectric loads this class once per sandbox, so the mark lives in the JVM's properties.
		if (System.getProperty("stub.server") != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File("stubs/www/" + uri.getHost() + uri.getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			// XML as such; anything else as bytes, as URL.getContent then hands on the stream (as on Android)
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.setProperty("stub.server", "started");
	}
}
