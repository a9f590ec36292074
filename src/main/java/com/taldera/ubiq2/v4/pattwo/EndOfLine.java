package com.taldera.ubiq2.v4.pattwo;

class EndOfLine extends PatElem {
	public Integer width() {
		return 0;
	}
	public boolean match(Matcher m, PatState ps){
		m.epos++;
		// Zero-width: true at end of input or when the character at cpos is '\n'.
		return m.s.lengthIs(m.cpos) || m.s.charAtIs(m.cpos, '\n');
	}
	static final EndOfLine END = new EndOfLine();
}
