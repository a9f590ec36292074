/*
 * Opens a negative lookahead: if the subpattern fails, backtracking resumes just past LookAheadNeg
 * at the saved position.
 */
package com.taldera.ubiq2.v4.pattwo;

class LookAheadNegStart extends PatPos {
	LookAheadNeg lan;
	public PatState createState(){
		return new PatState();
	}
	public boolean match(Matcher m, PatState ps){
		ps.onFail=lan.epos+1;
		ps.cpSave=m.cpos;
		m.epos++;
		return true;
	}
	public String toString(){
		return "LookAheadNegStart "+(lan.epos+1);
	}
}
