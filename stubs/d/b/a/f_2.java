// Stand-in for the obfuscated asmack (Smack 3) ConnectionConfiguration, handing on to Smack 4.4.8.
package d.b.a;

public class f_2 {
	final String host;
	final int port;
	final String service;
	boolean reconnectionAllowed = false;
	boolean sendPresence = true;

	public f_2(String host, int port) {
		this(host, port, host);
	}

	public f_2(String host, int port, String service) {
		this.host = host;
		this.port = port;
		this.service = service;
	}

	/** SASL authentication; Smack 4.4 always authenticates with SASL. */
	public void b(boolean enabled) {
	}

	/** Automatic reconnection of the library. */
	public void c(boolean allowed) {
		reconnectionAllowed = allowed;
	}

	/** Initial presence sent by the library at login. */
	public void d(boolean send) {
		sendPresence = send;
	}
}
