/*
 * Start of a repeat; its state holds the count and retry targets that the closing repeat element
 * updates.
 */
package com.taldera.ubiq2.v1.pattwo;

public class PatManyStart extends PatPos {
	public boolean match(Matcher m,PatState s) {
		m.epos++;
		return true;
	}
	public PatState createState() {
		return new PatState();
	}
	public String toString() {
		return "->";
	}
}
