/*
 * Stand-in routing for https URLs of the app's server hosts: the same as stubs.net.http.Handler, whose
 * routed connections are plain http on loopback (the stand-in servers speak no TLS).
 */
package stubs.net.https;

public class Handler extends stubs.net.http.Handler {
	public Handler() {
		super(jdkHandler("https"));
	}

	@Override
	protected int getDefaultPort() {
		return 443;
	}
}
