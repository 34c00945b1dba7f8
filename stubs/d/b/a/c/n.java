// Stand-in for the obfuscated asmack (Smack 3) Presence.Mode, handing on to Smack 4.4.8.
package d.b.a.c;

public enum n {
	chat, available, away, xa, dnd
}
