/*
 * Both bounds and each tested character are lowercased before comparing, so RangeIgn('A','C')
 * accepts b and B.
 */
package com.taldera.ubiq2.v1.pattwo;

class RangeIgn extends OneChar {
    char c1,c2;
    public RangeIgn(char c1,char c2) {
	this.c1=Character.toLowerCase(c1);
	this.c2=Character.toLowerCase(c2);
    }
    public boolean matchChar(char ch) {
	ch = Character.toLowerCase(ch);
	return c1<=ch&&ch<=c2;
    }
public String toString() { return "RangeIgn("+c1+","+c2+")"; }
}
