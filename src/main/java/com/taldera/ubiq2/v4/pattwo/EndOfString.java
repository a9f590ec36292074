/*
 * Zero-width element that succeeds only when the current position equals the input length.
 */
package com.taldera.ubiq2.v4.pattwo;

class EndOfString extends PatElem {
	public Integer width() {
		return 0;
	}
	public boolean match(Matcher m, PatState ps){
		m.epos++;
		return m.s.lengthIs(m.cpos);
	}
	static final EndOfString END = new EndOfString();
}
