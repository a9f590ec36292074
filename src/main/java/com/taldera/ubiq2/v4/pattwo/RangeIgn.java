/*
 * Tests one character against an inclusive span, comparing lowercased forms of both bounds and the
 * character.
 */
package com.taldera.ubiq2.v4.pattwo;

class RangeIgn extends OneChar {
    char c1,c2;
    public RangeIgn(char c1, char c2) {
        // For example, RangeIgn('A','Z') stores 'a' and 'z', so it accepts 'Q'.
        this.c1 = Character.toLowerCase(c1);
        this.c2 = Character.toLowerCase(c2);

    }
    public boolean matchChar(char c) {
        c = Character.toLowerCase(c);
        return c1 <= c && c <= c2;
    }
    public String toString() {
        return "RangeIgn("+c1+","+c2+")";
    }
}
