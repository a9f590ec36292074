/*
 * Group marker that records the current input position; an opening mark with a closing mark yields
 * a group's start and end.
 */
package com.taldera.ubiq2.v1.pattwo;

class PatMark extends PatPos {
	int id;
	PatMark closing;
	public PatState createState() {
		return new PatState();
	}
	public boolean match(Matcher m,PatState s) {
		m.epos++;
		s.cpos = m.cpos;
		return true;
	}
	public String toString() {
		return "!";
	}
}
