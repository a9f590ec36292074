package com.taldera.ubiq2.v4.pattwo;

/**
 * Greedy loop end; its count and cpSave live in the PatManyStart state at pms.epos.
 */
class PatMany extends PatElem {
	// Where to repeat to
	int repeat;
	// Minimum allowable repeats
	int minCount;
	// Maximum allowable repeats
	int maxCount;
	// Link to the start of p
	PatManyStart pms;
	
	PatMany(int repeat,int minCount,int maxCount) {
		this.repeat=repeat;
		this.minCount=minCount;
		this.maxCount=maxCount;
	}
	
	public boolean match(Matcher m, PatState ps) {
		// Retrieve the start point's state		
		PatState sps=m.states[pms.epos];

		// Were we successful on the last pass
		// without consuming any input?
		// If so, then further repetitions are
		// ineffective.
		if(m.cpos==sps.cpSave) {
			// Exit loop
			m.epos++;
			// return depending on whether the position is matchable.
			if(sps.count < minCount)
				return false;
			else
				return true;
		}			
		
		// Below minimum: loops back unconditionally, with no alternative, e.g. minCount 2 forces
		// count 0 and 1.
		if(sps.count < minCount){
			// Don't increment pos
			m.epos=repeat;
			sps.onSuccess=-1;
			sps.onFail=-1;
		} else
			if(sps.count > maxCount){
				// Failure. Return false, but increment count
				sps.count++;
				return false;
			} else {
				// Minimum met: leaves the loop, but both a later success and a later failure
				// return to repeat from here.
				sps.onSuccess=repeat;
				sps.onFail=repeat;
				sps.cpSave=m.cpos;
				m.epos++;
			}
		sps.count++;
		return true;
	}
	public String toString(){
		return "{"+minCount+","+maxCount+"}";
	}
}
