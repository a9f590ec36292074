/*
 * Compiles a Java-style regular expression into a flat array of PatElem steps and hands that array
 * to Matcher objects. compile scans the text once, keeping the current alternative's elements in
 * vpe, the innermost open group in pg and the enclosing open groups on the groups stack;
 * quantifiers wrap the last element in a PatManyGroup. The resulting tree is wrapped in a
 * whole-pattern mark pair and flattened by buildVector into linear code with PatOr/Goto jumps and
 * PatMany loops. A final pass fixes each element's index and each capture id. Inline flags (i, m,
 * s, x) are carried as a bit set and decide which element class each token becomes.
 */
package com.taldera.ubiq2.v1.pattwo;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Pattern class is compiled from a text form
 * into an array of PatElements. That array is copied
 * to the Matcher.
 */
public class Pattern {
    /**
     * Flattened program ending in EndOfString, plus the number of capture groups including the
     * whole-pattern group 0; compile fills both.
     */
    PatElem[] elems;
    int groupCount;
    /**
     * Flag bits combined in one int: IFLAG selects case-ignoring literals and ranges, MFLAG line
     * anchors for ^ and $, SFLAG makes . match any char, and XFLAG skips whitespace and #
     * comments.
     */
    static final int IFLAG=1;
    static final int MFLAG=2;
    static final int SFLAG=4;
    static final int XFLAG=8;
    /**
     * Named character classes reachable as \p{Name}; the lookup happens at compile time, so an
     * entity must be registered before compiling a pattern that uses it.
     */
    private static final Hashtable<String,Entity> entities = new Hashtable<String,Entity>();
    static {
	// TODO: Make these work correctly
	addEntity(new Entity("Lu") { // Unicode uppercase letter
		public boolean matchChar(char ch) {
		    return Character.getType(ch) == Character.UPPERCASE_LETTER;
		}
	    });
	addEntity(new Entity("Sc") { // Unicode currency symbol
		public boolean matchChar(char ch) {
		    return Character.getType(ch) == Character.CURRENCY_SYMBOL;
		}
	    });
	addEntity(new Entity("Up") { // java uppercase letter
		public boolean matchChar(char ch) {
		    return Character.getType(ch) == Character.UPPERCASE_LETTER;
		}
	    });
	addEntity(new Entity("Cntrl") {
		public boolean matchChar(char ch) {
		    return Character.getType(ch) == Character.CONTROL;
		}
	    });
    }

    /**
     * Registers the entity under its name, replacing any earlier one of that name; the table is
     * static, so every later compile sees it.
     */
    public static void addEntity(Entity ent) {
	entities.put(ent.name,ent);
    }

    /**
     * Each Matcher gets the same elems array by reference, not a copy, so one Pattern can serve
     * many matchers; for a compiled pattern elemLen is the index of the trailing EndOfString.
     */
    public Matcher matcher(CharSequence str) {
	Matcher tm = new Matcher();
	tm.s = new Tester(str);
	tm.elems = elems;
	tm.elemLen = elems.length-1;
	tm.groupCount = groupCount;
	tm.pattern = this;
	return tm;
    }

    public Matcher matcher(CharStream cs) {
	Matcher tm = new Matcher();
	tm.s = cs;
	tm.elems = elems;
	tm.elemLen = elems.length-1;
	tm.groupCount = groupCount;
	tm.pattern = this;
	return tm;
    }

    /**
     * The reader is wrapped in a ReaderStream that appends what it reads to a fresh StringBuffer.
     */
    public Matcher matcher(Reader r) {
	Matcher tm = new Matcher();
	StringBuffer sb = new StringBuffer();
	tm.s = new ReaderStream(sb,r);
	tm.elems = elems;
	tm.elemLen = elems.length-1;
	tm.groupCount = groupCount;
	tm.pattern = this;
	return tm;
    }

    /**
     * A convenience class, used in the compilation process,
     * for storing data that needs to travel with the elements
     * around.
     */
    static class PatData {
	int eposStart;
	int eposLast;
	Goto g;
	PatOr or;
    }

