/*
 * Matches one ASCII digit 0-9, or any non-digit when success is false.
 */
package com.taldera.ubiq2.v1.pattwo;

class Digit extends OneChar {
	boolean success;
	Digit(boolean success) {
		this.success = success;
	}
	public boolean matchChar(char c) {
		return (! success) ^ (('0' <= c && c <= '9'));
	}
	public String toString() {
		return success ? "\\d" : "\\D";
	}
}
