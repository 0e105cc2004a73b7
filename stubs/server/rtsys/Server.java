// Stand-in for the game's server (RTSys), not the real one: it answers the update check from a
// version file, read at each request, and accepts the channel and device reports, printing each.
// Start: java stubs/server/rtsys/Server.java PORT VERSION_FILE
package rtsys;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Server {
	/** The reports received, one line each: path and decoded query. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	private final HttpServer http;

	public Server(int port, Path versionFile) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/RTSys/getLastVersion.action", exchange -> {
			Properties v = new Properties();
			try (Reader reader = Files.newBufferedReader(versionFile)) {
				v.load(reader);
			}
			reply(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Update>"
					+ "<URLAddres URL=\"" + v.getProperty("url") + "\"/><UpdateInfo>"
					+ "<UpdateTime Date=\"" + v.getProperty("date") + "\"/>"
					+ "<Version Num=\"" + v.getProperty("version") + "\"/>"
					+ "<MustUpdate must=\"" + v.getProperty("must") + "\"/>"
					+ "<IsNewCurrent isNew=\"" + v.getProperty("isNew") + "\"/>"
					+ "</UpdateInfo></Update>");
		});
		http.createContext("/RTSys/", exchange -> {
			String report = exchange.getRequestURI().getPath() + " " + URLDecoder.decode(
					exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			System.out.println("report: " + report);
			reports.add(report);
			reply(exchange, "OK");
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		Server server = new Server(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("RTSys stand-in on 127.0.0.1:" + server.getPort() + ", versions from " + args[1]);
	}
}
