// Stand-in for the obfuscated asmack (Smack 3) Presence.Type, handing on to Smack 4.4.8.
package d.b.a.c;

public enum o {
	available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
}
