/*
 * Checks that SndPC writes a step's shorts to its line as little-endian bytes, for last arguments
 * 2, 4, 6 and 8 with 3 * n shorts of source.
 */
package ixledor.wrapper;

import static org.junit.Assert.*;

import org.junit.Test;

public class SndPCTest {

	@Test
	public void writesLittleEndianFramesToTheLine() {
		for (int n = 2; n <= 8; n += 2) {
			SndPC snd = new SndPC(44100, 3, n);
			assertTrue(snd.line.isOpen());
			short[] source = new short[3 * n];
			for (int j = 0; j < source.length; j++) source[j] = (short) (j * 4099 - 30000);
			source[0] = -2;
			snd.setSource(source);
			snd.step();
			byte[] b = snd.getSink();
			assertEquals((byte) 0xFE, b[0]);
			assertEquals((byte) 0xFF, b[1]);
			for (int j = 0; j < source.length; j++) {
				// The mask keeps the low byte's sign from spreading; for -2, bytes FE FF give
				// 0xFFFFFF00 | 0xFE, which is -2.
				assertEquals(source[j], (short) ((b[2 * j + 1] << 8) | (b[2 * j] & 0xFF)));
			}
		}
	}

	@Test
	public void withoutALineStepWritesNothing() {
		SndPC snd = new SndPC(44100, 3, 2);
		snd.line = null; // as when no sound card offers the format
		snd.setSource(new short[6]);
		snd.step();
	}
}
