/*
 * Single-character element that matches any character except newline; DOT is a shared instance.
 */
package com.taldera.ubiq2.v4.pattwo;

class Dot extends OneChar {
	public boolean matchChar(char c) {
		return c != '\n';
	}
	public String toString(){
		return "Dot";
	}
	static final Dot DOT = new Dot();
}
