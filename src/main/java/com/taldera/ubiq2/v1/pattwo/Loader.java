package com.taldera.ubiq2.v1.pattwo;

/* *
 * A Loader is an abstract class that allows 
 * a user to process a very large piece of text
 * without keeping the entire string in memory.
 * */

public abstract class Loader implements CharStream {
	CharSequence cs;
	public void reset() {
	}
	public boolean longerChanges() {
		return false;
	}
	public Loader(CharSequence cs) {
		this.cs = cs;
	}
	public char charAt(int p) {
		return cs.charAt(p);
	}
	public boolean charAtIs(int p, char c) {
		if ( lessThanLength(p) ) {
			return c == charAt(p);
		}
		return false;
	}
	public boolean lessThanLength(int p) {
		// Keep loading until p is covered or load reports no more data.
		while ( p >= cs.length() ) {
			if ( ! load() )
				break;
		}
		if ( p < cs.length() )
			return true;
		else
			return false;
	}
	public boolean lengthIs(int p) {
		while ( p >= cs.length() ) {
			if ( ! load() )
				break;
		}
		// True only when p equals the final length; a position past it gives false.
		if ( p < cs.length() )
			return false;
		else
			return p == cs.length();
	}
	public CharSequence subSequence(int s, int e) {
		// We know data up to 'e' will be needed
		lessThanLength(e);
		return cs.subSequence(s,e);
	}
	public abstract boolean load() ;
}
