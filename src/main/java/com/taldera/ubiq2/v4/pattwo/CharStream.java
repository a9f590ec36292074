/*
 * Input abstraction the matcher reads through. Length is asked only as comparisons, so an
 * implementation can load characters on demand.
 */
package com.taldera.ubiq2.v4.pattwo;

public interface CharStream {
	void reset();
	boolean longerChanges();
	public char charAt(int index);
	public boolean charAtIs(int index, char c);
	public boolean lessThanLength(int len);
	public boolean lengthIs(int len);
	public CharSequence subSequence(int begin, int end);
	public boolean load();
}
