/*
 * Greedy repeat check placed after a loop body, keeping its count in the PatManyStart state.
 */
package com.taldera.ubiq2.v1.pattwo;

class PatMany extends PatElem {
	int repeat;
	int minCount, maxCount;
	PatManyStart pms;
	PatMany(int repeat,int min,int max) {
		this.repeat = repeat;
		minCount = min;
		maxCount = max;
	}
	public boolean match(Matcher m,PatState s) {
		PatState t = m.states[pms.epos];
		if(t.count < minCount) {
			m.epos = repeat;
			t.onSuccess=-1;
			t.onFail=-1;
		} else if(t.count > maxCount) {
			t.onSuccess=-1;
			t.onFail=-1;
			return false;
		} else {
			t.onSuccess=repeat;
			t.onFail=repeat;
			t.cpSave = m.cpos;
			m.epos++;
		}
		t.count++;
		return true;
	}
	public String toString() {
		return "{" + minCount + "," + maxCount + "}" ;
	}
}
