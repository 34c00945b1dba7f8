// Stand-in for the obfuscated asmack (Smack 3) PacketExtension, handing on to Smack 4.4.8.
package d.b.a.c;

public interface l {
}