    /**
     * PatGroup is a group, parenthases, alteration, or not.
     * It consists of a parent Vector of Vectors, the Vectors
     * being the pattern elements alternated between. It also
     * has fields to indicate the function of the group.
     * For example, for "(a|b|c)", the parent Vector would
     * contain three Vectors, the first having an "a", the second
     * having a "b" and the third having a "c". PatGroup's
     * are regrouped into other Vectors as flat regular
     * expressions before execution, so they persist
     * only through compilation time.
     */
    static class PatGroup extends PatElem {
	// If true, a marker is created for this group
	// when compiled.
	boolean capture=true;
	// The state of the m,i,s,x flags.
	int flags=0;
	// If true, this group is possessive
	boolean possessive=false;
	// If true, this group is zero width
	// pos/neg lookahead.
	boolean lookAhead=false;
	boolean lookAheadNeg=false;

	/**
	 * Once compile closes the group, each inner Vector is one alternative, left to right; while
	 * the group is still open, index 0 instead holds the element list that enclosed the '(' so it
	 * can be restored at ')'.
	 */
	Vector<Vector<PatElem>> pats=new Vector<Vector<PatElem>>();
	/**
	 * buildVector always replaces a PatGroup with flat elements before matching, so this is
	 * reached only if flattening was skipped.
	 */
	public boolean match(Matcher t,PatState s) {
	    throw new Error("this should not happen");
	}
	public String toString() {
	    StringBuffer sb=new StringBuffer();
	    sb.append("<<");
	    for(Vector<PatElem> vpe : pats) {
		sb.append("[");
		for(PatElem pe : vpe) {
		    sb.append(pe);
		}
		sb.append("]");
	    }
	    sb.append(">>");
	    return sb.toString();
	}
    }

    /**
     * Similar to PatGroup, this is the special
     * case for a repetion like "(a)*". In its initial
     * parsing, a capturing group generates an actual
     * PatGroup. PatManyGroup is only created for
     * the handling of the case when a repetition symbol
     * like *, ? or +, is encountered.
     */
    static class PatManyGroup extends PatElem {
	/**
	 * Repetition bounds as written, e.g. 1 and Integer.MAX_VALUE for +; buildVector decrements
	 * both when lo is above zero.
	 */
	int lo,hi;
	boolean possessive;
	boolean min;
	Vector<PatElem> pats=new Vector<PatElem>();
	PatManyGroup(int lo,int hi,PatElem pat,boolean possessive,boolean min) {
	    pats.add(pat);
	    this.lo=lo;
	    this.hi=hi;
	    this.possessive=possessive;
	    this.min=min;
	}
	public boolean match(Matcher t,PatState s) {
	    throw new Error("this should not happen");
	}
	public String toString() {
	    StringBuffer sb=new StringBuffer();
	    sb.append("[[");
	    sb.append(lo);
	    sb.append(",");
	    sb.append(hi);
	    sb.append(",");
	    for(PatElem pe : pats) {
		sb.append(pe);
	    }
	    sb.append("]]");
	    return sb.toString();
	}
    }

