// Stand-in for the engine's pixmap: it keeps the encoded image and reads its size from a PNG header; it decodes no pixels.
package com.badlogic.gdx.graphics;

public final class Pixmap {
	final int width, height;

	public Pixmap(byte[] encoded, int length) {
		// Non-PNG gives size 0; libGDX decodes others.
		boolean png = length >= 24 && encoded[1] == 'P' && encoded[2] == 'N' && encoded[3] == 'G';
		width = png ? readInt(encoded, 16) : 0;
		height = png ? readInt(encoded, 20) : 0;
	}

	public Pixmap(com.badlogic.gdx.FileHandle file) {
		this(file.readBytes());
	}

	private Pixmap(byte[] encoded) {
		this(encoded, encoded.length);
	}

	private static int readInt(byte[] data, int at) {
		return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | (data[at + 3] & 0xff);
	}
}
