/*
 * Character-class element: a character is a hit if any member OneChar accepts it, and success
 * chooses between a plain class and a negated one.
 */
package com.taldera.ubiq2.v4.pattwo;

import java.util.Vector;

class OneCharSet extends OneChar {
	OneChar[] onechars;
	boolean success;
	public OneCharSet(boolean success, Vector<OneChar> chars){
		onechars=new OneChar[chars.size()];
		// toArray copies the vector's elements, so later changes to the vector do not alter the
		// set.
		chars.toArray(onechars);
		this.success=success;
	}
	public boolean matchChar(char c){
		for(int i=0;i<onechars.length;i++){
			// The first hit decides; for a negated set, e.g. [^ab] on 'a', this returns false.
			if(onechars[i].matchChar(c))
				return success;
		}
		return !success;
	}
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("Set:");
		for(int i=0;i<onechars.length;i++) {
			sb.append("[");
			sb.append(onechars[i]);
			sb.append("]");
		}
		return sb.toString();
	}
}
