/*
 * Closes a positive lookahead by rewinding cpos to the position that its LookAheadStart saved,
 * then continues.
 */
package com.taldera.ubiq2.v4.pattwo;

class LookAhead extends PatElem {
	LookAheadStart las;
	public boolean match(Matcher m, PatState ps){
		m.cpos=m.states[las.epos].cpos;
		m.epos++;
		return true;
	}
	public String toString(){
		return "LookAhead";
	}
}
