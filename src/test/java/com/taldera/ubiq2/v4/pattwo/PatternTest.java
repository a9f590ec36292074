package com.taldera.ubiq2.v4.pattwo;

import static com.taldera.ubiq2.v4.pattwo.MatcherTest.finds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PatternTest {
	static boolean matches(String regex, String input) {
		return Pattern.compile(regex).matcher(input).matches();
	}

	@Test
	public void entities() {
		assertEquals("$@1 €@3", finds("\\p{Sc}", "a$b€"));
		assertEquals("C@2", finds("\\p{Lu}", "abCd"));
		Pattern.addEntity(new Entity("Vowel") {
			public boolean matchChar(char c) {
				return "aeiou".indexOf(c) >= 0;
			}
		});
		assertEquals("x_b", Pattern.compile("\\p{Vowel}+").matcher("xaeb").replaceAll("_"));
	}

	@Test
	public void toStringListsElementsOneALine() {
		assertEquals("0] !\n1] Lit(a)\n2] Dot\n3] !\n4] " + EndOfString.class.getName() + "\n",
				Pattern.compile("a.").toString());
	}

	@Test
	public void syntaxErrors() {
		for (String bad : new String[] { "[ab", "(a", "a)", "a|b)", "a{3}", "a{5,2}", "\\p{Nope}", "(a)\\2",
				"\\1(a)", "(?iq)a" }) {
			try {
				Pattern.compile(bad);
				fail(bad);
			} catch (PatternSyntaxException e) {
				// expected
			}
		}
	}

	@Test
	public void topLevelAlternation() {
		assertEquals("c@1 b@2 a@3", finds("a|b|c", "xcbay"));
		assertEquals("dog@3 cat@7", finds("cat|dog", "hotdog cat"));
		Matcher m = Pattern.compile("(a)|(b)").matcher("b");
		assertTrue(m.matches());
		assertEquals(2, m.groupCount());
		assertEquals("b", m.group(2));
	}

	@Test
	public void quantifierTakesTheLastOfRepeatedSharedElements() {
		assertTrue(matches(".x.*", "axb"));
		assertEquals("zxy@4", finds(".x.*", "xab zxy"));
		assertEquals("zxy@4", finds(".x.?", "xab zxy"));
		assertEquals("zxy@4", finds(".x.{1,2}", "xab zxy"));
		assertEquals("$a$@1", finds("\\p{Sc}a\\p{Sc}*", "b$a$"));
	}

	@Test
	public void quotedTextIsLiteral() {
		assertEquals("a.b@4", finds("\\Qa.b\\E", "axb a.b"));
		assertEquals("\\d+@1", finds("\\Q\\d+\\E", "1\\d+"));
		assertEquals("X.@1", finds("(?i)\\Qx.\\E", "aX."));
	}

	@Test
	public void classEscapes() {
		assertEquals("ab_1@1 c@7", finds("\\w+", "$ab_1 $c"));
		assertEquals("$@0 !?@5", finds("\\W+", "$ab_1!?"));
		assertEquals(" \t\n\u000B\f\r@1", finds("\\s+", "a \t\n\u000B\f\rb"));
		assertEquals("a@0 b@2", finds("\\S+", "a b"));
		assertEquals("ab_1@1", finds("[\\w]+", "$ab_1$"));
		assertEquals("1 2@1", finds("[\\d\\s]+", "a1 2b"));
		assertEquals("!!@2", finds("[\\W]+", "ab!!c"));
		assertEquals("ab@0 ab@7", finds("\\bab\\b", "ab cab ab"));
		assertEquals("b@1", finds("\\Bb", "ab b"));
	}

	@Test
	public void classesAndRanges() {
		assertEquals("abcab@2", finds("[a-c]+", "xxabcabd"));
		assertEquals("xyz@2", finds("[^a-c]+", "abxyzc"));
		assertEquals("a-a@0", finds("[a-]+", "a-a"));
		assertEquals("]a]@0", finds("[\\]a]+", "]a]"));
		assertEquals("ABC@0", finds("(?i)[a-c]+", "ABCd"));
		assertEquals("bB@2", finds("(?i)[^a]+", "AAbB"));
		assertEquals("db@1", finds("(?i)[bd]+", "adba"));
	}

	@Test
	public void inlineFlags() {
		assertEquals("AbC@1", finds("(?i)abc", "xAbC"));
		assertEquals("ABc@0", finds("(?i:ab)c", "ABc ABC"));
		assertEquals("aB@0", finds("a(?i)b", "aB AB"));
		assertEquals("a@2", finds("(?i)(?-i)a", "A a"));
		assertTrue(matches("(?s)a.b", "a\nb"));
		assertFalse(matches("a.b", "a\nb"));
		assertTrue(matches("a.b", "a\rb"));
		assertTrue(matches("(?x) a b # comment\n c", "abc"));
		assertTrue(matches("a b", "a b"));
	}

	@Test
	public void anchorsAndMultiline() {
		assertEquals("ab@0", finds("^ab", "ab ab"));
		assertEquals("ab@3", finds("ab$", "ab ab"));
		assertEquals("ab@0 ab@3", finds("(?m)^ab", "ab\nab"));
		assertEquals("a@0 a@4", finds("(?m)^a$", "a\nb\na"));
		assertEquals("", finds("(?m)a$", "ab\n"));
		assertEquals("ab@0", finds("\\Aab", "abab"));
	}

	@Test
	public void lookAhead() {
		assertEquals("a@3", finds("a(?=b)", "ac ab"));
		assertEquals("a@3", finds("a(?!b)", "ab ac"));
		assertEquals("b@1", finds("(?!a).", "ab"));
	}

	@Test
	public void quantifiers() {
		assertEquals("aaa@1", finds("a+", "baaab"));
		assertEquals("aab@0 ab@4 b@7", finds("a*b", "aab ab b"));
		assertEquals("aaaa@0 aaaa@4", finds("a{2,4}", "aaaaaaaaa"));
		assertTrue(matches("a{2,0}", "aaaaaaa"));
		assertFalse(matches("a{2,0}", "a"));
		assertEquals("xfoo@0 xxfoo@4", finds(".*?foo", "xfooxxfoo"));
		assertEquals("aa@0 aa@2", finds("a{2,4}?", "aaaaa"));
		assertTrue(matches("a{2,4}+a", "aaaaa"));
		assertFalse(matches("a*+a", "aaa"));
		assertTrue(matches("a++b", "aaab"));
		assertTrue(matches("(ab)*c", "ababc"));
	}

	@Test
	public void lazyQuantifiersReachTheirUpperBound() {
		assertTrue(matches("b{1,2}?", "bb"));
		assertFalse(matches("b{1,2}?", "bbb"));
		assertTrue(matches("[ab]??", "b"));
		assertTrue(matches("x(a|b){0,3}?y", "xabay"));
	}

	@Test
	public void backReferences() {
		assertEquals("aba@1 aabaa@5", finds("(a+)b\\1", "aaba aabaa"));
		assertEquals("aA@0", finds("(?i)(a)\\1", "aA"));
		assertEquals("abcdefghijj@0", finds("(a)(b)(c)(d)(e)(f)(g)(h)(i)(j)\\10", "abcdefghijj"));
		assertEquals("", finds("(a)\\1", "ab"));
		assertEquals("abb@0", finds("(?>a)(b)\\1", "abb"));
	}
}
