/*
 * Captures standard output around Hello.main and checks that it printed exactly the greeting plus
 * the platform line separator.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HelloTest {
	@Test
	public void mainPrintsGreeting() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Hello.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main cannot leave output redirected.
			System.setOut(out);
		}
		assertEquals("Hello, world" + System.lineSeparator(), buf.toString());
	}
}
