/*
 * Back-reference element: it requires the input at the current position to repeat the text already
 * matched between two pattern marks, optionally ignoring case.
 */
package com.taldera.ubiq2.v4.pattwo;

class Repeat extends PatElem {
    int id;
    PatMark pm1, pm2;
    boolean iflag;
    public Repeat(int id, boolean iflag) {
        this.id = id;
        this.iflag = iflag;
    }
    boolean cmp(char c1, char c2) {
        if(iflag) {
            return Character.toLowerCase(c1)==Character.toLowerCase(c2);
        }
        return c1==c2;
    }
    public boolean match(Matcher ma, PatState nps) {
        // The bounds of the earlier text come from the matcher states saved at the two marks'
        // element positions.
        PatState ps1 = ma.states[pm1.epos];
        PatState ps2 = ma.states[pm2.epos];
        for(int i1 = ps1.cpos; i1 <ps2.cpos; i1++) {
            // Running out of input before the copy is complete fails the match.
            if(! ma.s.lessThanLength(ma.cpos))
                return false;
            if(! cmp(ma.s.charAt(i1),ma.s.charAt(ma.cpos)))
                return false;
            ma.cpos++;
        }
        // For example, earlier text at 2..4 advances cpos by two before moving to the next
        // element.
        ma.epos++;
        return true;
    }
    public String toString() {
        return "Repeat "+pm1.epos+" "+pm2.epos;
    }
}
