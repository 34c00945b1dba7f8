// Stand-in for the obfuscated asmack (Smack 3) OrFilter, handing on to Smack 4.4.8.
package d.b.a.b;

import org.jivesoftware.smack.filter.OrFilter;

public class b_2 extends OrFilter implements d_2 {

	public b_2(d_2 first, d_2 second) {
		super(first, second);
	}
}
