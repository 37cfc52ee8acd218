/*
 * Checks ComboMidi end to end, and Bowing on its own. One ComboMidi is started as receiver before
 * the tests. It turns each twelve-digit string a Transmitter sends into controller and note
 * messages on four MIDI outputs, and the tests poll and compare what TestMidiDevices records for
 * them. The records are never cleared, so later expectations include everything sent earlier.
 */
package ixledor.simple;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ixledor.wrapper.Transmitter;

import processing.core.PApplet;

public class ComboMidiTest {

	static ComboMidi combo;

	@BeforeClass
	public static void listen() {
		combo = new ComboMidi(new PApplet());
		combo.startAsReceiver();
	}

	/**
	 * Polls every 5 ms for up to 5 s; on timeout it returns quietly, and the next assertion shows
	 * what did arrive.
	 */
	static void waitFor(String name, String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!TestMidiDevices.events(name).contains(event) && System.currentTimeMillis() < end) Thread.sleep(5);
	}

	@Test
	public void receivedNotesGoToTheNamedMidiOutputs() throws Exception {
		Transmitter transmitter = new Transmitter();
		transmitter.send("060053048028");
		// The digit groups go to the ports in order, 060 to violine1 through 028 to contrabass,
		// and the test waits only for the last one.
		waitFor("contrabass", "on 28 78");
		// 53 and 28 score as dissonant: mute (controller 19) and bipolar mode (controller 21)
		assertEquals(Arrays.asList("on 60 76"), TestMidiDevices.events("violine1"));
		assertEquals(Arrays.asList("cc 19 127", "cc 21 64", "on 53 100"), TestMidiDevices.events("vibraphone"));
		assertEquals(Arrays.asList("on 48 76"), TestMidiDevices.events("marimba"));
		assertEquals(Arrays.asList("cc 19 127", "cc 21 64", "on 28 78"), TestMidiDevices.events("contrabass"));
		// 61 against 60 scores 18: the bowed violin mutes with pizzicato (controller 20), at the loudest
		transmitter.send("061060000000");
		waitFor("vibraphone", "on 60 66");
		assertEquals(Arrays.asList("on 60 76", "cc 19 127", "cc 21 64", "cc 20 64", "on 61 120"), TestMidiDevices.events("violine1"));
		combo.stepBowing();
		for (String port : new String[] {"violine1", "vibraphone", "marimba", "contrabass"}) {
			List<String> events = TestMidiDevices.events(port);
			assertEquals("cc 2 21", events.get(events.size() - 1));
		}
	}

	@Test
	public void bowTurnsPastItsBounds() {
		Bowing bowing = new Bowing();
		// The asserted values show the bow turning at 101 and at 29: one step after each bound, it
		// has moved back by one.
		for (int i = 0; i < 71; i++) bowing.step();
		assertEquals(101, bowing.getBowpos());
		bowing.step();
		assertEquals(100, bowing.getBowpos());
		for (int i = 0; i < 71; i++) bowing.step();
		assertEquals(29, bowing.getBowpos());
		bowing.step();
		assertEquals(30, bowing.getBowpos());
	}
}
