/*
 * Matches one character against \w or \W, where word characters are ASCII letters, ASCII digits
 * and underscore.
 */
package com.taldera.ubiq2.v4.pattwo;

class Word extends OneChar {
	boolean success; // true for \w, false for \W
	Word(boolean success){
		this.success=success;
	}
	/**
	 * An ASCII letter, an ASCII digit or '_'.
	 */
	static boolean isWord(char c) {
		return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9') || c == '_';
	}
	/**
	 * For '-', isWord is false, so \w yields false and \W yields true.
	 */
	public boolean matchChar(char c) {
		// XOR with !success inverts the test for \W.
		return !success ^ isWord(c);
	}
	public String toString() {
		return success ? "\\w" : "\\W";
	}
}
