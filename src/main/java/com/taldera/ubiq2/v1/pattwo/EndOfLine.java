/*
 * Zero-width test that succeeds at end of input or before a newline.
 */
package com.taldera.ubiq2.v1.pattwo;

class EndOfLine extends PatElem {
	public boolean match(Matcher m, PatState s) {
		m.epos++;
		return m.s.lengthIs(m.cpos) ||
				m.s.charAtIs(m.cpos,'\n');
	}
	static final EndOfLine END = new EndOfLine();
}
