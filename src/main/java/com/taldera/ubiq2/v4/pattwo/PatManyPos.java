package com.taldera.ubiq2.v4.pattwo;

class PatManyPos extends PatPos {
	// Where to repeat to
	int repeat;
	// Minimum allowable repeats
	int minCount;
	// Maximum allowable repeats
	int maxCount;
	// Link to the start of p
	PatManyStart pms;
	
	PatManyPos(int repeat,int minCount,int maxCount) {
		this.repeat=repeat;
		this.minCount=minCount;
		this.maxCount=maxCount;
	}
	
	public boolean match(Matcher m, PatState ps) {
		// Retrieve the start point's state		
		PatState sps=m.states[pms.epos];

		// Empty pass ends the loop; fails only when below minCount.
		if(m.cpos==sps.cpSave) {
			m.epos++;
			if(sps.count<minCount)
				return false;
			else
				return true;
		}			
		
		if(sps.count < minCount){
			// Try to increment
			m.epos=repeat;
			sps.onFail=-1;
		} else
			if(sps.count < maxCount){
			// So long as we aren't at max we
			// try to increment.
			m.epos=repeat;
			sps.cpSave=m.cpos;
			sps.onFail=epos+1;
			sps.flag=true;
		} else {
			// Maximum reached, break
			m.epos=epos+1;
			sps.onFail=-1;
		}
		sps.count++;
		return true;
	}
	public String toString() {
		return "Pos{"+minCount+","+maxCount+"}+"+" => "+(epos+1)+"/"+repeat;
	}
}
