// Stand-in for the obfuscated asmack (Smack 3) ConnectionListener, handing on to Smack 4.4.8.
package d.b.a;

public interface i {
	/** The connection was closed. */
	void a();

	/** The library reconnected by itself. */
	void b();

	/** The connection was closed on an error. */
	void a(Exception e);
}