    /** Compile a string that represents a Java regular expression */
    public static Pattern compile(String str) {
	// Parse state: groups is the stack of enclosing open groups, vpe the element list being
	// appended to, pg the innermost open group (at first a top-level holder for alternatives split
	// by '|'), and flags the current flag bits. For "a(b|c)d" the scan ends with vpe = [a,
	// group<<[b][c]>>, d].
	Vector<PatGroup> groups=new Vector<PatGroup>();
	Vector<PatElem> vpe=new Vector<PatElem>();
	PatGroup pg = new PatGroup();
	int i;
	int flags=0;
	for(i=0;i<str.length();i++) {
	    char ch=str.charAt(i);
	    switch(ch) {
	    case '(':
		// "(?" followed by a flag letter, '-' or ':' starts an inline flag run, and letters after
		// '-' clear their bits. "(?i)" stops at ')' and changes flags for the rest of the current
		// group, while "(?i:" opens a non-capturing group.
		if((i+2<str.length())&&(str.charAt(i+1)=='?')&&(("ismx-:".indexOf(str.charAt(i+2)))>=0)) {
		    int on=1;
		    i+=2;
		    flagLoop:
		    for(;i<str.length();i++) {
			char ch2=str.charAt(i);
			switch(ch2) {
			case '-':
			    on=0;
			    break;
			case ':':
			    if(pg!=null) groups.add(pg);
			    pg=new PatGroup();
			    pg.flags = flags;
			    pg.capture=false;
			    pg.pats.add(vpe);
			    vpe=new Vector<PatElem>();
			    break flagLoop;
			case 'i':
			    if(on==1) {
				flags |= IFLAG;
			    } else {
				flags &= ~IFLAG;
			    }
			    break;
			case 'm':
			    if(on==1) {
				flags |= MFLAG;
			    } else {
				flags &= ~MFLAG;
			    }
			    break;
			case 's':
			    if(on==1) {
				flags |= SFLAG;
			    } else {
				flags &= ~SFLAG;
			    }
			    break;
			case 'x':
			    if(on==1) {
				flags |= XFLAG;
			    } else {
				flags &= ~XFLAG;
			    }
			    break;
			case ')':
			    break flagLoop;
			default:
			    throw new PatternSyntaxException("unsupported flag "+ch2,i);
			}
		    }
		    // Recording the new flags on the current group makes them the ones restored when an
		    // inner group closes back to it.
		    pg.flags = flags;
		} else if(nmatch(str,i+1,"?=")) {
		    i+=2;
		    if(pg!=null) groups.add(pg);
		    pg = new PatGroup();
		    pg.flags = flags;
		    pg.capture=false;
		    pg.lookAhead=true;
		    pg.pats.add(vpe);
		    vpe=new Vector<PatElem>();
		} else if(nmatch(str,i+1,"?!")) {
		    i+=2;
		    if(pg!=null) groups.add(pg);
		    pg = new PatGroup();
		    pg.flags = flags;
		    pg.capture=false;
		    pg.lookAheadNeg=true;
		    pg.pats.add(vpe);
		    vpe=new Vector<PatElem>();
		} else if(nmatch(str,i+1,"?>")) {
		    i+=2;
		    if(pg!=null) groups.add(pg);
		    pg = new PatGroup();
		    pg.flags = flags;
		    pg.capture=false;
		    pg.possessive=true;
		    pg.pats.add(vpe);
		    vpe=new Vector<PatElem>();
		} else {
		    // A plain '(' pushes the current group, starts a capturing one, and parks the outer
		    // element list at pats index 0.
		    if(pg!=null) groups.add(pg);
		    pg = new PatGroup();
		    pg.flags = flags;
		    pg.pats.add(vpe);
		    vpe=new Vector<PatElem>();
		}
		break;
	    case ')':
		// At the top level there is no '(' to close.
		if(groups.size()==0) throw new PatternSyntaxException("unbalanced parenthesis: "+str,i);
		// The last alternative is appended, the parked outer list is taken back from index 0, and
		// the finished group becomes one element of it. The enclosing group and its flags are then
		// popped, so flags set inside the group stop applying.
		pg.pats.add(vpe);
		vpe=pg.pats.get(0);
		pg.pats.removeElementAt(0);
		vpe.add(pg);
		{
		    int sz = groups.size();
		    if(sz>0) {
			pg = groups.get(sz-1);
			flags=pg.flags;
			groups.removeElementAt(sz-1);
		    }
		}
		break;
	    case '[':
                {
                    Vector<OneChar> setItems=new Vector<OneChar>();
                    // ch starts as '\0' so that a class running to the end of the text, such as
                    // "[ab", leaves ch other than ']' and is reported as unclosed.
                    ch='\0';
                    i++;
                    boolean incl=true;
                    if(i<str.length() && str.charAt(i)=='^') {
                        i++;
                        incl=false;
                    }
                    for(;i<str.length();i++) {
                        ch = str.charAt(i);
                        if(ch=='\\'&&i+1<str.length()) {
                            // Escapes inside a class go through makeOneLit, so \d and \w work here
                            // and \b means backspace.
                            setItems.addElement((OneChar)makeOneLit(str.charAt(++i),(flags&IFLAG)==IFLAG));
                        } else if(ch!=']' && i+2<str.length() && str.charAt(i+1)=='-' && str.charAt(i+2)!='\\' && str.charAt(i+2)!=']') {
                            if((flags&IFLAG)==IFLAG)
                                setItems.addElement(new RangeIgn(ch,str.charAt(i+2)));
                            else
                                setItems.addElement(new Range(ch,str.charAt(i+2)));
                            i+=2;
                        } else if(ch==']')
                            break;
                        else if((flags&IFLAG)==IFLAG)
                            setItems.addElement(new PatLitIgn(ch));
                        else
                            setItems.addElement(new PatLit(ch));
                    }
                    if(ch!=']')
                        throw new PatternSyntaxException("Unclosed [ in "+str);
                    vpe.addElement(new OneCharSet(incl,setItems));
                }
                break;
	    case '\\':
		if(i+1<str.length()) {
		    char ch2;
		    switch(ch2=str.charAt(++i)) {
		    case 'Q':
			// \Q starts a literal run that ends at \E or at the end of the text; the i++ on \E
			// leaves i on the 'E' for the outer loop to step past.
			for(i++;i<str.length();i++) {
			    ch=str.charAt(i);
			    // we are looking for \E inside the \Q\E
			    if(ch=='\\'&&i+1<str.length()&&str.charAt(i+1)=='E') { i++; break; }
			    vpe.add((flags&IFLAG)==IFLAG ? new PatLitIgn(ch) : new PatLit(ch));
			}
			break;
		    case 'p':
		    {
			String name="";
			// Only the braced form \p{Name} is accepted, and the name must already be in entities.
			if(i+1<str.length()) {
			    i++;
			    ch=str.charAt(i);
			    if(ch=='{') {
				StringBuffer sb=new StringBuffer();
				i++;
				for(;i<str.length() && str.charAt(i)!='}';i++) {
				    sb.append(str.charAt(i));
				}
				if(i>=str.length() || str.charAt(i)!='}') throw new PatternSyntaxException("\\p should begin entity");
				name=sb.toString();
			    } else {
				throw new PatternSyntaxException("\\p should begin entity");
			    }
			} else {
			    throw new PatternSyntaxException("\\p should begin entity");
			}
			OneChar oc=entities.get(name);
			if(oc==null) {
			    throw new PatternSyntaxException("Undefined entity: \\p{"+name+"}");
			}
			vpe.addElement(oc);
		    }
		    break;
		    default:
			// A backslash and a nonzero digit form a back-reference; all following digits are
			// taken, so \12 means group 12, resolved after flattening.
			if(ch2>='1' && ch2<='9') {
			    int num=0;
			    for(;i<str.length();i++) {
				ch=str.charAt(i);
				if(ch>='0' && ch<='9') {
				    num = 10*num+(ch-'0');
				} else
				    break;
			    }
			    // we read one past the last digit
			    i--;
			    vpe.addElement(new Repeat(num,(flags&IFLAG)==IFLAG));
			} else
			    vpe.add(makeLit(ch2,(flags&IFLAG)==IFLAG));
		    }
		} else
		    throw new PatternSyntaxException("last char is \\");
		break;
	    case '+':
		{
		    int sz2=vpe.size();
		    boolean possessive = false;
		    boolean min=false;
		    // A following '+' makes the repetition possessive and a following '?' makes it lazy
		    // (min); the suffix char is consumed.
		    if((i+1<str.length())&&(str.charAt(i+1)=='+')) {
			possessive = true;
			i++;
		    } else if((i+1<str.length())&&(str.charAt(i+1)=='?')) {
			min = true;
			i++;
		    }
		    // Only the last element is repeated, so "ab+" repeats b while "(ab)+" repeats the
		    // closed group, which is a single element of vpe.
		    PatElem pos = vpe.get(sz2-1);
		    vpe.add(new PatManyGroup(1,Integer.MAX_VALUE,pos,possessive,min));
		    vpe.removeElementAt(sz2-1);
		}
		break;
	    case '*':
		{
		    PatElem pe = vpe.get(vpe.size()-1);
		    boolean possessive = false;
		    boolean min=false;
		    if((i+1<str.length())&&(str.charAt(i+1)=='+')) {
			possessive = true;
			i++;
		    } else if((i+1<str.length())&&(str.charAt(i+1)=='?')) {
			min = true;
			i++;
		    }
		    vpe.add(new PatManyGroup(0,Integer.MAX_VALUE,pe,possessive,min));
		    // The wrapper was appended after the element it took, so size-2 removes that original.
		    vpe.removeElementAt(vpe.size()-2);
		}
		break;
	    case '?':
		{
		    PatElem pe = vpe.get(vpe.size()-1);
		    boolean possessive = false;
		    boolean min=false;
		    if((i+1<str.length())&&(str.charAt(i+1)=='+')) {
			possessive = true;
			i++;
		    } else if((i+1<str.length())&&(str.charAt(i+1)=='?')) {
			min = true;
			i++;
		    }
		    vpe.add(new PatManyGroup(0,1,pe,possessive,min));
		    vpe.removeElementAt(vpe.size()-2);
		}
		break;
	    case '^':
		// With the m flag ^ and $ test line boundaries, otherwise string boundaries.
		if((flags & MFLAG)==MFLAG)
		    vpe.addElement(StartOfLine.START);
		else
		    vpe.addElement(StartOfString.START);
		break;
	    case '$':
		if((flags & MFLAG)==MFLAG)
		    vpe.addElement(EndOfLine.END);
		else
		    vpe.addElement(EndOfString.END);
		break;
	    case '.':
		// With the s flag . matches every char (Any); otherwise Dot is used.
		if((flags & SFLAG)==SFLAG)
		    vpe.addElement(Any.ANY);
		else
		    vpe.addElement(Dot.DOT);
		break;
	    case ' ':
	    case '\t':
	    case '\r':
	    case '\n':
		// Under the x flag literal whitespace is dropped and '#' skips to the end of the line.
		if((flags&XFLAG)==XFLAG) { break; }
		vpe.add(new PatLit(ch)); break;
	    case '#':
		// Skip comments
		if((flags&XFLAG)==XFLAG) {
		    for(;i<str.length();i++) {
			if(str.charAt(i)=='\n') break;
		    }
		    break;
		}
		vpe.add(new PatLit(ch)); break;
	    case '|':
		// '|' closes the current alternative into pg and starts a new one; at top level pg is the
		// initial holder group.
		pg.pats.add(vpe);
		vpe = new Vector<PatElem>();
		break;
	    case '{':
		{
		    // Parses {lo,hi}: digits before the comma build lo and digits before '}' build hi, so
		    // "{2,5}" gives lo=2 and hi=5.
		    int lo=0,hi=0;
		    i++;
		    for(;i<str.length();i++) {
			ch = str.charAt(i);
			if(ch>='0'&&ch<='9')
			    lo=lo*10+(ch-'0');
			else if(ch==',')
			    break;
			else
			    throw new PatternSyntaxException(str,i);
		    }
		    i++;
		    for(;i<str.length();i++) {
			ch = str.charAt(i);
			if(ch>='0'&&ch<='9') {
			    hi=hi*10+(ch-'0');
			} else if(ch=='}')
			    break;
			else
			    throw new PatternSyntaxException(str,i);
		    }
		    boolean possessive = false;
		    boolean min=false;
		    if((i+1<str.length())&&(str.charAt(i+1)=='+')) {
			possessive = true;
			i++;
		    } else if((i+1<str.length())&&(str.charAt(i+1)=='?')) {
			min = true;
			i++;
		    }
		    // An empty upper bound, as in {2,}, leaves hi at 0, which becomes unbounded before the
		    // lo>hi check.
		    if(hi==0) hi=Integer.MAX_VALUE;
		    if(lo>hi) throw new PatternSyntaxException(str,i);
		    PatElem pe = vpe.get(vpe.size()-1);
		    vpe.add(new PatManyGroup(lo,hi,pe,possessive,min));
		    vpe.removeElementAt(vpe.size()-2);
		}
		break;
	    default:
		if((flags&IFLAG)==IFLAG)
		    vpe.add(new PatLitIgn(ch));
		else
		    vpe.add(new PatLit(ch));
	    }
	}
	// A group left on the stack is a '(' that was never closed.
	if(groups.size()!=0) {
	    throw new PatternSyntaxException("unbalanced parenthesis: "+str);
	}

	// A top-level '|' left the earlier alternatives in pg: match them as (?:...).
	if(pg.pats.size()>0) {
	    pg.pats.add(vpe);
	    pg.capture=false;
	    vpe=new Vector<PatElem>();
	    vpe.add(pg);
	}

	// For technical reasons, we want the whole
	// pattern wrapped in a capturing group. It can
	// be thought of as $0. The markers are placed
	// around the entire pattern vector.
	Vector<PatElem> vpe2;
	{
	    vpe2=new Vector<PatElem>();
	    PatMark pm = new PatMark();
	    vpe2.add(pm);
	    buildVector(vpe2,vpe);
	    pm.closing = new PatMark();
	    vpe2.add(pm.closing);
	    vpe=vpe2;
	}

	vpe2 = vpe;
	Pattern tpat = new Pattern();
	// EndOfString is appended as the last element, after the closing whole-pattern mark.
	vpe2.add(EndOfString.END);
	tpat.elems = new PatElem[vpe2.size()];
	vpe2.toArray(tpat.elems);
	int curid=0;

	Vector<PatMark> pms=new Vector<PatMark>();
	// Single pass over the flat list: each PatPos learns its own index, each opening mark (one
	// with a closing partner) gets the next id in order of appearance, and each Repeat is tied to
	// an already numbered group. The whole-pattern mark comes first, so it gets id 0; for "(a)(b)"
	// the ids are 0, 1 and 2.
	for(i=0;i<vpe2.size();i++) {
	    PatElem pe = vpe2.get(i);
	    if(pe instanceof PatPos) {
		((PatPos)pe).epos = i;
	    }
	    if(pe instanceof PatMark) {
		PatMark pm = (PatMark) pe;
		if(pm.closing!=null) {
		    pm.id=curid;
		    pm.closing.id=pm.id;
		    pms.addElement(pm);
		    curid++;
		}
	    }
	    if(pe instanceof Repeat) {
		Repeat r = (Repeat) pe;
		// Only marks earlier in the array are in pms, so a Repeat with no earlier mark of the same
		// id fails with a syntax error.
		for(int j=0;j<pms.size();j++) {
		    PatMark pm = pms.elementAt(j);
		    if(pm.id==r.id) {
			r.pm1=pm;
			r.pm2=pm.closing;
		    }
		}
		if(r.pm1==null||r.pm2==null) throw new PatternSyntaxException("bad pattern \\"+r.id);
	    }
	}
	// Group 0 is counted too, so "a(b)" yields 2.
	tpat.groupCount = curid;
	return tpat;
    }

