/*
 * Consumes one character when matchChar accepts it, advancing the element and input positions
 * together; fails at end of input.
 */
package com.taldera.ubiq2.v1.pattwo;

abstract class OneChar extends PatElem {
	public abstract boolean matchChar(char c);
	public final boolean match(Matcher m, PatState s) {
		if(! m.s.lessThanLength(m.cpos)) {
			return false;
		}
		char c = m.s.charAt(m.cpos);
		if(matchChar(c)) {
			m.epos++;
			m.cpos++;
			return true;
		}
		return false;
	}
}
