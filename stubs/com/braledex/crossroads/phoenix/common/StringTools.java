/*
 * Stand-in for the Braledex Crossroads Phoenix string tools, which cannot be had here.
 */
package com.braledex.crossroads.phoenix.common;

import java.nio.charset.StandardCharsets;

public final class StringTools {

	private StringTools() {
	}

	/**
	 * @return the text as UTF-8 bytes
	 */
	public static byte[] toByteArray(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
