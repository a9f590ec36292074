/*
 * Per-element backtracking record holding jump targets, saved and recorded positions, a repeat
 * count and a flag; clear() sets -1 to mean unset.
 */
package com.taldera.ubiq2.v4.pattwo;

public final class PatState {
	int onSuccess;
	int onFail;
	int cpos;
	int cpSave;
	int count;
	boolean flag;
	PatState() {
		clear();
	}
	final void clear(){
		onFail=-1;
		onSuccess=-1;
		count=0;
		cpos=-1;
		cpSave=-1;
		flag=false;
	}
}
