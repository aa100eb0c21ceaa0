/*
 * Stand-in for the video host (www.viddler.com), which no build can reach: a small HTTP server on
 * loopback. GET /file/d/<path> answers a redirect to the video file for a known path (video1,
 * video2, video3, the paths PublisherServer's movie list names) and 404 for any other path, such as
 * "missing". The video files it serves are placeholders, a few bytes that no player decodes.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public final class VideoHostServer {
	private static final String HOST = "www.viddler.com";
	private static final List<String> PATHS = Arrays.asList("video1", "video2", "video3");
	private static final byte[] VIDEO = { 0, 0, 0, 8, 'f', 't', 'y', 'p' };
	private static int port;

	/**
	 * Starts the server once per JVM and routes the video host to it through the system property
	 * stub.route.www.viddler.com.
	 */
	public static synchronized void start() {
		if (System.getProperty("stub.route." + HOST) != null) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/file/d/", VideoHostServer::redirect);
			server.createContext("/video/", VideoHostServer::video);
			server.start();
			port = server.getAddress().getPort();
			System.setProperty("stub.route." + HOST, "127.0.0.1:" + port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void redirect(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/file/d/".length());
		if (PATHS.contains(path)) {
			exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + port + "/video/" + path + ".mp4");
			exchange.sendResponseHeaders(302, -1);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static void video(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/video/".length());
		if (!name.endsWith(".mp4") || !PATHS.contains(name.substring(0, name.length() - 4))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "video/mp4");
		exchange.sendResponseHeaders(200, VIDEO.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(VIDEO);
		}
	}

	private VideoHostServer() {}
}
