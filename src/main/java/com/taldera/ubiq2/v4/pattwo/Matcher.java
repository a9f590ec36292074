/*
 * Backtracking engine that steps through elems using cpos as the input index and epos as the
 * element index; each element either advances them or fails. match() builds a fresh PatState per
 * element. On failure it walks epos back to the nearest state with an onFail jump. On success it
 * walks back to an onSuccess jump to try a longer match, keeping saveStates from the last success.
 * find, matches and lookingAt call match() from chosen start positions. Group queries read capture
 * positions lazily from the final states through fill(), and appendReplacement and appendTail
 * share apos as their copy position.
 */
package com.taldera.ubiq2.v4.pattwo;

public class Matcher {
	int cpos,epos;
	/**
	 * Start position of the current find scan; it moves forward one step after each failed
	 * attempt.
	 */
	int pos=0;
	/**
	 * Input index up to which appendReplacement and appendTail have already copied.
	 */
	int apos=0;
	/**
	 * Whether the last search succeeded; find() steps past an empty match only when this is true.
	 */
	boolean result=true;

	CharStream s;
	PatState[] states,saveStates;
	PatElem[] elems;
	/**
	 * groupCount includes group 0; elemLen is how many of elems match() runs.
	 */
	int elemLen,groupCount;

	int[] starts,ends;
	Pattern pattern;
	
	public Pattern pattern() {
		return pattern;
	}


	/**
	 * The stored count includes group 0, so the reported count leaves it out.
	 */
	public int groupCount() {
		return groupCount-1;
	}

	public int end() {
		return end(0);
    }

	public int start() {
		return start(0);
    }

	/**
	 * Builds starts and ends once per match from the states. Each opening PatMark's recorded cpos
	 * and its closing mark's cpos give the span; e.g. marks at 2 and 5 give the group text [2,5).
	 * The cache holds until a search or reset sets it back to null.
	 */
	void fill(){
		if(starts==null){
			starts=new int[groupCount];
			ends=new int[groupCount];
			for(int i=0;i<elemLen;i++){
				PatElem elem=elems[i];
				if(elem instanceof PatMark){
					PatMark pm=(PatMark)elem;
					// A mark with no closing link is itself a closing mark; only opening marks
					// define groups.
					if(pm.closing==null)
						continue;
					int id=pm.id;
					starts[id]=states[i].cpos;
					ends[id]=states[pm.closing.epos].cpos;
				}
			}
		}
	}

	public int start(int group) {
		fill();
		return starts[group];
    }

	public int end(int group) {
		fill();
		return ends[group];
    }


	public String group() {
		return group(0);
	}


	public String group(int group) {
		fill();
		// -1 is the cleared PatState value, meaning the group's opening mark recorded no position
		// in this match.
		if(starts[group] < 0)
			return null;
		return s.subSequence(starts[group], ends[group]).toString();
	}
	
	public boolean find() {
		// After an empty match, the next search starts one character further on.
		if(result && states!=null && start()==end())
			cpos++;
		// Cached group positions belong to the previous match and must be rebuilt.
		ends=null;
		starts=null;
		pos=cpos;
		// lessThanLength may load more input, so the scan keeps going while the stream can grow.
		while(s.lessThanLength(pos)) {
			cpos=pos;
			if(match()) {
				result=true;
				return true;
			}
			pos++;
		}
		result=false;
		return false;
    }

	/**
	 * Setting states to null also stops the next find() from stepping past an empty match, since
	 * it checks states.
	 */
	public Matcher reset() {
		ends=null;
		starts=null;
		apos=0;
		cpos=0;
		states=null;
		s.reset();
		return this;
	}

	/**
	 * Like find(), but it restarts the stream and scans from start, with no empty-match step.
	 */
	public boolean find(int start) {
		ends=null;
		starts=null;
		apos=0;
		cpos=0;
		s.reset();
		cpos=start;
		pos=start;
		while(s.lessThanLength(pos)) {
			cpos=pos;
			if(match()) {
				result=true;
				return true;
			}
			pos++;
		}
		result=false;
		return false;
    }

	public boolean matches() {
		try {
			// Runs one more element for this attempt; the finally block restores elemLen even if
			// match() throws.
			elemLen++;
			ends=null;
			starts=null;
			cpos=0;
			apos=0;
			if(match()){
				return true;
			}
			result=false;
			return false;
		} finally {
			elemLen--;
		}
	}

	/**
	 * Copies input from apos up to the match start, then the replacement with \x escapes and $n
	 * group references, e.g. '$12' reads group 12, not group 1 followed by '2'. apos then moves to
	 * the match end.
	 */
	public boolean appendReplacement(StringBuffer sb, String repl) {
		while(s.lessThanLength(apos) && apos<start()) {
			sb.append(s.charAt(apos++));
		}

		for(int i=0;i<repl.length();i++){
			char ch=repl.charAt(i);
			// \c: the next character is taken literally
			if(ch=='\\' && (i+1)<repl.length()) {
				i++;
				sb.append(repl.charAt(i));
			} else
				// $n
				if(ch=='$' && (i+1)<repl.length() && repl.charAt(i+1)>='0' && repl.charAt(i+1)<='9') {
				i++;
				int n=repl.charAt(i)-'0';
				while((i+1)<repl.length() && repl.charAt(i+1)>='0' && repl.charAt(i+1)<='9') {
					i++;
					n=n*10+repl.charAt(i)-'0';
				}
				sb.append(group(n));
			} else
				sb.append(ch);
		}
		apos=end();

		return true;
	}

