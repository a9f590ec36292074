/*
 * Character class built from single-character elements, where a character belongs to the set if
 * any member accepts it.
 */
package com.taldera.ubiq2.v1.pattwo;

import java.util.Vector;

class OneCharSet extends OneChar {
	OneChar[] onechars;
	boolean success;
	public OneCharSet(boolean success,Vector<OneChar> v) {
		onechars=new OneChar[v.size()];
		v.toArray(onechars);
		this.success = success;
	}
	/**
	 * Returns success on the first accepting member and !success if none accepts, so success false
	 * gives a negated class.
	 */
	public boolean matchChar(char c) {
		for(int i=0;i<onechars.length;i++)
			if(onechars[i].matchChar(c))
				return success;
		return ! success;
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Set:");
		for(int i=0;i<onechars.length;i++) {
			sb.append("\n  ");
			sb.append(onechars[i]);
		}
		return sb.toString();
	}
}
