/*
 * Turns byte chunks into a string by XOR with a repeating key.
 */
package com.galravia.sip2.util;

/**
 * Byte array decoder using XOR operation with specified key.
 * 
 */
public class XorDecoder {
	private final String key;
	private final byte[][] chunks;
	public int position = 0;



	public XorDecoder(String key, byte[]... chunks) {
		this.key = key;
		this.chunks = chunks;
	}



	public String decode() {
		StringBuilder builder = new StringBuilder();
		// Reset so each call starts at the first key character; the key keeps running across chunk
		// boundaries.
		position = 0;

		for (int i = 0; i < chunks.length; i++) {
			byte[] array = chunks[i];

			for (int j = 0; j < array.length; j++) {
				builder.append((char) (array[j] ^ nextKeyChar()));
			}
		}

		return builder.toString();
	}



	private char nextKeyChar() {
		// Wraps to the start once the key is used up.
		if (position == key.length())
			position = 0;

		return key.charAt(position++);
	}
}
