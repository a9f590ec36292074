/*
 * CharStream over a CharSequence that can grow. Whenever a length question reaches past the
 * characters held, it calls the subclass's load() again and again until enough are present or load
 * returns false. reset does nothing and longerChanges always reports false.
 */
package com.taldera.ubiq2.v4.pattwo;

public abstract class Loader implements CharStream {
	CharSequence cs;
	public void reset(){
		// Ignore.
	}
	public boolean longerChanges(){
		return false;
	}
	public Loader(CharSequence cs) {
		this.cs = cs;
	}
	public char charAt(int index) {
		return cs.charAt(index);
	}
	public boolean charAtIs(int index, char c) {
		if(lessThanLength(index))
			return c == charAt(index);
		return false;
	}
	public boolean lessThanLength(int len) {
		while(len >= cs.length() && load() );
		
		if(len < cs.length())
			return true;
		return false;
	}
	public boolean lengthIs(int len){
		while(len >= cs.length() && load() );
		
		if(len < cs.length())
			return false;
		// Once loading stops, only the exact length answers true; e.g. with 5 characters held,
		// lengthIs(5) is true and lengthIs(7) is false.
		return len == cs.length();
	}
	public CharSequence subSequence(int begin, int end){
		// Loads up to end first, so the slice includes characters that the source can still
		// supply.
		lessThanLength(end);
		return cs.subSequence(begin, end);
	}
	/**
	 * The characters loaded so far.
	 */
	public String toString() {
		return cs.toString();
	}
	public abstract boolean load();
}
