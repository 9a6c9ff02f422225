// Stand-in for an outside library's obfuscated JSON-primitive class: b() gives the string back.
package com.google.a;

/**
 * Stands in for an obfuscated JSON-primitive class of an outside library that the chat library
 * wraps plain strings in before putting them into a JSON array: b() gives the wrapped string back.
 */
public class o {

	private final String value;

	public o(String value) {
		this.value = value;
	}

	public String b() {
		return value;
	}
}
