/*
 * Stand-in routing for the app's server hosts (no real server can be reached here). Given to the JVM
 * with -Djava.protocol.handler.pkgs=stubs.net, it opens every http URL whose host H has the system
 * property "stub.route.H" (set by a stand-in server in stubs.server, "127.0.0.1:PORT") as plain http
 * on that loopback port, with the same path and query; every other URL goes to the JDK's own handler.
 */
package stubs.net.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	private static final URLStreamHandler JDK_HTTP = jdkHandler("http");
	private final URLStreamHandler jdkOwn;

	public Handler() {
		this(JDK_HTTP);
	}

	protected Handler(URLStreamHandler jdkOwn) {
		this.jdkOwn = jdkOwn;
	}

	protected static URLStreamHandler jdkHandler(String protocol) {
		try {
			// Needs --add-exports java.base/sun.net.www.protocol.<protocol>=ALL-UNNAMED on the JVM.
			return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		String route = System.getProperty("stub.route." + u.getHost());
		if (route == null) {
			return new URL(null, u.toString(), jdkOwn).openConnection();
		}
		int colon = route.lastIndexOf(':');
		return new URL("http", route.substring(0, colon), Integer.parseInt(route.substring(colon + 1)),
				u.getFile(), JDK_HTTP).openConnection();
	}

	@Override
	protected int getDefaultPort() {
		return 80;
	}
}
