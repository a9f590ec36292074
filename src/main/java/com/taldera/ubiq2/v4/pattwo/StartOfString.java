/*
 * Zero-width anchor that succeeds only at input position 0; START is a shared instance.
 */
package com.taldera.ubiq2.v4.pattwo;

class StartOfString extends PatElem {
    @Override
    public Integer width() {
        return 0;
    }
    static final StartOfString START = new StartOfString();
    public boolean match(Matcher ma, PatState nps) {
        ma.epos++;
        return ma.cpos == 0;
    }
}
