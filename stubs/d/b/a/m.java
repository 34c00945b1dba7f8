// Stand-in for the obfuscated asmack (Smack 3) PacketListener, handing on to Smack 4.4.8.
package d.b.a;

public interface m {
	void a(d.b.a.c.k packet);
}
