/*
 * Position-based character source for the matcher; length is tested per position, so input can be
 * loaded on demand.
 */
package com.taldera.ubiq2.v1.pattwo;

public interface CharStream {
    void reset();
    boolean longerChanges();
    char charAt(int p);
    boolean charAtIs(int p, char c);
    boolean lessThanLength(int p);
    boolean lengthIs(int p);
    CharSequence subSequence(int s, int e);
    boolean load();
}
