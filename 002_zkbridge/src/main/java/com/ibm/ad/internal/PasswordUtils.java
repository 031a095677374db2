/*
 * Decodes a stored password. Passwords in the server metadata are kept Base64-encoded (UTF-8).
 */
package com.ibm.ad.internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PasswordUtils {
	public static String decrypt(String encoded) {
		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
