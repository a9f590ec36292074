/*
 * Opens a positive lookahead by saving the current input position in its state, for LookAhead to
 * restore.
 */
package com.taldera.ubiq2.v1.pattwo;

class LookAheadStart extends PatPos {
	public PatState createState() {
		return new PatState();
	}
	public boolean match(Matcher m, PatState s) {
		s.cpos = m.cpos;
		m.epos++;
		return true;
	}
	public String toString() {
		return "LookAheadStart " + epos;
	}
}
