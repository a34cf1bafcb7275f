// Stand-in for the old camera's HTTP CGI (get_params.cgi, set_params.cgi): a small loopback server
// that keeps the camera's comm_baud.
package com.bravelin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CameraCgiServer {
	private final HttpServer server;
	private volatile int commBaud;

	/** Starts the camera on 127.0.0.1 at a free port, with the given comm_baud. */
	public CameraCgiServer(int commBaud) {
		this.commBaud = commBaud;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/get_params.cgi", x -> answer(x, 200, "{\"comm_baud\":\"" + this.commBaud + "\"}"));
		server.createContext("/set_params.cgi", x -> {
			String baud = query(x, "comm_baud");
			try {
				this.commBaud = Integer.parseInt(baud);
				answer(x, 200, "ok");
			} catch (NumberFormatException e) {
				answer(x, 400, "bad comm_baud");
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public int commBaud() {
		return commBaud;
	}

	public void stop() {
		server.stop(0);
	}

	private static String query(HttpExchange x, String name) {
		String q = x.getRequestURI().getRawQuery();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name)) {
				return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			}
		}
		return null;
	}

	private static void answer(HttpExchange x, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(code, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}
}
