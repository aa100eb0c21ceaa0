/*
 * Stand-in for the publisher's profile server (apps.publisher.example), which no build can reach:
 * a small HTTP server on loopback serving the movie list's version and the movie list itself,
 * only to requests with the app's basic auth. The list holds "code TAB path" lines (CRLF), encrypted
 * as the app's CipherUtil expects (AES/CBC/PKCS5Padding, same key and IV). Its paths are ones the
 * video host stand-in (VideoHostServer) serves, except "missing", which it does not.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PublisherServer {
	private static final String HOST = "apps.publisher.example";
	private static final String AUTHORIZATION = "Basic "
			+ Base64.getEncoder().encodeToString("prcardscanner:profile-2014".getBytes(StandardCharsets.UTF_8));
	private static final String VERSION = "1";
	private static final String MOVIE_LIST = "1001\tvideo1\r\n1002\tvideo2\r\n1003\tvideo3\r\n9999\tmissing\r\n";

	/**
	 * Starts the server once per JVM and routes the publisher's host to it through the system
	 * property stub.route.apps.publisher.example.
	 */
	public static synchronized void start() {
		if (System.getProperty("stub.route." + HOST) != null) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/prcardscanner/profile/", PublisherServer::handle);
			server.start();
			System.setProperty("stub.route." + HOST, "127.0.0.1:" + server.getAddress().getPort());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		int status = 200;
		if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"profile\"");
			status = 401;
		} else if (path.equals("/prcardscanner/profile/ver.txt")) {
			body = VERSION.getBytes(StandardCharsets.US_ASCII);
		} else if (path.equals("/prcardscanner/profile/viddler_manage_url.tsv")) {
			body = encrypt(MOVIE_LIST.getBytes(StandardCharsets.UTF_8));
		} else {
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] encrypt(byte[] plain) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("prcs-movie-list!".getBytes(StandardCharsets.US_ASCII), "AES"),
					new IvParameterSpec("prcs-list-iv-01!".getBytes(StandardCharsets.US_ASCII)));
			return cipher.doFinal(plain);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private PublisherServer() {}
}
