/*
 * Single-character element that matches one exact char, with case counting.
 */
package com.taldera.ubiq2.v4.pattwo;

class PatLit extends OneChar {
	char c;
	PatLit(char c) {
		this.c=c;
	}
	public boolean matchChar(char c){
		return this.c == c;
	}
	public String toString() {
		return "Lit("+c+")";
	}
}
