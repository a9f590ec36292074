/*
 * Repeat check that loops back to the body first, counting in the PatManyStart state.
 */
package com.taldera.ubiq2.v1.pattwo;

class PatManyPos extends PatPos {
	int repeat;
	int minCount, maxCount;
	int csave;
	PatManyStart pms;
	PatManyPos(int repeat,int min,int max) {
		this.repeat = repeat;
		minCount = min;
		maxCount = max;
	}
	public boolean match(Matcher m,PatState s) {
		PatState t = m.states[pms.epos];
		if(t.count < minCount) {
			m.epos = repeat;
			t.onFail=-1;
		} else if(t.count < maxCount) {
			m.epos = repeat;
			t.cpSave = m.cpos;
			t.onFail=epos+1;
		} else {
			m.epos = epos+1;
			t.onFail=-1;
		}
		t.count++;
		return true;
	}
	public String toString() {
		return "{" + minCount + "," + maxCount + "}+ => " + (epos+1)+"/"+repeat;
	}
}
