/*
 * Feeds a Reader into a shared StringBuffer on demand: each load reads up to 512 chars and appends
 * them, returning false when nothing is read or on IOException.
 */
package com.taldera.ubiq2.v1.pattwo;

import java.io.IOException;
import java.io.Reader;

public class ReaderStream extends Loader {
    StringBuffer sb;
    Reader r;
    char[] buf;
    public ReaderStream(StringBuffer sb,Reader r) {
	super(sb);
	this.sb=sb;
	this.r=r;
	buf=new char[512];
    }
    public boolean load() {
	try {
	    int len;
	    if((len=r.read(buf,0,buf.length))>0) {
		sb.append(buf,0,len);
		return true;
	    }
	    return false;
	} catch(IOException e) {
	    return false;
	}
    }
}
