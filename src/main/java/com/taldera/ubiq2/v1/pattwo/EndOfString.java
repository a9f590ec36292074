/*
 * Zero-width test that succeeds only when the current position equals the input length.
 */
package com.taldera.ubiq2.v1.pattwo;

class EndOfString extends PatElem {
	public boolean match(Matcher m, PatState s) {
		m.epos++;
		return m.s.lengthIs(m.cpos);
	}
	static final EndOfString END = new EndOfString();
}
