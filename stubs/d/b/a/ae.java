// Stand-in for the obfuscated asmack (Smack 3) SASLAuthentication, handing on to Smack 4.4.8.
package d.b.a;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.sasl.SASLMechanism;

public class ae {

	/** Registers a SASL mechanism; classes that are no Smack mechanism are ignored. */
	public static void a(String name, Class mechanism) {
		if (!SASLMechanism.class.isAssignableFrom(mechanism)) {
			return;
		}
		try {
			SASLAuthentication.registerSASLMechanism((SASLMechanism) mechanism.newInstance());
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Smack 3 preferred a mechanism by list index; Smack 4 orders mechanisms by their own priority. */
	public static void a(String name, int index) {
	}
}
