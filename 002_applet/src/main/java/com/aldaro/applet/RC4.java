/*
 * Runs the key schedule afresh on every call, so each call restarts the keystream and the output
 * is as long as the input.
 */
package com.aldaro.applet;

/**
 * The RC4 stream cipher: the same call encrypts and decrypts.
 */
public class RC4 {

	private final byte[] key;

	public RC4(String key) {
		this.key = key.getBytes();
	}

	public byte[] rc4(byte[] data) {
		int[] box = new int[256];
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// Key bytes are masked to 0..255 and repeat cyclically over the 256 steps; an empty
			// key makes i % key.length throw ArithmeticException.
			j = (j + box[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + box[i]) & 0xff;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
			out[n] = (byte) (data[n] ^ box[(box[i] + box[j]) & 0xff]);
		}
		return out;
	}
}
