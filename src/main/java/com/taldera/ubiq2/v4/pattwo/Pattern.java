/*
 * Compiles a regular-expression string into a flat array of PatElem instructions and hands that
 * array to Matcher objects. compile scans the text once and builds a tree in which PatGroup holds
 * alternatives and PatManyGroup wraps a quantified element, while it keeps a stack of enclosing
 * groups and the inline flags in force. buildVector then flattens the tree into a linear program:
 * PatOr and Goto elements carry the jumps, loop elements point back at their PatManyStart, and
 * PatMark pairs surround capturing groups. A final pass stores each PatPos's own index, numbers
 * the mark pairs and binds backreferences; every matcher built afterwards uses that one array.
 */
package com.taldera.ubiq2.v4.pattwo;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

public class Pattern {
	// package access
	PatElem elems[];
	/**
	 * Number of numbered mark pairs, counting the pair that wraps the whole match as group 0, so a
	 * pattern with two capturing groups gets 3.
	 */
	int groupCount;

	// flags
	static final int IFLAG = 1;
	/**
	 * Inline flag bits are combined in one int: IFLAG makes literals and classes case-insensitive,
	 * MFLAG turns ^ and $ into line anchors, SFLAG makes the dot use Any, and XFLAG skips
	 * whitespace and # comments.
	 */
	static final int MFLAG = 2;
	static final int SFLAG = 4;
	static final int XFLAG = 8;

	// table of entities
	private static final Hashtable <String,Entity> entities = new Hashtable <String,Entity> ();

	static {
		// Built-in \p{name} classes, each testing Character.getType of one char; Lu and Up both
		// test for uppercase letters.
		addEntity(new Entity("Lu") {
			@Override
			public boolean matchChar(char c) {
				return Character.getType(c) == Character.UPPERCASE_LETTER;
			}
		});
		addEntity(new Entity("Sc") {
			@Override
			public boolean matchChar(char c) {
				return Character.getType(c) == Character.CURRENCY_SYMBOL;
			}
		});
		addEntity(new Entity("Up") {
			@Override
			public boolean matchChar(char c) {
				return Character.getType(c) == Character.UPPERCASE_LETTER;
			}
		});
		addEntity(new Entity("Cntrl") {
			@Override
			public boolean matchChar(char c) {
				return Character.getType(c) == Character.CONTROL;
			}
		});
	}

	/**
	 * Registers an entity under its name for use as \p{name}; the table is static, so it affects
	 * every later compile, and a second entity with the same name replaces the first.
	 */
	public static void addEntity(Entity e) {
		entities.put(e.name, e);
	}

	/**
	 * Result of reading one possibly escaped char: i is the index just after it, c is the char,
	 * and esc records whether a backslash preceded it.
	 */
	static class CharParse {
		final int i;
		final char c;
		final boolean esc;
		CharParse(int i,char c, boolean esc) {
			this.i = i;
			this.c = c;
			this.esc = esc;
		}
	}

