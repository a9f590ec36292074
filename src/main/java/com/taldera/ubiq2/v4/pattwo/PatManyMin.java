package com.taldera.ubiq2.v4.pattwo;

/**
 * Lazy loop end: once minCount is met, it leaves first and repeats only if the rest fails.
 */
class PatManyMin extends PatElem {
	// Where to repeat to
	int repeat;
	// Minimum allowable repeats
	int minCount;
	// Maximum allowable repeats
	int maxCount;
	// Link to the start of p
	PatManyStart pms;
	
	PatManyMin(int repeat,int minCount,int maxCount) {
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
			// Empty pass: fails below the minimum, otherwise leaves without repeating.
			if(sps.count < minCount) {
				return false;
			} else
				{
				m.epos++;
				return true;
			}
		}

		// Note that sps is our start point

		sps.cpSave=m.cpos;
		
		if(sps.count < minCount){
			// Don't increment pos
			m.epos=repeat;
			sps.onSuccess=-1;
			sps.onFail=-1;
		} else
			if(sps.count > maxCount){
			// Sorry, done
			// Only allow this iteration to succeed
			// or fail once.
			sps.onSuccess=-1;
			sps.onFail=-1;
			
			return false;
		} else {
			// No onSuccess is set, so a successful match never takes an extra repetition.
			sps.flag=true;
			sps.onFail=repeat;
			sps.cpSave=m.cpos;
			m.epos++;
		}
		sps.count++;
		return true;
	}
	public String toString(){
		return "{"+minCount+","+maxCount+"}?";
	}
}
