/*
 * Case-insensitive literal: both the stored char and each input char are lowercased, so 'A'
 * matches 'a'.
 */
package com.taldera.ubiq2.v4.pattwo;

class PatLitIgn extends OneChar {
	char c;
	PatLitIgn(char c) {
		this.c=Character.toLowerCase(c);
	}
	public boolean matchChar(char c){
		return this.c == Character.toLowerCase(c);
	}
	public String toString() {
		return "LitIgn("+c+")";
	}
}