    /**
     * True when m appears in s starting at pos; running past the end of s gives false, so callers
     * may probe beyond the text.
     */
    static boolean nmatch(String s,int pos,String m) {
	for(int i=0;i<m.length();i++,pos++) {
	    if(pos>=s.length())
		return false;
	    if(s.charAt(pos)!=m.charAt(i))
		return false;
	}
	return true;
    }

    /**
     * This is where we search for PatGroup's and
     * PatManyGroup's and flatten them into the
     * destination vector.
     */
    static void buildVector(Vector<PatElem> dest,Vector<PatElem> src) {
	// Jump targets are indices into dest, so each is taken from dest.size() right after the code
	// it skips has been emitted.
	for(PatElem gp:src) {
	    Class gc = gp.getClass();
	    // The exact-class test means any subclass of PatGroup or PatManyGroup is copied as a plain
	    // element.
	    if(gc==PatGroup.class) {
		PatGroup pgp = (PatGroup) gp;
		Goto og=new Goto();
		// If we are building a capturing group,
		// we create matching markers. This is
		// not the implementation used by
		// non-capturing groups.
		PatMark pm=null;
		if(pgp.capture) {
		    pm = new PatMark();
		    dest.add(pm);
		}
		LookAheadStart las=null;
		LookAheadNegStart lans=null;
		if(pgp.lookAhead) {
		    las = new LookAheadStart();
		    dest.add(las);
		} else if(pgp.lookAheadNeg) {
		    lans = new LookAheadNegStart();
		    dest.add(lans);
		}
		if(pgp.pats.size()==1) {
		    buildVector(dest,pgp.pats.get(0));
		} else {
		    // For n alternatives the layout is PatOr, alt1, Goto, PatOr, alt2, Goto, ..., altN,
		    // where every Goto is the one shared og jumping past altN. Each PatOr's onFail is the
		    // index just after its Goto, the start of the next alternative; possessive groups
		    // leave onFail unassigned. A single alternative is emitted inline with no PatOr.
		    for(int i=0;i+1<pgp.pats.size();i++) {
			Vector<PatElem> vpe=pgp.pats.get(i);
			PatOr po = new PatOr();
			dest.add(po);
			buildVector(dest,vpe);
			dest.add(og);
			if(!pgp.possessive)
			    po.onFail=dest.size();
		    }
		    if(pgp.pats.size()>0) {
			buildVector(dest,pgp.pats.get(pgp.pats.size()-1));
			og.epos = dest.size();
		    } else
			throw new PatternSyntaxException("unbalanced parens");
		}
		if(pgp.capture) {
		    pm.closing = new PatMark();
		    dest.add(pm.closing);
		}
		if(pgp.lookAhead) {
		    LookAhead la = new LookAhead();
		    la.las = las;
		    dest.add(la);
		} else if(pgp.lookAheadNeg) {
		    LookAheadNeg lan = new LookAheadNeg();
		    lan.lans = lans;
		    lans.lan = lan;
		    dest.add(lan);
		}
	    } else if(gc==PatManyGroup.class) {
		PatManyGroup pgp = (PatManyGroup) gp;
		Goto og=null;
		// With lo 0 the body may be skipped: a Goto placed before PatManyStart jumps to the index
		// right after the body, where the repetition element is added.
		if(pgp.lo==0) {
		    og=new Goto();
		    dest.add(og);
		}
		int posBefore=dest.size();
		// A group whose body list is the list being flattened would recurse without end.
		if(pgp.pats==src) throw new Error();
		PatManyStart pms = new PatManyStart();
		dest.add(pms);
		buildVector(dest,pgp.pats);
		if(pgp.lo==0) {
		    og.epos=dest.size();
		} else {
		    // With lo above 0 the body is entered directly once, so one repetition is already done
		    // and both counts drop; a{2,5} becomes PatManyStart, a, PatMany(posBefore,1,4).
		    pgp.lo--;
		    pgp.hi--;
		}
		// The element after the body picks the strategy (possessive, lazy or greedy); each gets
		// posBefore, the index of PatManyStart, and a link to that start element.
		if(pgp.possessive) {
		    PatManyPos mp = new PatManyPos(posBefore,pgp.lo,pgp.hi);
		    mp.pms = pms;
		    dest.add(mp);
		} else if(pgp.min) {
		    PatManyMin mp = new PatManyMin(posBefore,pgp.lo,pgp.hi);
		    mp.pms = pms;
		    dest.add(mp);
		} else {
		    PatMany mp = new PatMany(posBefore,pgp.lo,pgp.hi);
		    mp.pms = pms;
		    dest.add(mp);
		}
	    } else {
		dest.add(gp);
	    }
	}
    }

