/*
 * Unchecked error for bad pattern text; the two-argument form adds the offset near which the error
 * was found.
 */
package com.taldera.ubiq2.v4.pattwo;

@SuppressWarnings("serial")
public class PatternSyntaxException extends RuntimeException {
	public PatternSyntaxException(String s) {
		super(s);
	}

	public PatternSyntaxException(String s, int off) {
		super(s+"\r\nSyntax error near "+off);
	}
}
