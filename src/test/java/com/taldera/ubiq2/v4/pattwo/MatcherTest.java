/*
 * Tests Matcher over string, Reader and Loader input: group positions from matches, lookingAt and
 * find, where find resumes after ordinary and empty matches, $n replacement, and hitEnd and
 * longerChanges. The finds helper joins each found text and its start as "text@start".
 */
package com.taldera.ubiq2.v4.pattwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

public class MatcherTest {
	/** Every find() over the input, as "text@start" pieces. */
	static String finds(String regex, String input) {
		Matcher m = Pattern.compile(regex).matcher(input);
		StringBuilder sb = new StringBuilder();
		// At most 20 finds are taken, so a find loop that never fails still ends.
		for (int n = 0; n < 20 && m.find(); n++)
			sb.append(n == 0 ? "" : " ").append(m.group()).append('@').append(m.start());
		return sb.toString();
	}

	@Test
	public void matchesLookingAtAndFindReportGroups() {
		Matcher m = Pattern.compile("(a)(b)?c").matcher("ac");
		assertTrue(m.matches());
		assertEquals(2, m.groupCount());
		assertEquals("ac", m.group());
		assertEquals("a", m.group(1));
		assertNull(m.group(2));
		assertEquals(0, m.start(1));
		assertEquals(1, m.end(1));

		m = Pattern.compile("(\\d+)-(\\d+)").matcher("12-34 and 5-6");
		assertTrue(m.lookingAt());
		// lookingAt accepts the prefix 12-34, but matches needs the whole input to match.
		assertFalse(m.matches());
		// find(5) searches from index 5, and 5-6 starts at 10, so group 1 spans 10 to 11 and group
		// 2 ends at 13.
		assertTrue(m.find(5));
		assertEquals("5-6", m.group());
		assertEquals("6", m.group(2));
		assertEquals(10, m.start(1));
		assertEquals(13, m.end(2));
		assertFalse(m.find());
	}

	@Test
	public void findLoopVisitsEveryMatch() {
		assertEquals("cat@0 cot@4 cut@13", finds("c.t", "cat cot cart cut"));
	}

	@Test
	public void findResumesAtTheEndOfAMatchThatEndedOnSavedStates() {
		assertEquals("ab@0 b@2 ab@3", finds("a?b", "abbab"));
		// Greedy a{2,3} on seven a's takes aaa at 0 and aaa at 3, and the last lone a is below the
		// minimum.
		assertEquals("aaa@0 aaa@3", finds("a{2,3}", "aaaaaaa"));
	}

	@Test
	public void findMovesOnAfterAnEmptyMatch() {
		// Empty matches come at 0, 1 and 2, with each find moving past the previous one.
		assertEquals("@0 @1 @2", finds("x*", "abc"));
		assertEquals("-a-b-c", Pattern.compile("x*").matcher("abc").replaceAll("-"));
		Matcher m = Pattern.compile("x*").matcher("abc");
		assertTrue(m.find());
		// After reset, find starts again at index 0 despite the earlier empty match.
		m.reset();
		assertTrue(m.find());
		assertEquals(0, m.start());
	}

	@Test
	public void appendReplacementWithGroupsAndEscape() {
		Matcher m = Pattern.compile("(\\w+)@(\\w+)").matcher("to bob@host, amy@site.");
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, "$2\\$$1");
		m.appendTail(sb);
		assertEquals("to host$bob, site$amy.", sb.toString());
	}

	@Test
	public void replaceAllAndReplaceFirst() {
		Pattern p = Pattern.compile("(\\w+)@(\\w+)");
		assertEquals("to <bob>, <amy>.", p.matcher("to bob@host, amy@site.").replaceAll("<$1>"));
		assertEquals("to <bob>, amy@site.", p.matcher("to bob@host, amy@site.").replaceFirst("<$1>"));
	}

	@Test
	public void replaceWithNoMatchReturnsTheInput() {
		Pattern p = Pattern.compile("z");
		assertEquals("abc", p.matcher("abc").replaceAll("-"));
		assertEquals("abc", p.matcher("abc").replaceFirst("-"));
		assertEquals("abc", p.matcher(new StringReader("abc")).replaceAll("-"));
		assertEquals("abc", p.matcher(new PieceLoader("a", "bc")).replaceFirst("-"));
	}

	@Test
	public void readerMatchBeyondFirstChunk() {
		StringBuilder in = new StringBuilder();
		// 600 non-word characters come first, so the match lies well past the start of the Reader.
		for (int i = 0; i < 600; i++)
			in.append('.');
		in.append("key=value;");
		Matcher m = Pattern.compile("(\\w+)=(\\w+)").matcher(new StringReader(in.toString()));
		assertTrue(m.find());
		assertEquals(600, m.start());
		assertEquals("key", m.group(1));
		assertEquals("value", m.group(2));
	}

	/**
	 * Loader that yields its text in the given pieces, appending one piece to cs on each load
	 * call.
	 */
	static class PieceLoader extends Loader {
		final String[] pieces;
		int next;
		PieceLoader(String... pieces) {
			super(new StringBuilder());
			this.pieces = pieces;
		}
		public boolean load() {
			if (next >= pieces.length)
				return false;
			((StringBuilder) cs).append(pieces[next++]);
			return true;
		}
	}

	@Test
	public void loaderMatchSpansTwoPieces() {
		// c+d spans the pieces abc and cde, so ccd starts at index 2 of abccdef.
		Matcher m = Pattern.compile("c+d").matcher(new PieceLoader("abc", "cde", "f"));
		assertTrue(m.find());
		assertEquals("ccd", m.group());
		assertEquals(2, m.start());
	}

	@Test
	public void hitEndAndLongerChanges() {
		Matcher m = Pattern.compile("abc").matcher("ab");
		assertFalse(m.lookingAt());
		// The input ran out while abc was still matching, so more input could change the result.
		assertTrue(m.hitEnd());
		assertTrue(m.longerChanges());

		m = Pattern.compile("abc").matcher("abcdef");
		assertTrue(m.find(0));
		assertFalse(m.hitEnd());
		assertFalse(m.longerChanges());
		m.reset();
		assertFalse(m.longerChanges());
	}
}
