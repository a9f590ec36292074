/*
 * Zero-width word-boundary test: true at either end of the input, or between a word character and
 * a non-word character.
 */
package com.taldera.ubiq2.v1.pattwo;

class Boundary extends PatElem {
	boolean success;
	Boundary(boolean success) {
		this.success = success;
	}
	public final boolean match(Matcher m, PatState s) {
		boolean isBoundary=false;
		if ( m.cpos == 0 ) isBoundary=true;
		else if ( !m.s.lessThanLength(m.cpos)) isBoundary=true;
		else if ( m.cpos > 0 ) {
			char prev = m.s.charAt(m.cpos -1);
			char cur = m.s.charAt(m.cpos);
			isBoundary=Word.isWord(prev)^Word.isWord(cur);
		}
		// XOR with !success inverts the test when success is false, giving \B.
		boolean res=isBoundary^!success;
		m.epos++;
		return res;
	}
	public String toString() {
		return success ? "\\b" : "\\B";
	}
}
