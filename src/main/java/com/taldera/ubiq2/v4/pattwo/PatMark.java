package com.taldera.ubiq2.v4.pattwo;

class PatMark extends PatPos {
	int id;
	// used only with start of mark
	PatMark closing;
	public PatState createState(){
		return new PatState(); 
	}
	public boolean match(Matcher m, PatState ps){
		m.epos++;
		// Records where the group boundary fell; fill pairs opening and closing marks.
		ps.cpos=m.cpos;
		return true;
	}
	public String toString(){
		return "!";
	}
}
