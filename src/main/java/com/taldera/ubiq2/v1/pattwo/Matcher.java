package com.taldera.ubiq2.v1.pattwo;

/**
 * An instance of this class is used to manage the
 * matching of a string to a particular pattern, per
 * the default Java RE. Most public methods in this class
 * correspond to a method in the Java RegEx library.
 * pattern() returns the Pattern from which this object came.
 */

public class Matcher {
	/**
	 * cpos is the input position and epos the element being tried. apos is how far
	 * appendReplacement has copied.
	 */
	int cpos, epos;
	int pos = 0, apos = 0;
	boolean result = true;
	CharStream s;
	PatState[] states;
	PatState[] saveStates;
	PatElem[] elems;
	int elemLen;
	int groupCount;

	int[] starts;
	int[] ends;
	
	Pattern pattern;

	/**
	 * Get the Pattern that created this Matcher.
	 * 
	 * @return
	 */
	public Pattern pattern() {
		return pattern;
	}

	/**
	 * Get the number of groups.
	 * 
	 * @return
	 */
	public int groupCount() {
		// The stored count includes group 0, the whole match.
		return groupCount-1;
	}

	/**
	 * Gets the end of the matched group. Equivalent
	 * to end(0).
	 * 
	 * @return
	 */
	public int end() {
		return end(0);
	}

	/**
	 * Get the start of the matched group. Equivalent
	 * to start(0).
	 * 
	 * @return
	 */
	public int start() {
		return start(0);
	}

	/**
	 * Fills in the values of the starts and ends variables
	 * based on the values of the states array.
	 */
	void fill() {
		// Built once per match; setting starts to null invalidates it. A group ends at the
		// position recorded by its closing mark.
		if(starts == null) {
			starts=new int[groupCount];
			ends=new int[groupCount];
			for(int i=0;i<elemLen;i++) {
				PatElem e = elems[i];
				if(e instanceof PatMark) {
					PatMark pm = (PatMark) e;
					if(pm.closing != null) {
						int gid=pm.id;
						starts[gid]=states[i].cpos;
						ends[gid]=states[pm.closing.epos].cpos;
					}
				}
			}
		}
	}

	/**
	 * Get the start of the matched group specified by group.
	 * 
	 * @param group
	 * @return
	 */
	public int start(int group) {
		fill();
		return starts[group];
	}

	/**
	 * Get the end of the matched group specified by group.
	 * 
	 * @param group
	 * @return
	 */
	public int end(int group) {
		fill();
		return ends[group];
	}

	/**
	 * Convenience routine for returning the value of 
	 * group(0). This method is identical to group(0).
	 * 
	 * @return
	 */
	public CharSequence group() {
		return group(0);
	}

	/**
	 * Return the CharSequence corresponding to the
	 * matched group specified by group.
	 * 
	 * @param group
	 * @return
	 */
	public CharSequence group(int group) {
		fill();
		return s.subSequence(starts[group], ends[group]);
	}

	/**
	 * Attempt to find the one of the first string in the
	 * CharSequence that matches the current Pattern.
	 * 
	 */
	public boolean find() {
		// After an empty match, the next search starts one character further on.
		if(result && states!=null && start()==end())
			cpos++;
		ends=null;starts=null;
		// Resume where the previous match left cpos. Each later start is tried until input runs
		// out.
		pos = cpos;
		while (s.lessThanLength(pos)) {
			cpos = pos;
			if (match()) {
				result = true;
				return true;
			}
			pos++;
		}
		result = false;
		return false;
	}

	/**
	 * Reset to the initial condition.
	 * 
	 * @return
	 */
	public Matcher reset() {
		ends=null;starts=null;
		apos=0;
		cpos=0;
		states=null;
		s.reset();
		return this;
	}