	/**
	 * Returns the value 0 to 15 of one hex digit in either case and throws for anything else; the
	 * octal escape uses it too.
	 */
	static int digit(char c) {
		if(c >= '0' && c <= '9')
			return c - '0';
		if(c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if(c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		throw new PatternSyntaxException("bad digit "+c);
	}

	static CharParse charParse(String s, int i) {
		char c = s.charAt(i);
		if(c == '\\') {
			i++;
			c = s.charAt(i);
			switch(c) {
			case 'u':
				// i is on the 'u' here, so i+4 < length means that all four digits exist.
				if(i + 4 < s.length()) {
					return new CharParse(i+5,(char) 
							(16 * 16 * 16  * digit(s.charAt(i+1))
							+ 16 * 16 * digit(s.charAt(i+2))
							+ 16 * digit(s.charAt(i+3))
							+ digit(s.charAt(i+4))), true);
				} else {
					throw new PatternSyntaxException("incomplete sequence");
				}
			case '0':
				// Each of the three digits is weighted by a power of 8, so \0101 gives 64+0+1 =
				// 65.
				if(i + 3 < s.length()) {
					return new CharParse(i+4,(char) 
							(8 * 8  * digit(s.charAt(i+1))
							+ 8 * digit(s.charAt(i+2))
							+ digit(s.charAt(i+3))), true);
				} else {
					throw new PatternSyntaxException("incomplete sequence");
				}
			case 'x':
				if (i + 2 < s.length()) {
					return new CharParse(i + 3, (char) (16 * digit(s.charAt(i + 1)) + digit(s.charAt(i + 2))), true);
				} else {
					throw new PatternSyntaxException("incomplete sequence");
				}
			// The escaped char is returned raw; makeOneLit later decides whether it stands for a
			// class such as \d.
			default:
				return new CharParse(i+1,c,true);
			}
		} else {
			return new CharParse(i+1,c,false);
		}
	}

	/**
	 * Each overload wraps its input as a CharStream and gives the matcher the shared elems array;
	 * elemLen is the index of the EndOfString element that compile always appends last.
	 */
	public Matcher matcher(CharSequence seq) {
		Matcher m = new Matcher();
		m.s = new Tester(seq);
		m.elems = elems;
		m.elemLen = elems.length - 1;
		m.groupCount = groupCount;
		m.pattern = this;
		return m;
	}

	public Matcher matcher(CharStream  seq) {
		Matcher m = new Matcher();
		m.s = seq;
		m.elems = elems;
		m.elemLen = elems.length - 1;
		m.groupCount = groupCount;
		m.pattern = this;
		return m;
	}

	/**
	 * Reads through a ReaderStream backed by a new StringBuffer, so each matcher gets its own
	 * buffer.
	 */
	public Matcher matcher(Reader rdr) {
		Matcher m = new Matcher();
		StringBuffer sb = new StringBuffer();
		m.s = new ReaderStream(sb, rdr);
		m.elems = elems;
		m.elemLen = elems.length - 1;
		m.groupCount = groupCount;
		m.pattern = this;
		return m;
	}

	static class PatData {
		int eposStart;
		int eposLast;
		Goto g;
		PatOr or;
	}

	/**
	 * Parse-tree node for a parenthesised group: pats holds the alternatives separated by '|'.
	 * While the group is open, pats[0] temporarily holds the enclosing sequence, which ')'
	 * restores.
	 */
	static class PatGroup extends PatElem {
		boolean capture = true;
		int flags = 0;
		boolean possessive = false;
		boolean lookAhead = false;
		boolean lookAheadNeg = false;
		Vector <Vector<PatElem>> pats = new Vector <Vector<PatElem>> ();

		/**
		 * Counts elements, not chars. A lookahead is 0 wide; otherwise the result is the size
		 * shared by every alternative, or null if any differ, so (ab|cd) gives 2 and (a|bc) gives
		 * null.
		 */
		public Integer width() {
			if(lookAhead || lookAheadNeg)
				return 0;
			int len = pats.elementAt(0).size();
			for (int i = 0; i < pats.size(); i++) {
				if(pats.elementAt(i).size() != len)
					return null;
			}
			return len;
		}

		/**
		 * Tree nodes never reach the matcher, because buildVector replaces every PatGroup with
		 * flat elements.
		 */
		@Override
		public boolean match(Matcher m, PatState ps) { throw new Error("this should not happen"); }

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("PatGroup{");
			for(Vector <PatElem> p : pats) {
				sb.append("[");
				for(PatElem pe : p) {
					sb.append(pe);
				}
				sb.append("]");
			}
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * Parse-tree node for a quantifier applied to the single preceding element; lo and hi are the
	 * repeat bounds, and Integer.MAX_VALUE means unbounded.
	 */
	static class PatManyGroup extends PatElem {
		int lo;
		int hi;
		boolean possessive;
		boolean min;
		Vector <PatElem> pats = new Vector <PatElem> ();

		PatManyGroup(int lo, int hi, PatElem pe, boolean possessive, boolean min) {
			pats.add(pe);
			this.lo = lo;
			this.hi = hi;
			this.possessive = possessive;
			this.min = min;
		}

		@Override
		public boolean match(Matcher m, PatState ps) { throw new Error("this should not happen"); }

		/**
		 * Sums the widths of the body elements and returns null as soon as one is unknown; an
		 * empty body also yields null.
		 */
		Integer patWidth() {
			Integer len = null;
			for(int j=0;j<pats.size();j++) {
				Integer elemWidth = pats.elementAt(j).width();
				if(elemWidth == null)
					return null;
				if(len == null)
					len = elemWidth;
				else
					len = len + elemWidth;
			}
			return len;
		}

		/**
		 * The width is fixed only for a zero-width body or an exact count: x{3,3} with a 1-wide
		 * body gives 3, while x{1,3} gives null.
		 */
		public Integer width() {
			Integer bodyWidth = patWidth();
			if(bodyWidth == null)
				return null;
			if(bodyWidth == 0)
				return 0;
			if(lo != hi)
				return null;
			return lo * bodyWidth;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("PatManyGroup{lo=");
			sb.append(lo);
			sb.append(",hi=");
			sb.append(hi);
			sb.append(",pats=");
			for(PatElem pe : pats) {
				sb.append(pe);
			}
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * pat is the sequence being built, curGroup the innermost open group and groups the stack of
	 * outer ones. flags holds the inline flags now in force and is saved into each new group, so
	 * that ')' can restore the outer scope's flags.
	 */
	public static Pattern compile(String q) {
		Vector<PatGroup> groups = new Vector<PatGroup>();
		Vector<PatElem> pat = new Vector<PatElem>();
		PatGroup curGroup = new PatGroup();

		int flags = 0;
		int i = 0;
		while (i < q.length()) {
			char c = q.charAt(i);
			switch (c) {
			case '(':
				// Handles (?flags) and (?flags:...). After i += 2 the loop starts on the first
				// flag char and stops at ')' or ':'. A '-' switches later letters to clearing, so
				// (?i-s) sets IFLAG and clears SFLAG.
				if(i+2 < q.length() && q.charAt(i+1)=='?'  && "ismx-:".indexOf(q.charAt(i+2)) >= 0) {
					int sgn = 1;
					i += 2;
					for(;i<q.length();i++) {
						char c2 = q.charAt(i);
						switch(c2) {
						case '-': sgn = 0; break;
						case 'i': if(sgn != 0) flags |= IFLAG; else flags &= ~IFLAG; break;
						case 'm': if(sgn != 0) flags |= MFLAG; else flags &= ~MFLAG; break;
						case 's': if(sgn != 0) flags |= SFLAG; else flags &= ~SFLAG; break;
						case 'x': if(sgn != 0) flags |= XFLAG; else flags &= ~XFLAG; break;
						// ':' opens a non-capturing group that carries the updated flags, in the
						// same way as a plain '(' below.
						case ':':
							if (curGroup != null)
								groups.add(curGroup);
							curGroup = new PatGroup();
							curGroup.flags = flags;
							curGroup.capture = false;
							curGroup.pats.add(pat);
							pat = new Vector<PatElem>();
							break;
						case ')':
							break;
						default:
							throw new PatternSyntaxException("unsupported flag "+c2,i);
						}
						if(c2 == ')' || c2 == ':')
							break;
					}
					// For a bare (?i) this updates the saved flags of the enclosing group, so they
					// stay in force until that group closes.
					curGroup.flags = flags;
					break;
				} 
				// Lookahead and atomic groups are opened like a plain group and differ only in the
				// marker set on the new PatGroup.
				if(nmatch(q,i+1,"?=")) {
					i += 2;
					if (curGroup != null)
						groups.add(curGroup);
					curGroup = new PatGroup();
					curGroup.flags = flags;
					curGroup.capture = false;
					curGroup.lookAhead = true;
					curGroup.pats.add(pat);
					pat = new Vector<PatElem>();
					break;
				}
				if(nmatch(q,i+1,"?!")) {
					i += 2;
					if (curGroup != null)
						groups.add(curGroup);
					curGroup = new PatGroup();
					curGroup.flags = flags;
					curGroup.capture = false;
					curGroup.lookAheadNeg = true;
					curGroup.pats.add(pat);
					pat = new Vector<PatElem>();
					break;
				}
				if(nmatch(q,i+1,"?>")) {
					i += 2;
					if (curGroup != null)
						groups.add(curGroup);
					curGroup = new PatGroup();
					curGroup.flags = flags;
					curGroup.capture = false;
					curGroup.possessive = true;
					curGroup.pats.add(pat);
					pat = new Vector<PatElem>();
					break;
				}
				// Plain '(': pushes the current group, stashes the enclosing sequence as pats[0]
				// of the new capturing group, and starts an empty sequence for its first
				// alternative.
				if (curGroup != null)
					groups.add(curGroup);
				curGroup = new PatGroup();
				curGroup.flags = flags;
				curGroup.pats.add(pat);
				pat = new Vector<PatElem>();
				break;
			// Closes the current alternative; the next one starts empty.
			case '|':
				curGroup.pats.add(pat);
				pat = new Vector<PatElem>();
				break;
			case ')':
				// At the top level there is no '(' to close.
				if (groups.size() == 0)
					throw new PatternSyntaxException("unbalanced parenthesis: " + q, i);
				// Adds the last alternative, restores the stashed outer sequence from pats[0] and
				// appends the finished group to it, then pops the outer group and its flags.
				curGroup.pats.add(pat);
				pat = curGroup.pats.get(0);
				curGroup.pats.removeElementAt(0);
				pat.add(curGroup);
				int gl = groups.size();
				if (gl > 0) {
					--gl;
					curGroup = groups.get(gl);
					flags = curGroup.flags;
					groups.removeElementAt(gl);
				}
				break;
			// Character class: lastChar is a parsed char not yet added. It is kept pending because
			// a following '-' may make it the start of a range.
			case '[': {
				Vector<OneChar> cs = new Vector<OneChar>();
				i++;
				boolean posit = true;
				if (i < q.length() && q.charAt(i) == '^') {
					posit = false;
					i++;
				}
				// The case flag is read once, so it applies to the whole class.
				boolean ignCase = (flags&IFLAG) == IFLAG;
				CharParse lastChar = null;
				for (;;) {
					if(i >= q.length()) {
						throw new PatternSyntaxException("unclosed [");
					}
					CharParse cp = charParse(q, i);
					if(cp.esc || cp.c != ']') {
						if(!cp.esc && cp.c == '-') {
							i = cp.i;
							CharParse cp2 = charParse(q,i);
							// With nothing pending the '-' is literal, so in [-a] the '-' is added
							// and 'a' becomes pending.
							if(lastChar == null) {
								// a literal '-' char
								cs.addElement(makeOneLit('-', ignCase, false));
								lastChar = cp2;
							} else {
								// [a-z] reaches here with lastChar 'a' and cp2 'z' and produces a
								// Range, or a RangeIgn under IFLAG.
								if(cp2.esc || cp2.c != ']') {
									// an actual range
									if(ignCase)
										cs.addElement(new RangeIgn(lastChar.c,cp2.c));
									else
										cs.addElement(new Range(lastChar.c,cp2.c));
									lastChar = null;
								} else {
									// we are at the end of the range
									cs.addElement(makeOneLit('-', ignCase, false));
									if(lastChar != null) {
										cs.addElement(makeOneLit(lastChar.c,ignCase,lastChar.esc));
										lastChar = null;
									}
									pat.addElement(new OneCharSet(posit,cs));
									cs.addElement(makeOneLit('-', ignCase, false));
									i = cp2.i - 1;
									break;
								}
							}
							i = cp2.i;
						} else {
							// A new char pushes the pending one into the set and takes its place,
							// so [ab] adds 'a' here and 'b' at ']'.
							if(lastChar != null) {
								cs.addElement(makeOneLit(lastChar.c,ignCase,lastChar.esc));
								i = cp.i;
								lastChar = cp;
							} else {
								i = cp.i;
								lastChar = cp;
							}
						}
					} else {
						if(lastChar != null) {
							cs.addElement(makeOneLit(lastChar.c,ignCase,lastChar.esc));
							lastChar = null;
						}
						// The set is complete at the first unescaped ']'. i is left on that ']' so
						// that the outer i++ steps past it.
						pat.addElement(new OneCharSet(posit,cs));
						i = cp.i - 1;
						break;
					}
				}
				break;
			}
			// Only the form {lo,hi} with a comma is read: the first loop accepts digits up to ',',
			// so {3} throws at '}'. An empty or zero hi means unbounded, so {2,} gives lo 2 and hi
			// Integer.MAX_VALUE.
			case '{':
				int lo = 0, hi = 0;
				i++;
				while (i < q.length()) {
					char ch = q.charAt(i);
					if (ch >= '0' && ch <= '9') {
						lo = lo * 10 + (ch - '0');
						i++;
					} else if(ch == ',') {
						break;
					} else {
						throw new PatternSyntaxException(q, i);
					}
				}
				i++;
				while (i < q.length()) {
					char ch = q.charAt(i);
					if (ch >= '0' && ch <= '9') {
						hi = hi * 10 + (ch - '0');
						i++;
					} else if(ch == '}') {
						break;
					} else {
						throw new PatternSyntaxException(q, i);
					}
				}
				boolean possessive = false;
				boolean min = false;
				// A trailing + makes the quantifier possessive and a trailing ? makes it lazy; at
				// most one of them is taken.
				if(i+1 < q.length() && q.charAt(i+1)=='+') {
					possessive = true;
					i++;
				} else if(i+1 < q.length() && q.charAt(i+1)=='?') {
					min = true;
					i++;
				}
				if(hi==0)
					hi = Integer.MAX_VALUE;
				if(lo > hi) {
					throw new PatternSyntaxException(q, i);
				}
				// The quantifier replaces the last element of the current sequence with a
				// PatManyGroup that wraps it; removing index size-2 after the add deletes the
				// original element.
				PatElem pred = pat.get(pat.size() - 1);
				PatElem pe = new PatManyGroup(lo, hi, pred, possessive, min);
				pat.add(pe);
				pat.removeElementAt(pat.size() - 2);
				break;
			case '?':
				pred = pat.get(pat.size() - 1);
				possessive = false;
				min = false;
				if(i+1 < q.length() && q.charAt(i+1)=='+') {
					possessive = true;
					i++;
				} else if(i+1 < q.length() && q.charAt(i+1)=='?') {
					min = true;
					i++;
				}
				// ? is built as {0,1}, * as {0,unbounded} and + as {1,unbounded}, all in the same
				// way.
				pe = new PatManyGroup(0, 1, pred, possessive, min);
				pat.add(pe);
				pat.removeElementAt(pat.size() - 2);
				break;
			case '*':
				pred = pat.get(pat.size() - 1);
				possessive = false;
				min = false;
				if(i+1 < q.length() && q.charAt(i+1)=='+') {
					possessive = true;
					i++;
				} else if(i+1 < q.length() && q.charAt(i+1)=='?') {
					min = true;
					i++;
				}
				pe = new PatManyGroup(0, Integer.MAX_VALUE, pred, possessive, min);
				pat.add(pe);
				pat.removeElementAt(pat.size() - 2);
				break;
			case '+':
				int last = pat.size() - 1;
				possessive = false;
				min = false;
				if(i+1 < q.length() && q.charAt(i+1)=='+') {
					possessive = true;
					i++;
				} else if(i+1 < q.length() && q.charAt(i+1)=='?') {
					min = true;
					i++;
				}
				pred = pat.get(last);
				pe = new PatManyGroup(1, Integer.MAX_VALUE, pred, possessive, min);
				pat.add(pe);
				pat.removeElementAt(last);
				break;
			// The choice between Any and Dot is fixed at compile time from the flags in force at
			// this point; ^ and $ below work the same way with MFLAG.
			case '.':
				if((flags & SFLAG) == SFLAG)
					pat.addElement(Any.ANY);
				else
					pat.addElement(Dot.DOT);
				break;
			case '^':
				if ((flags & MFLAG) == MFLAG)
					pat.addElement(StartOfLine.START);
				else
					pat.addElement(StartOfString.START);
				break;
			case '$':
				if ((flags & MFLAG) == MFLAG)
					pat.addElement(EndOfLine.END);
				else
					pat.addElement(EndOfString.END);
				break;
			case '\\': {
				if(i+1 < q.length()) {
					i++;
					char c2 = q.charAt(i);
					// \Q starts literal text that runs up to \E or the end of q; each char becomes
					// a plain or case-folding literal with no escape meaning.
					if(c2 == 'Q') {
						i++;
						while(i < q.length()) {
							c2 = q.charAt(i);
							if(c2 == '\\' && i+1 < q.length() && q.charAt(i+1) == 'E') {
								i++; // the outer i++ then skips the E
								break;
							}
							pat.add(makeOneLit(c2,(flags&IFLAG)==IFLAG,false));
							i++;
						}
						break;
					}
					if(c2 == 'p') {
						// \p must be followed by {name}; the name is looked up in the entity
						// table, and an unknown name throws.
						if ((i + 1 < q.length()) && q.charAt(i+1) == '{'){
							i++;
							StringBuffer tsb = new StringBuffer();
							while((i+1 < q.length())) {
								i++;
								char cc = q.charAt(i);
								if(cc != '}')
									tsb.append(cc);
								else
									break;
							}
							if(q.charAt(i) != '}')
								throw new PatternSyntaxException("\\p should begin entity");
							String s = tsb.toString();
							OneChar enc = entities.get(s);
							if(enc == null) {
								throw new PatternSyntaxException("Undefined entity: \\p{"+s+"}");
							}
							pat.addElement(enc);
							break;
						} else {
							throw new PatternSyntaxException("\\p should begin entity");
						}
					}
					// A backreference takes every following digit, so \12 refers to group 12; i is
					// stepped back one so that the outer i++ lands on the first non-digit.
					if(c2 >= '1' && c2 <= '9') {
						int pos = 0;
						while(i < q.length()) {
							char c3 = q.charAt(i);
							if(c3 >= '0' && c3 <= '9') {
								pos = 10*pos + (c3 - '0');
							} else {
								break;
							}
							i++;
						}
						i--;
						pat.addElement(new Repeat(pos,(flags&IFLAG)==IFLAG));
						break;
					}
					// Other escapes go through makeLit, which maps anchors and class letters and
					// otherwise yields the char itself.
					pat.add(makeLit(c2,(flags&IFLAG)==IFLAG));
				} else {
					CharParse cp = charParse(q, i);
					i = cp.i;
					pat.add(makeLit(cp.c,(flags&IFLAG)==IFLAG));
				}
				break;
			}
			// With XFLAG whitespace is dropped; without it each whitespace char is a literal that
			// ignores IFLAG.
			case ' ':
			case '\t':
			case '\n':
			case '\r':
				if ((flags & XFLAG) != XFLAG) {
					pat.add(new PatLit(c));
				}
				break;
			case '#':
				// In extended mode a comment runs up to the newline, which the outer i++ then
				// skips.
				if ((flags & XFLAG) == XFLAG) {
					while (i < q.length()) {
						if (q.charAt(i) == '\n') {
							break;
						}
						i++;
					}
				} else {
					pat.add(new PatLit(c));
				}
				break;
			// Any other char is a literal, case-folding under IFLAG; ']' and '}' outside their
			// constructs also land here.
			default:
				if ((flags & IFLAG) == IFLAG)
					pat.add(new PatLitIgn(c));
				else
					pat.add(new PatLit(c));
				break;
			}
			i++;
		}
		// A group still left on the stack means that a '(' was never closed.
		if (groups.size() != 0) {
			throw new PatternSyntaxException("unbalanced parenthesis: " + q + " " + groups.size());
		}

		// A top-level '|' left the earlier alternatives in curGroup: match them as (?:...).
		if (curGroup.pats.size() > 0) {
			curGroup.pats.add(pat);
			curGroup.capture = false;
			pat = new Vector<PatElem>();
			pat.add(curGroup);
		}

		// The program is wrapped in a mark pair for the whole match and ends with EndOfString.
		Vector<PatElem> pattern = new Vector<PatElem>();
		PatMark zeroMark = new PatMark();
		pattern.add(zeroMark);
		buildVector(pattern,pat);
		PatMark patMark = new PatMark();
		zeroMark.closing = patMark;
		pattern.add(patMark);

		Pattern p = new Pattern();
		pattern.add(EndOfString.END);
		p.elems = new PatElem[pattern.size()];
		pattern.toArray(p.elems);

		// Single pass in array order: each PatPos learns its own index, and mark pairs are
		// numbered by the position of their opening mark, so the whole match is 0 and the groups
		// follow in the order of their '('.
		int eid = 0;
		Vector<PatMark> pms = new Vector<PatMark>();
		for (i = 0; i < pattern.size(); i++) {
			PatElem pe = pattern.get(i);
			if (pe instanceof PatPos) {
				((PatPos) pe).epos = i;
			}
			if (pe instanceof PatMark) {
				PatMark t = (PatMark) pe;
				if (t.closing != null) {
					t.id = eid;
					t.closing.id = eid;
					pms.addElement(t);
					eid++;
				}
			}
			// A backreference binds only to a group whose opening mark has already been seen, so
			// \2 placed before the second group, or a number past the last group, throws.
			if (pe instanceof Repeat) {
				Repeat r = (Repeat) pe;
				for (int j = 0; j < pms.size(); j++) {
					PatMark pm = pms.elementAt(j);
					if (pm.id == r.id) {
						r.pm1 = pm;
						r.pm2 = pm.closing;
					}
				}
				if(r.pm1 == null || r.pm2 == null) {
					throw new PatternSyntaxException("bad pattern \\" + r.id);
				}
			}
		}
		p.groupCount = eid;
		return p;
	}

	/**
	 * True when a appears in q starting at i, and false if q ends first; nmatch("(?=x)",1,"?=") is
	 * true.
	 */
	static boolean nmatch(String q,int i,String a) {
		for(int j=0;j<a.length();j++) {
			if(i >= q.length())
				return false;
			if(q.charAt(i) != a.charAt(j))
				return false;
			i++;
		}
		return true;
	}

	/**
	 * Flattens a sequence into pattern: non-group elements are appended as they are and each group
	 * node is expanded recursively, so the array order is the match order.
	 */
	static void buildVector(Vector <PatElem> pattern, Vector <PatElem> pat) {
		for(PatElem pe : pat) {
			Class <?> cls = pe.getClass();
			if(cls == PatGroup.class) {
				PatGroup pg = (PatGroup) pe;
				Goto goTo = new Goto();
				PatMark patMark = null;
				if(pg.capture) {
					patMark = new PatMark();
					pattern.add(patMark);					
				}
				LookAheadStart las = null;
				LookAheadNegStart lans = null;
				if(pg.lookAhead) {
					las = new LookAheadStart();
					pattern.add(las);					
				} else if(pg.lookAheadNeg) {
					lans = new LookAheadNegStart();
					pattern.add(lans);
				}
				if(pg.pats.size() == 1) {
					Vector <PatElem> in = pg.pats.get(0);
					buildVector(pattern, in);
				} else {
					// Each alternative except the last is preceded by a PatOr and followed by the
					// shared Goto. (a|b) becomes PatOr a Goto b, where onFail points at b and the
					// Goto's epos points just past b; an atomic group leaves onFail unset.
					for(int j=0;j+1<pg.pats.size();j++) {
						Vector <PatElem> in = pg.pats.get(j);
						PatOr patOr = new PatOr();
						pattern.add(patOr);
						buildVector(pattern, in);
						pattern.add(goTo);
						if(!pg.possessive)
							patOr.onFail = pattern.size();
					}
					if(pg.pats.size() > 0) {
						Vector <PatElem> in = pg.pats.get(pg.pats.size() - 1);
						buildVector(pattern, in);
						goTo.epos = pattern.size();
					} else {
						throw new PatternSyntaxException("unbalanced parens");
					}
				}

				// The closing mark is added after all alternatives, so the capture spans whichever
				// alternative matched; compile numbers the pairs later.
				if(pg.capture) {
					patMark.closing = new PatMark();
					pattern.add(patMark.closing);
				}

				// Each lookahead end element gets a reference to its start element, and for the
				// negative form the start element is also linked back to the end.
				if(pg.lookAhead) {
					LookAhead la = new LookAhead();
					la.las = las;
					pattern.add(la);					
				} else if(pg.lookAheadNeg) {
					LookAheadNeg lan = new LookAheadNeg();
					lan.lans = lans;
					lans.lan = lan;
					pattern.add(lan);					
				}
			} else if(cls == PatManyGroup.class) {
				// A zero minimum first emits a Goto past the body. Its epos is set to the index
				// where the loop element will go, so a* becomes Goto PatManyStart a PatMany.
				PatManyGroup pg = (PatManyGroup) pe;
				Goto goTo = null;
				if(pg.lo == 0) {
					goTo = new Goto();
					pattern.add(goTo);
				}
				// posBefore is the index of the PatManyStart, which the loop element uses as the
				// target for repeating the body.
				int posBefore = pattern.size();
				// A body that is the very vector being flattened would recurse without end, so it
				// throws.
				if(pg.pats == pat)
					throw new Error();
				PatManyStart pms = new PatManyStart();
				pattern.add(pms);
				buildVector(pattern,pg.pats);
				PatMany pm = null;
				if(pg.lo == 0) {
					goTo.epos = pattern.size();
				} else {
					// With a nonzero minimum the first pass through the body is unconditional, so
					// one is taken off both bounds: a{2,5} yields loop counts 1 and 4. This
					// changes the node itself, so each PatManyGroup must be flattened only once.
					pg.lo--;
					pg.hi--;
				}
				// The loop element follows the quantifier suffix (possessive, lazy, or greedy by
				// default), and each kind gets the PatManyStart index and a reference to that
				// start element.
				if(pg.possessive) {
					PatManyPos pp = new PatManyPos(posBefore, pg.lo, pg.hi);
					pp.pms = pms;
					pattern.add(pp);
				} else if(pg.min) {
					PatManyMin pp = new PatManyMin(posBefore, pg.lo, pg.hi);
					pp.pms = pms;
					pattern.add(pp);
				} else {
					PatMany pp = new PatMany(posBefore, pg.lo, pg.hi);
					pp.pms = pms;
					pattern.add(pp);
				}
			} else {
				pattern.add(pe);
			}
		}
	}

	@Override
	public String toString() {
		return toString(elems);
	}

	public static String toString(Vector <PatElem> pat) {
		StringBuffer sb = new StringBuffer();
		for (PatElem pe : pat) {
			sb.append(pe);
		}
		return sb.toString();
	}

	/**
	 * Prints one line per element, prefixed by its index, which is the jump target that other
	 * elements refer to.
	 */
	public static String toString(PatElem pat[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pat.length; i++) {
			sb.append(i + "] " + pat[i] + "\n");
		}
		return sb.toString();
	}

	/**
	 * Outside classes \A and \E become string anchors and \b and \B become word boundaries;
	 * everything else goes to makeOneLit.
	 */
	static PatElem makeLit(char c2, boolean ignoreCase) {
		if (c2 == 'A') {
			return new StartOfString();
		} else if (c2 == 'E') {
			return new EndOfString();
		} else if (c2 == 'b') {
			return new Boundary(true);
		} else if (c2 == 'B') {
			return new Boundary(false);
		} else {
			return makeOneLit(c2,ignoreCase);
		}
	}

	/**
	 * Unescaped chars are always literals, so inside a class [d] matches 'd' while [\d] becomes
	 * Digit.
	 */
	static OneChar makeOneLit(char c2, boolean ignoreCase, boolean esc) {
		if(esc)
			return makeOneLit(c2,ignoreCase);
		if (ignoreCase)
			return new PatLitIgn(c2);
		else
			return new PatLit(c2);
	}

	/**
	 * Maps escape letters to classes or control chars. Here \b is a backspace, which is what it
	 * means inside a class, because classes reach this method directly.
	 */
	static OneChar makeOneLit(char c2, boolean ignoreCase) {
		if (c2 == 'd') {
			return new Digit(true);
		} else if (c2 == 'D') {
			return new Digit(false);
		} else if (c2 == 'w') {
			return new Word(true);
		} else if (c2 == 'W') {
			return new Word(false);
		} else if (c2 == 's') {
			return new White(true);
		} else if (c2 == 'S') {
			return new White(false);
		} else if (c2 == 'n') {
			return new PatLit('\n');
		} else if (c2 == 'r') {
			return new PatLit('\r');
		} else if (c2 == 't') {
			return new PatLit('\t');
		} else if (c2 == 'b') {
			return new PatLit('\b');
		} else if (ignoreCase)
			return new PatLitIgn(c2);
		else
			return new PatLit(c2);
	}
}
