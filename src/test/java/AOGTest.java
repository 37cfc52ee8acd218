/*
 * Tests AOG, which turns per-voice formula strings into notes. Its sink has one entry per MIDI
 * note, holding the voice number plus one, or 0 when the note is silent. The tests set the time t
 * by hand and call step, check that an empty formula makes no note and that no note counts as
 * played without a sequencer, and measure the step rate after setTempo.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import processing.core.PApplet;

public class AOGTest {

    static int notes(int[] midiplayed) {
        int n = 0;
        // Counts the notes currently marked as sounding.
        for (int v : midiplayed) if (v > 0) n++;
        return n;
    }

    @Test
    public void formulasBecomePitchesThatSeqPlays() throws Exception {
        String[] formulas = {"", "∙3-60", "", "∙2"};
        AOG aog = new AOG(formulas, 1, new Seq(new PApplet()));
        Thread.sleep(300); // the pulse's first tick
        int[] played = aog.getSink();
        aog.t = 1; // 3t = 3: 2520/3 = 840 Hz, note 80 on voice 2; t-60 and 2t = 1260 Hz (note 87) are out of range
        aog.step();
        // Value 2 means the formula at index 1 played this note.
        assertEquals(2, played[80]);
        assertEquals(1, notes(played));
        aog.t = 62; // 3t = 186: 2520/6 = 420 Hz, note 68; t-60 = 2: 1260 Hz, note 87; 2t = 124: 630 Hz, note 75
        aog.step();
        // The note of the previous step is cleared once t moves on.
        assertEquals(0, played[80]);
        assertEquals(2, played[68]);
        assertEquals(2, played[87]);
        assertEquals(4, played[75]);
        assertEquals(3, notes(played));
    }

    @Test
    public void withoutSequencerNothingCountsAsPlayed() {
        AOG aog = new AOG(new String[] {"+1", "∙5"}, 1, null);
        aog.step();
        aog.step();
        // With a null sequencer the sink stays all zero, even after steps.
        assertEquals(0, notes(aog.getSink()));
    }

    @Test
    public void setTempoChangesTheStepPeriod() throws Exception {
        AOG aog = new AOG(new String[] {}, 216, null);
        aog.setTempo(120);
        Thread.sleep(1200);
        // Steps made before t0 are left out of the count.
        long t0 = aog.t;
        Thread.sleep(3000);
        long steps = aog.t - t0;
        // Tempo 120 means two steps a second, so 6 steps are expected in 3 s, with one step of
        // slack either way.
        assertTrue("steps in 3 s: " + steps, steps >= 5 && steps <= 7);
    }
}
