/*
 * Base for pattern elements: match advances the matcher or fails. width and createState default to
 * null, and the matcher skips stateless elements while backtracking.
 */
package com.taldera.ubiq2.v4.pattwo;

abstract class PatElem {
	public PatState createState(){
		return null;
	}
	public abstract boolean match(Matcher m, PatState ps);
	public Integer width(){
		return null;
	}
	public String toString(){
		return this.getClass().getName();
	}
}
