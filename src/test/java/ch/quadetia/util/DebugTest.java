/*
 * Registers 100 objects that nothing else holds, forces collection, then captures the printed
 * instance count and expects none left while the maximum stays at 100.
 */
package ch.quadetia.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The instance count of the memory leak test. */
public class DebugTest {

	@Test
	public void collectedObjectsAreCountedOff() {
		for (int i = 0; i < 100; i++) {
			Debug.registerObject(new StringBuffer());
		}
		Debug.gc(10, 50);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped only around the print, so the count can be read as text.
		System.setOut(new PrintStream(printed));
		try {
			Debug.printInstanceCount();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("Instances of java.lang.StringBuffer: 0; maximum: 100"));
	}
}
