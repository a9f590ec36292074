/*
 * Starts a repeated group by storing cpos in cpSave, which repeat elements compare against to
 * detect passes that consume nothing.
 */
package com.taldera.ubiq2.v4.pattwo;

public class PatManyStart extends PatPos {
	public boolean match(Matcher m, PatState ps) {
		ps.cpSave=m.cpos;
		m.epos++;
		return true;
	}
	public PatState createState(){
		return new PatState(); 
	}
	public String toString() {
		return "->";
	}
}
