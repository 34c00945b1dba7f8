// Stand-in for the obfuscated asmack (Smack 3) XMPPError, handing on to Smack 4.4.8 (StanzaError).
package d.b.a.c;

import org.jivesoftware.smack.packet.StanzaError;

public class w {
	private final int code;

	public w(StanzaError error) {
		code = legacyCode(error.getCondition());
	}

	/** The legacy (XEP-0086) error code. */
	public int a() {
		return code;
	}

	private static int legacyCode(StanzaError.Condition condition) {
		switch (condition) {
		case bad_request:
		case jid_malformed:
		case unexpected_request:
			return 400;
		case not_authorized:
			return 401;
		case forbidden:
			return 403;
		case item_not_found:
		case recipient_unavailable:
		case remote_server_not_found:
			return 404;
		case gone:
		case redirect:
			return 302;
		case not_allowed:
			return 405;
		case not_acceptable:
			return 406;
		case registration_required:
		case subscription_required:
			return 407;
		case conflict:
			return 409;
		case internal_server_error:
		case resource_constraint:
		case undefined_condition:
			return 500;
		case feature_not_implemented:
			return 501;
		case service_unavailable:
			return 503;
		case remote_server_timeout:
			return 504;
		default:
			return 500;
		}
	}
}
