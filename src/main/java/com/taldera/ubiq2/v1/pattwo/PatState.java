/*
 * Per-element backtracking record holding retry targets (-1 means none), saved positions and a
 * repeat count.
 */
package com.taldera.ubiq2.v1.pattwo;

public class PatState {
	int onSuccess=-1;
	int onFail=-1;
	int cpos;
	int cpSave;
	int count;
	void clear() {
		onSuccess = onFail = -1;
		count = 0;
	}
}
