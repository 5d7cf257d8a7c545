/*
 * Hashes text to lowercase hex SHA-256 and compares a stored hash with an encoded one.
 */
package com.braveza.nuandaoapp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes the markers kept in the config properties file as SHA-256 hex, so that a stored value
 * is checked without being readable.
 */
public final class StringCodec {

	public static String encode(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte, so the result is always 64 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when the stored value is the given encoded value; a missing one never matches. */
	public static boolean matches(String encoded, String stored) {
		// Example: a null stored value returns false even when encoded is also null.
		return stored != null && stored.equals(encoded);
	}
}
