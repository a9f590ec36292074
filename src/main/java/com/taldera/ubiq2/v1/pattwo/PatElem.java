package com.taldera.ubiq2.v1.pattwo;

/**
 * Auxiliary classes for the Pattern class
 * 
 *
 */
abstract class PatElem {
	/**
	 * Null means no backtracking state. The contract for match is that on true, epos is set to the
	 * next element.
	 */
	public PatState createState() {
		return null;
	}
	public abstract boolean match(Matcher m, PatState s);
	public String toString() {
		return getClass().getName();
	}
}
