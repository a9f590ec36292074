/*
 * Matches one character whose code falls within the inclusive span from c1 to c2.
 */
package com.taldera.ubiq2.v4.pattwo;

class Range extends OneChar {
    char c1,c2;
    public Range(char c1, char c2) {
        this.c1 = c1;
        this.c2 = c2;

    }
    public boolean matchChar(char c) {
        return c1 <= c && c <= c2;
    }
    public String toString() {
        return "Range("+c1+","+c2+")";
    }
}
