/*
 * Ends a positive lookahead by restoring the input position saved in the paired LookAheadStart's
 * state.
 */
package com.taldera.ubiq2.v1.pattwo;

class LookAhead extends PatElem {
	LookAheadStart las;
	public boolean match(Matcher m, PatState s) {
		m.cpos = m.states[las.epos].cpos;
		m.epos++;
		return true;
	}
	public String toString() {
		return "LookAhead";
	}
}