	/**
	 * Find the one of the first string in the CharSequence
	 * that starts at or after pos and that matches the current
	 * Patttern.
	 * 
	 * @param pos
	 * @return
	 */
	public boolean find(int pos) {
		// Resetting first also restarts the copy position used by appendReplacement.
		reset();
		this.cpos = pos;
		this.pos = pos;
		while (s.lessThanLength(this.pos)) {
			this.cpos = this.pos;
			if (match()) {
				result = true;
				return true;
			}
			this.pos++;
		}
		result = false;
		return false;
	}
	/**
	 * Determine if the input matches the Pattern.
	 * 
	 * @return true if the input matches pattern.
	 */
	public boolean matches() {
		try {
			// Widens the element range by one for this call only; finally restores it even on an
			// exception.
			elemLen++;
			ends=null;starts=null;
			cpos=0;
			apos=0;
			if (match())
				return true;
			result = false;
			return false;
		} finally {
			elemLen--;
		}
	}
	/**
	 * Copies the input up to the start of the current match
	 * to StringBuffer sb, then appends the replacement, expanding
	 * backslash escapes and $n group references.
	 * 
	 * @param sb The StringBuffer to copy characters to.
	 * @param rep The replacement string.
	 * @return always true.
	 */
	public boolean appendReplacement(StringBuffer sb, String rep) {
		while(s.lessThanLength(apos)) {
			if(apos < start())
				sb.append(s.charAt(apos++));
			else
				break;
		}
		for(int i=0;i<rep.length();i++) {
			char c=rep.charAt(i);
			// A backslash copies the next char literally. A lone trailing backslash is copied as
			// is.
			if(c=='\\' && i+1 < rep.length()) {
				sb.append(rep.charAt(++i));
			} else if(c=='$' && i+1 < rep.length() && rep.charAt(i+1)>='0' && rep.charAt(i+1) <= '9') {
				i++;
				int n = rep.charAt(i) - '0';
				// Digits are read greedily, so "$12" means group 12, not group 1 followed by '2'.
				while(i+1 < rep.length() && rep.charAt(i+1)>= '0' && rep.charAt(i+1) <= '9')
					n=n*10+(rep.charAt(++i)-'0');
				sb.append(group(n));
			} else
				sb.append(c);
		}
		apos = end();
		return true;
	}
	public boolean appendTail(StringBuffer sb) {
		// After a failed find, apos stays where the last appendReplacement left it.
		if(result)
			apos=end();
		while(s.lessThanLength(apos)) {
			sb.append(s.charAt(apos++));
		}
		return true;
	}
	public String replaceFirst(String rep) {
		if(find(0)) {
			StringBuffer sb = new StringBuffer();
			appendReplacement(sb,rep);
			appendTail(sb);
			return sb.toString();
		} else {
			return s.toString();
		}
	}
	public String replaceAll(String rep) {
		StringBuffer sb = null;
		if(find(0)) {
			sb = new StringBuffer();
			appendReplacement(sb,rep);
		}
		while(find()) {
			appendReplacement(sb,rep);
		}
		if(sb != null) {
			appendTail(sb);
			return sb.toString();
		} else {
			return s.toString();
		}
	}
	public boolean lookingAt() {
		ends=null;starts=null;
		cpos=0;
		// Tries position 0 only; no later start is attempted.
		if (match())
			return true;
		else 
			return false;
	}
	
	/**
	 * Determine if a partial match has been
	 * found that might be capable of being expanded
	 * with additional data. 
	 * 
	 * @return
	 */
	public boolean hitEnd() {
		return s.lengthIs(cpos);
	}

	/**
	 * This flag deterimines if more characters would cause the
	 * match result to change.
	 * 
	 * @return
	 */
	public boolean longerChanges() {
		return s.longerChanges();
	}
	
	
	/**
	 * A low level routine called by matches, find, and lookingAt.
	 * 
	 * @return
	 */
	boolean match() {
		epos = 0;
		// Fresh states every call. Elements with a null state are skipped while backtracking.
		states = new PatState[elemLen];
		saveStates = null;
		for (int i = 0; i < elemLen; i++) {
			states[i] = elems[i].createState();
		}
		success_loop: while (true) {
			if (epos < elemLen) {
				PatState s = states[epos];
				if (elems[epos].match(this, s)) {
					continue success_loop;
				} else {
					failure_loop: while (true) {
						epos--;
						if (epos < 0) {
							// An earlier full match was recorded, so report it with its saved
							// group positions.
							if(saveStates != null) {
								states = saveStates;
								// Group 0 closes just before EndOfString: resume at the saved match's end.
								cpos = states[elems.length-2].cpos;
								return true;
							} else
								return false;
						}
						PatState p = states[epos];
						if (p == null) {
							continue failure_loop;
						}
						// Resume at the recorded element with its saved position. Clearing onFail
						// means each resume point is used only once.
						if (p.onFail >= 0) {
							epos = p.onFail;
							p.onFail = -1;
							cpos = p.cpSave;
							continue success_loop;
						} else {
							// Reset the states passed over, so a later forward pass starts them
							// afresh.
							states[epos] = elems[epos].createState();
							continue failure_loop;
						}
					}
				}
			} else {
				success_loop_2: while(true) {
					epos--;
					if (epos < 0) {
						return true;
					}
					PatState p = states[epos];
					if (p == null) {
						continue success_loop_2;
					}
					// A full match exists, but a greedy loop asks for a longer try. Snapshot
					// PatMark positions in case that try fails.
					if (p.onSuccess >= 0) {
						epos = p.onSuccess;
						p.onSuccess = -1;
						cpos = p.cpSave;
						saveStates = new PatState[elemLen];
						for(int i=0;i<elemLen;i++) {
							if(elems[i].getClass() == PatMark.class) {
								saveStates[i] = new PatState();
								saveStates[i].cpos = states[i].cpos;
							}
						}
						continue success_loop;
					}
				}
			}
		}
	}
}
