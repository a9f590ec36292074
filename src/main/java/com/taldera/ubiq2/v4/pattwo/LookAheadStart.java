/*
 * Opens a positive lookahead by recording the current input position in its own state.
 */
package com.taldera.ubiq2.v4.pattwo;

class LookAheadStart extends PatPos {
	public PatState createState(){
		return new PatState();
	}
	public boolean match(Matcher m, PatState ps){
		ps.cpos=m.cpos;
		m.epos++;
		return true;
	}
	public String toString(){
		return "LookAheadStart "+epos;
	}
}
