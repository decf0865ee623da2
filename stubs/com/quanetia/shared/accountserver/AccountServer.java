/*
 * Stand-in (stubs/) for the maker's account server, a sign-in service that is not rebuilt. It
 * listens on this machine, at the port of the app's accountServerUrl setting, and answers every
 * account as unpaid (FREE).
 */
package com.quanetia.shared.accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class AccountServer {
	private final HttpServer server;

	public AccountServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The form (username, password, androidId) is read and not checked.
				InputStream in = exchange.getRequestBody();
				while (in.read() != -1) {
				}
				byte[] answer = "{\"memberStatus\":\"FREE\",\"expirationDate\":0}".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
