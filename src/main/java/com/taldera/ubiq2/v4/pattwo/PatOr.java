/*
 * Alternation point: sets its state's onFail so that backtracking jumps to the alternative branch
 * with cpos restored; -1 means there is no alternative.
 */
package com.taldera.ubiq2.v4.pattwo;

class PatOr extends PatElem {
	// Failure link
	int onFail = -1;

	public PatState createState(){
		return new PatState(); 
	}
	public boolean match(Matcher m, PatState ps){
		ps.onFail=onFail;
		m.epos++;
		ps.cpSave=m.cpos;
		return true;
	}
	public String toString() {
		return "(Or:"+onFail+")";
	}
}