    public String toString() {
	return Pattern.toString(elems);
    }

    public static String toString(Vector<PatElem> v) {
	StringBuffer sb=new StringBuffer();
	for(PatElem pe:v) {
	    sb.append(pe);
	}
	return sb.toString();
    }

    public static String toString(PatElem[] p) {
	StringBuffer sb=new StringBuffer();
	for(int i=0;i<p.length;i++) {
	    // One numbered element per line, so the numbers match epos and onFail values.
	    sb.append(i+"] "+p[i]+"\n");
	}
	return sb.toString();
    }

    /**
     * Make a PatLit out of a character, but handle
     * the special cases for digits (\\d), word (\\w),
     * white space (\\s), and case insensitivity (i flag).
     */
    static PatElem makeLit(char ch2,boolean iflag) {
	// \A and \E become string anchors and \b, \B word-boundary tests; every other escape goes to
	// makeOneLit.
	if(ch2=='A') return new StartOfString();
	if(ch2=='E') return new EndOfString();
	if(ch2=='b') return new Boundary(true);
	if(ch2=='B') return new Boundary(false);
	return makeOneLit(ch2,iflag);
    }

    /**
     * Also used inside [...] classes, where \b therefore means backspace; any other escaped char
     * stands for itself, case-ignoring under the i flag.
     */
    static OneChar makeOneLit(char ch2,boolean iflag) {
	if(ch2=='d') return new Digit(true);
	if(ch2=='D') return new Digit(false);
	if(ch2=='w') return new Word(true);
	if(ch2=='W') return new Word(false);
	if(ch2=='s') return new White(true);
	if(ch2=='S') return new White(false);
	if(ch2=='n') return new PatLit('\n');
	if(ch2=='r') return new PatLit('\r');
	if(ch2=='t') return new PatLit('\t');
	if(ch2=='b') return new PatLit('\b');
	if(iflag) return new PatLitIgn(ch2);
	return new PatLit(ch2);
    }
}
