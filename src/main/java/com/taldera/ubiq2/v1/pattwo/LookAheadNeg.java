/*
 * Reached when the negative lookahead body matched; cancels the start's onFail jump and fails.
 */
package com.taldera.ubiq2.v1.pattwo;

class LookAheadNeg extends PatPos {
	LookAheadNegStart lans;
	public boolean match(Matcher m, PatState s) {
		m.states[lans.epos].onFail = -1;
		return false;
	}
	public String toString() {
		return "LookAheadNeg " + epos;
	}
}
