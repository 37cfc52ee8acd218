/*
 * Checks that PianoRoll keeps a note after it stops, draws it in the colour row chosen by the
 * voice value, and places it by age. It also checks that step drops a note once it is old enough.
 * The timestamps are changed by hand so the test can control the note's age.
 */
package ixledor;

import static org.junit.Assert.*;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PGraphics;

public class PianoRollTest {

	@Test
	public void keepsPlayedNotesAndDrawsThemInTheVoiceColour() throws Exception {
		PApplet pap = Sketches.sketch(300, 200);
		PGraphics g = pap.g;
		int[] played = new int[128];
		PianoRoll roll = new PianoRoll(pap, 50, 40, 200, 128, new int[][] {{0, 0, 0}, {255, 0, 0}, {0, 255, 0}});
		roll.setSource(played);
		played[64] = 2;
		// The first step sees note 64 start and the second sees it end, which leaves one entry in
		// the roll.
		roll.step();
		played[64] = 0;
		roll.step();
		assertEquals(1, roll.roll.size());
		g.beginDraw();
		roll.timestamp.get(0)[0] = System.currentTimeMillis() - 6000; // drawn half way across
		roll.draw();
		g.endDraw();
		int green = pap.color(0, 255, 0);
		// Either of two pixels is accepted, to allow for rounding at the half-way point of the
		// 200-pixel-wide roll that starts at x 50.
		assertTrue(g.get(149, 104) == green || g.get(150, 104) == green);
		assertEquals(pap.color(70), g.get(150, 110));
		assertEquals(0, g.get(30, 104) >>> 24); // outside the roll nothing is drawn
		// At 13 s old the note has passed the full width that 6 s half-filled, so the next step
		// removes it.
		roll.timestamp.get(0)[0] -= 7000;
		roll.step();
		assertEquals(0, roll.roll.size());
	}
}
