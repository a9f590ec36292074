/*
 * Unconditional jump that sets the element index to epos and consumes no input.
 */
package com.taldera.ubiq2.v1.pattwo;

class Goto extends PatElem {
	int epos;
	public boolean match(Matcher m, PatState s) {
		m.epos = epos;
		return true;
	}
	public String toString() {
		return "(Goto:" + epos + ")";
	}
}
