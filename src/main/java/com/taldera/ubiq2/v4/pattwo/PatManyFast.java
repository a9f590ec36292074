package com.taldera.ubiq2.v4.pattwo;

/**
 * Loop end for fixed-width bodies: on backtrack, cpos steps back by width instead of the body
 * being rematched.
 */
class PatManyFast extends PatPos {
	// Where to repeat to
	int repeat;
	// Minimum allowable repeats
	int minCount;
	// Maximum allowable repeats
	int maxCount;
	// Link to the start of p
	PatManyStart pms;
	int width;
	
	PatManyFast(int repeat,int minCount,int maxCount,int width) {
		this.repeat=repeat;
		this.minCount=minCount;
		this.maxCount=maxCount;
		this.width=width;
	}
	
	public boolean match(Matcher m, PatState ps) {
		final PatState sps=m.states[pms.epos];

		if(sps.count < minCount) {
			// We keep trying to match until
			// we get a failure.
			m.epos=repeat;
			sps.onFail=-1;
		} else
			if(sps.count < maxCount) {
			// So long as we're not at max,
			// we set point back to our position
			// on failure.
			m.epos=repeat;
			sps.cpSave=m.cpos;
			// On failure, resumes at this element itself.
			sps.onFail=epos;

			if( !sps.flag && sps.count>0 ) {
				// We're on a reattempt, after
				// having backtracked a greedy match
				// against this.
				m.cpos-=width;
				sps.cpSave=m.cpos;
				sps.count--;
				// Resume after the loop with one pass fewer.
				m.epos=epos+1;
				return true;
			}

		} else {
			// Maximum reached, leave the loop
			m.epos=epos+1;
			sps.onFail=-1;
		}
		// Marks a normal pass, so the step-back branch does not run again.
		sps.flag=true;
		sps.count++;
		return true;
	}
	public String toString() {
		return "Fast{"+minCount+","+maxCount+"}+ => "+(epos+1)+"/"+repeat;
	}
}
