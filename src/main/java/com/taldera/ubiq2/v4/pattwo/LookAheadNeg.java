/*
 * Fails once the negated subpattern has matched, after first cancelling the start's escape jump.
 */
package com.taldera.ubiq2.v4.pattwo;

class LookAheadNeg extends PatPos {
	LookAheadNegStart lans;
		public boolean match(Matcher m, PatState ps){
		m.states[lans.epos].onFail=-1;
		return false;
	}
	public String toString(){
		return "LookAheadNeg "+epos;
	}
}
