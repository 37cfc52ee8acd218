/*
 * Checks how ComboWav receives notes. A shared receiver, started before the tests, gets them over
 * OSC from a ComboWav transmitter, while a second instance has oscEvent called on it directly.
 * Results are the voice counts of the nine instruments, read through Voices, and the muted flags.
 */
package ixledor.simple;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import oscP5.OscMessage;

import processing.core.PApplet;

public class ComboWavTest {

	static PApplet pap = new PApplet();
	static ComboWav receiver;

	@BeforeClass
	public static void listen() {
		receiver = new ComboWav(pap);
		receiver.startAsReceiver();
	}

	/**
	 * Builds what oscEvent takes: address "1" with the note string as its only argument.
	 */
	static OscMessage message(String text) {
		OscMessage m = new OscMessage("1");
		m.add(text);
		return m;
	}

	/**
	 * Counts the voices each instrument is sounding, one entry per element of inst.
	 */
	static int[] sounding(ComboWav combo) throws Exception {
		int[] n = new int[combo.inst.length];
		for (int i = 0; i < n.length; i++) n[i] = Voices.of(combo.inst[i]).size();
		return n;
	}

	@Test
	public void transmittedNotesPlayOnTheReceiversVoices() throws Exception {
		ComboWav transmitter = new ComboWav(pap);
		transmitter.startAsTransmitter();
		transmitter.play(new int[] {60, 53, 48, 28});
		// Waits on inst[7], the last instrument expected to sound, polling every 2 ms for up to 5
		// s.
		long end = System.currentTimeMillis() + 5000;
		while (Voices.of(receiver.inst[7]).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(2);
		// Gradus scores 53 and 28 as dissonant: those voices mute and play on their second instrument
		assertArrayEquals(new int[] {1, 0, 1, 0, 0, 1, 0, 1, 0}, sounding(receiver));
		assertArrayEquals(new boolean[] {false, true, false, true}, receiver.muted);
	}

	@Test
	public void otherLengthsAreIgnoredAndConsonanceUnmutes() throws Exception {
		ComboWav combo = new ComboWav(pap);
		combo.startAsReceiver(); // the port is the other receiver's: this one is called directly
		combo.oscEvent(message("06005304802"));
		combo.oscEvent(message("0600530480280"));
		assertArrayEquals(new int[9], sounding(combo));
		combo.muted[1] = true;
		combo.oscEvent(message("000060000000"));
		assertFalse(combo.isMuted(1));
		// unmuted, voice 2 plays on its instrument, doubled by the ninth
		assertArrayEquals(new int[] {0, 1, 0, 0, 0, 0, 0, 0, 1}, sounding(combo));
	}
}