	/**
	 * After a successful search, copying starts at that match's end; otherwise it starts at apos,
	 * the end of the last replaced match.
	 */
	public boolean appendTail(StringBuffer sb) {
		if(result) {
			apos=end();
		}
		while(s.lessThanLength(apos)) {
			sb.append(s.charAt(apos++));
		}
		return true;
	}

	/**
	 * With no match, the stream's toString result is returned unchanged.
	 */
	public String replaceFirst(String repl) {
		if(find(0)){
			StringBuffer sb=new StringBuffer(2*repl.length());
			appendReplacement(sb,repl);
			appendTail(sb);
			return sb.toString();
		} else
			return s.toString();
	}

	/**
	 * find(0) restarts the stream, each later find() continues after the previous match, and
	 * appendTail adds whatever follows the last one.
	 */
	public String replaceAll(String repl) {
		StringBuffer sb=null;
		if(find(0)){
			sb=new StringBuffer(2*repl.length());
			appendReplacement(sb,repl);
		}
		while(find()){
			appendReplacement(sb,repl);
		}
		if(sb!=null){
			appendTail(sb);
			return sb.toString();
		} else
			return s.toString();
    }

	/**
	 * Tries match() once at position 0 only, with elemLen unchanged, unlike matches(), which adds
	 * one element.
	 */
	public boolean lookingAt(){
		ends=null;
		starts=null;
		cpos=0;
		if(match())
			return true;
		return false;
    }
	
	public boolean hitEnd() {
		return s.lengthIs(cpos);
	}


	/**
	 * Runs the elements from epos 0 at the current cpos with freshly created states. It returns
	 * true with cpos at the match end, or false when no alternative is left.
	 */
	boolean match(){
		epos=0;
		states=new PatState[elemLen];
		saveStates=null;
		for(int i=0;i<elemLen;i++){
			states[i]=elems[i].createState();
		}
		main:

		// Continuously get the current element
		while(true){
			if(epos<elemLen){
				PatState ps=states[epos];
				final PatElem elem=elems[epos];
				if(!elem.match(this,ps)){

					// Backtrack: step epos down to a state with a pending onFail; states passed
					// over are recreated, so a later forward pass starts them fresh.
					while(true){
						epos--;
						// We get here if the match failed
						if(epos<0){
							// Retrieve saved paths
							if(saveStates==null)
								return false;
							else {
								// A longer attempt failed but an earlier success was saved, so
								// that success is reported using its saved group positions.
								states=saveStates;
								// Group 0 closes just before EndOfString: resume at the saved match's end.
								cpos=states[elems.length-2].cpos;
								return true;
							}
						}
						
						ps=states[epos];
						// Elements without state are skipped
						if(ps==null)
							continue;
						// Look for alternates
						if(ps.onFail>=0){
							// onFail is cleared before the jump, so each alternative is taken
							// once; cpos returns to where the choice was made.
							int onFail=ps.onFail;
							ps.onFail=-1;
							epos=onFail;
							cpos=ps.cpSave;
							continue main;
						}
						
						// The old state is cleared and a new one created for the element's next
						// forward visit.
						ps.clear();
						states[epos]=elems[epos].createState();
					}
				}
			} else { // We get here when there is a success
				// Every element ran; before accepting, look back for an onSuccess jump that asks
				// to try a longer match.
				final int last=epos;
				while(true){
					epos--;
					if(epos<0) return true;

					PatState ps=states[epos];
					
					if(ps==null)
						continue;

					if(ps.onSuccess >=0){
						int onSuccess=ps.onSuccess;
						ps.onSuccess=-1;
						epos=onSuccess;
						cpos=ps.cpSave;
						// Save group info
						saveStates=new PatState[elemLen];
						// Only PatMark positions are copied, so a later failed attempt can still
						// report this match's groups.
						for(int i=0;i<elemLen;i++)
							if(elems[i].getClass()==PatMark.class) {
							saveStates[i]=new PatState();
							saveStates[i].cpos=states[i].cpos;
						}

						// Erase from last to epos+1
						for(int i=epos+1;i<last;i++){
							if(states[i]==null) continue;
							states[i].clear();
						}
							
						// Remove choices already used
						for(int i=0;i<epos;i++){
							if(states[i]==null)
								continue;
							// States with flag set lose their pending onFail, so the longer
							// attempt cannot backtrack into those choices.
							if(states[i].flag)
								states[i].onFail=-1;
						}
						
						continue main;
					}
				}
			}
		}
	}

	/**
	 * Delegates to the stream; Loader's version returns false.
	 */
	public boolean longerChanges() {
		return s.longerChanges();
	}
}
