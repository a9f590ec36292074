/*
 * Opens a negative lookahead by saving the position and setting onFail just past the paired
 * LookAheadNeg, so a failing body resumes there.
 */
package com.taldera.ubiq2.v1.pattwo;

class LookAheadNegStart extends PatPos {
	LookAheadNeg lan;
	public PatState createState() {
		return new PatState();
	}
	public boolean match(Matcher m, PatState s) {
		s.onFail = lan.epos + 1;
		s.cpSave = m.cpos;
		m.epos++;
		return true;
	}
	public String toString() {
		return "LookAheadNegStart " + (lan.epos+1);
	}
}
