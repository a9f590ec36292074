/*
 * Zero-width anchor that succeeds at position 0 or right after a '\n', consuming no characters.
 */
package com.taldera.ubiq2.v4.pattwo;

class StartOfLine extends PatElem {
    @Override
    public Integer width() {
        return 0;
    }
    static final StartOfLine START = new StartOfLine();
    public boolean match(Matcher ma, PatState nps) {
        ma.epos++;
        return ma.cpos == 0 || ma.s.charAt(ma.cpos-1)=='\n';
    }
}
