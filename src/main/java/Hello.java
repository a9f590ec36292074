/**
 * Prints a single greeting line to standard output when run.
 */
public class Hello {
	public static void main(String[] args) {
		System.out.println("Hello, world");
	}
}
