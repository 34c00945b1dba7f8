// Stand-in for the obfuscated asmack (Smack 3) Message.Type, handing on to Smack 4.4.8.
package d.b.a.c;

public enum j {
	normal, chat, groupchat, headline, error
}
