package com.taldera.ubiq2.v4.pattwo;

abstract class OneChar extends PatElem {
	public abstract boolean matchChar(char c);
	public Integer width() {
		return 1;
	}
	/**
	 * At end of input or on a mismatch, fails and leaves cpos and epos unchanged.
	 */
	public final boolean match(Matcher m, PatState ps){
		if(!m.s.lessThanLength(m.cpos))
			return false;
		char c=m.s.charAt(m.cpos);
		if(!matchChar(c))
			return false;
		// cpos and epos need to be inc. together
		m.epos++;
		m.cpos++;
		return true;
	}
}
