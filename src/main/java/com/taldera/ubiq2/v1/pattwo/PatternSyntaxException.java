/*
 * Signals a malformed pattern; the two-argument form appends the failing position.
 */
package com.taldera.ubiq2.v1.pattwo;

public class PatternSyntaxException extends RuntimeException {
    public PatternSyntaxException(String s) {
	super(s);
    }
    public PatternSyntaxException(String s,int i) {
	super(s+"\r\nSyntax error near "+i);
    }
}
