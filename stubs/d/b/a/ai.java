// Stand-in for the obfuscated asmack (Smack 3) XMPPException, handing on to Smack 4.4.8.
package d.b.a;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.IOException;

public class ai extends Exception {
	private final d.b.a.c.w error;

	public ai(Exception source) {
		super(messageOf(source), causeOf(source));
		error = source instanceof XMPPException.XMPPErrorException
				? new d.b.a.c.w(((XMPPException.XMPPErrorException) source).getStanzaError()) : null;
	}

	private static String messageOf(Exception source) {
		if (source instanceof SmackException.NoResponseException) {
			// the text Smack 3 gave a request that timed out
			return "No response from the server.";
		}
		return source.getMessage() != null ? source.getMessage() : source.toString();
	}

	private static Throwable causeOf(Exception source) {
		if (source instanceof SmackException.ConnectionException) {
			// Smack 4 reports a failed socket connection without a cause
			return new IOException(source.getMessage(), source);
		}
		return source;
	}

	/** The error the server answered with, or null. */
	public d.b.a.c.w a() {
		return error;
	}
}
