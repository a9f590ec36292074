/*
 * Feeds text from a Reader into the shared StringBuffer in chunks, each load call appending up to
 * 512 characters.
 */
package com.taldera.ubiq2.v4.pattwo;

import java.io.IOException;
import java.io.Reader;

public class ReaderStream extends Loader {
    StringBuffer sb;
    Reader r;
    char[] buf;
    public ReaderStream(StringBuffer sb, Reader r) {
        super(sb);
        this.sb = sb;
        this.r = r;
        buf = new char[512];
    }
    public boolean load() {
        int sz;
        try {
            // End of input (read returns -1) and an IOException both return false, signalling that
            // nothing more can be loaded.
            if ((sz=r.read(buf,0,buf.length))>0) {
                sb.append(buf,0,sz);
                return true;
            }
        } catch(IOException e) {
            return false;
        }
        return false;
    }
}
