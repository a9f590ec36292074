/*
 * Zero-width word-boundary element: a boundary is the start or end of input, or a point between a
 * word and a non-word character. The success flag turns the same test into its negation.
 */
package com.taldera.ubiq2.v4.pattwo;

class Boundary extends PatElem {
	boolean success;
	Boundary(boolean success){
		this.success=success;
	}
	public final boolean match(Matcher m, PatState ps){
		boolean isBoundary=false;
		if(m.cpos==0)
			isBoundary=true;
		else if(!m.s.lessThanLength(m.cpos))
			isBoundary=true;
		else if(m.cpos>0) {
			char c1=m.s.charAt(m.cpos-1);
			char c2=m.s.charAt(m.cpos);
			// The XOR is true only when exactly one side is a word character, e.g. 'a' followed by
			// ' '.
			isBoundary=Word.isWord(c1) ^ Word.isWord(c2);
		}
		// XOR with !success leaves the result unchanged for \b and inverts it for \B.
		isBoundary=isBoundary ^ !success;
		m.epos++;
		return isBoundary;
	}
	public String toString(){
		return success ? "\\b" : "\\B";
	}
}
