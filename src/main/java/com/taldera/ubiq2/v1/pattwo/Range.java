/*
 * Matches one character in the inclusive span c1..c2; Range('a','c') accepts a, b, c.
 */
package com.taldera.ubiq2.v1.pattwo;

class Range extends OneChar {
    char c1,c2;
    public Range(char c1,char c2) {
	this.c1=c1;
	this.c2=c2;
    }
    public boolean matchChar(char ch) { return c1<=ch&&ch<=c2; }
    public String toString() { return "Range("+c1+","+c2+")"; }
}
