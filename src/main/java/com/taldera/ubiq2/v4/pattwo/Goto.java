/*
 * Unconditional jump: sets the matcher's element index to the stored epos and always succeeds.
 */
package com.taldera.ubiq2.v4.pattwo;

class Goto extends PatElem {
	int epos;
	public boolean match(Matcher m, PatState ps) {
		m.epos=epos;
		return true;
	}
	public String toString() {
		return "(Goto:"+epos+")";
	}
}
