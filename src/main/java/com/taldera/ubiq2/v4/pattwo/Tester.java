/*
 * Presents a fixed CharSequence as a CharStream that never loads more, and flags longerChanges
 * whenever a probe reaches the end, meaning extra input could change the result.
 */
package com.taldera.ubiq2.v4.pattwo;

public class Tester implements CharStream {
    boolean longerChanges=false;
    /**
     * Clear the flag before each new attempt.
     */
    public void reset() {
        longerChanges = false;
    }
    public boolean longerChanges() {
        return longerChanges;
    }
    CharSequence cs;
    public Tester(CharSequence cs) {this.cs = cs;}
    public char charAt(int pos) {
        return cs.charAt(pos);
    }
    public boolean charAtIs(int pos, char c) {
        if(lessThanLength(pos)) {
            return c==charAt(pos);
        }
        return false;

    }
    public boolean lessThanLength(int pos) {
        if(pos< cs.length()) {
            return true;
        }
        longerChanges = true;
        return false;
    }
    public boolean lengthIs(int pos) {
        if(pos< cs.length()) {
            return false;
        }
        // This is set even when pos equals the length, since appended text would turn the answer
        // false.
        longerChanges = true;
        return pos==cs.length();
    }
    public String toString() {
        return cs.toString();
    }
    public CharSequence subSequence(int st, int end) {
        // Called only to flag a slice that touches the end; its result is ignored.
        lessThanLength(end);
        return cs.subSequence(st, end);
    }
    @Override
    public boolean load() {
        return false;
    }
}
