/*
 * Single-character pattern element that accepts every character; ANY is a shared instance.
 */
package com.taldera.ubiq2.v4.pattwo;

class Any extends OneChar {
	public boolean matchChar(char c) {
		return true;
	}
	public String toString(){
		return "Any";
	}
	static final Any ANY = new Any();
}
