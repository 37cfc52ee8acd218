/*
 * Plays four notes on one SimplePiano with sample set 2 and reads its active voices back through
 * Voices. It checks each voice's rate and its left and right gains, in the order the calls were
 * made.
 */
package ixledor.simple;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import ixledor.Utilities;

import processing.core.PApplet;

public class SimplePianoTest {

	@Test
	public void playsNotesAndFrequenciesWithGains() throws Exception {
		SimplePiano piano = new SimplePiano(new PApplet(), 2);
		piano.play(60);
		piano.play(64, 0.5f, 0.25f);
		// 440 Hz is note 69, so it too reads the sample at 67, faster by the ratio of their
		// frequencies.
		piano.playFrequency(440);
		piano.playFrequency(262, 1f, 0f);
		ArrayList<double[]> voices = Voices.of(piano.piano);
		assertEquals(4, voices.size());
		// set 2 has samples at 60 and 67: 64 is read from 67, slower
		assertEquals(1.0, voices.get(0)[2], 1e-9);
		assertEquals(Utilities.midi2Frequency(64) / Utilities.midi2Frequency(67), voices.get(1)[2], 1e-9);
		assertEquals(0.5, voices.get(1)[5], 1e-9);
		assertEquals(0.25, voices.get(1)[6], 1e-9);
		assertEquals(Utilities.midi2Frequency(69) / Utilities.midi2Frequency(67), voices.get(2)[2], 1e-9);
		assertEquals(1.0, voices.get(3)[2], 1e-9); // 262 Hz is note 60
		assertEquals(0.0, voices.get(3)[6], 1e-9);
	}
}
