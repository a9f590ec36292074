package com.taldera.ubiq2.v4.pattwo;

class White extends OneChar {
	boolean success; // true for \s, false for \S
	White(boolean success){
		this.success=success;
	}
	public boolean matchChar(char c) {
		// XOR with !success inverts the whitespace test for \S.
		return !success ^ (c == ' ' || c == '\t' || c == '\n' || c == '\u000B' || c == '\f' || c == '\r');
	}
	public String toString() {
		return success ? "\\s" : "\\S";
	}
}
