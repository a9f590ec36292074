package com.taldera.ubiq2.v4.pattwo;

class Digit extends OneChar {
	boolean success; // true for \d, false for \D
	Digit(boolean success){
		this.success=success;
	}
	public boolean matchChar(char c) {
		// XOR with !success inverts the ASCII digit test for \D.
		return !success ^ ('0' <= c && c <= '9');
	}
	public String toString() {
		return success ? "\\d" : "\\D";
	}
}
