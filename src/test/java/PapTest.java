/*
 * Starts one real Pap sketch for the whole class and drives it with posted mouse and key events,
 * checking the active voice, the formulas and the sequencer volumes. All tests share that one
 * sketch, so state left by one test, such as the active voice, is still there for the next. Posted
 * events are queued for the sketch thread, so every event helper waits for frames to pass before a
 * test asserts. The last test instead builds a Pap that is never started and calls keyPressed and
 * handleInput directly, which checks the editing rules without a window.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class PapTest {

    static Pap pap;

    @BeforeClass
    public static void start() throws Exception {
        pap = new Pap();
        PApplet.runSketch(new String[] {"Pap"}, pap);
        // A few drawn frames ensure setup has finished before any test reads the sketch.
        waitFor(() -> pap.frameCount > 3);
    }

    interface Condition { boolean holds(); }

    static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds() && System.currentTimeMillis() < end) Thread.sleep(20);
        // The assertion after the loop turns a timeout into a test failure instead of a hang.
        assertTrue("condition not reached in 10 s", c.holds());
    }

    static void post(processing.event.Event e) throws InterruptedException {
        int frame = pap.frameCount;
        pap.postEvent(e);
        // Waiting two frames past the posting frame gives the sketch thread time to dequeue and
        // handle the event.
        waitFor(() -> pap.frameCount > frame + 2);
    }

    static void click(float x, float y) throws InterruptedException {
        // A left-button press at whole-pixel coordinates with a click count of 1.
        post(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.PRESS, 0, (int) x, (int) y, PConstants.LEFT, 1));
    }

    static void type(char key, int keyCode) throws InterruptedException {
        post(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
    }

    @Test
    public void startOpensWindowPlaysAndShowsNotes() throws Exception {
        assertEquals(640, pap.width);
        assertEquals(480, pap.height);
        // One instrument per voice, four in all.
        assertEquals(4, pap.seq.inst.length);
        waitFor(() -> pap.pianoroll.roll.size() > 0);
        boolean played = false;
        // The first recorded row of the piano roll must hold at least one note that sounded.
        for (int v : pap.pianoroll.roll.get(0)) played |= v > 0;
        assertTrue(played);
        assertTrue(pap.g.textFont.getName().contains("DejaVu Sans Mono"));
        assertEquals(pap.color(70), pap.get(2, 305)); // piano roll
        assertEquals(pap.color(230), pap.get(2, 245)); // band of the keyboard row
    }

    @Test
    public void clickAndArrowKeysChooseTheVoice() throws Exception {
        click(300, 130);
        // After a click selects voice 3, up moves to 2, right leaves the voice as it is, and each
        // down adds one, giving 4.
        assertEquals(3, pap.active);
        type((char) PConstants.CODED, PConstants.UP);
        assertEquals(2, pap.active);
        type((char) PConstants.CODED, PConstants.RIGHT);
        type((char) PConstants.CODED, PConstants.DOWN);
        type((char) PConstants.CODED, PConstants.DOWN);
        assertEquals(4, pap.active);
    }

    @Test
    public void keyboardClicksAndTypedKeysEditAndEnterCommits() throws Exception {
        float key = 640f / 17; // the keyboard row: 17 square cells from x 0, y 251
        click(300, 10);
        assertEquals(1, pap.active);
        type('+', 0);
        // 3.5 key widths is the centre of cell 3, and y 270 lies inside the row that starts at 251
        // and is one key width high.
        click(3.5f * key, 270);
        click(5, 245); // beside the cells
        assertEquals("÷12+3", pap.formulas[0]);
        // An edit changes only formulas, while formulas_sounding and the volume keep their old
        // values until it is committed.
        assertEquals("÷12", pap.formulas_sounding[0]);
        assertEquals(pap.seq.volume_copy[0][0], pap.seq.volume[0][0], 1e-9);
        // The last cell, 16, commits the edit: voice 1 now sounds the new formula at 2.2 times its
        // saved volume, and voice 2 keeps its saved volume.
        click(16.5f * key, 270);
        assertEquals("÷12+3", pap.formulas_sounding[0]);
        assertEquals(2.2 * pap.seq.volume_copy[0][0], pap.seq.volume[0][0], 1e-9);
        assertEquals(pap.seq.volume_copy[1][0], pap.seq.volume[1][0], 1e-9);
    }

    @Test
    public void handleInputKeepsOperatorsAndNumbersAlternating() {
        Pap p = new Pap();
        p.active = 2;
        p.key = '-';
        p.keyPressed();
        p.handleInput(12); // operator after operator
        p.handleInput(0); // 0 right after an operator
        // Operator 12 after the '-' and a 0 right after an operator are both refused, so only the
        // typed '-' is added.
        assertEquals("∙3-60-", p.formulas[1]);
        p.handleInput(5);
        p.key = '0';
        p.keyPressed();
        p.key = '*';
        p.keyPressed();
        // A number can grow both from handleInput and from typed digits, and '*' is stored as ∙.
        assertEquals("∙3-60-50∙", p.formulas[1]);
        p.key = PConstants.BACKSPACE;
        p.keyPressed();
        p.handleInput(7);
        // Backspace removes the ∙, so the 7 continues the number 50.
        assertEquals("∙3-60-507", p.formulas[1]);
        for (int i = 0; i < 12; i++) p.handleInput(15);
        // Twelve calls clear all nine characters, and the extra calls on the empty formula leave
        // it empty, with status 0.
        assertEquals("", p.formulas[1]);
        assertEquals(0, p.status[1]);
        p.handleInput(4); // a number may not start the formula
        p.key = '/';
        p.keyPressed();
        p.handleInput(2);
        p.key = '\n';
        p.keyPressed();
        assertEquals("÷2", p.formulas_sounding[1]);
        assertTrue(p.uptodate[1]);
        // '/' is stored as ÷, and Enter commits only the active voice 2, leaving voice 1's
        // sounding formula as it was.
        assertEquals("÷12", p.formulas_sounding[0]);
    }
}
