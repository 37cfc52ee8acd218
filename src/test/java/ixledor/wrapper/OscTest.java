/*
 * Checks the OSC Receiver, which keeps incoming strings in the slots of its mat array, and checks
 * what Transmitter and both combos send to it. One Receiver(1000) serves the whole class, so
 * strings from earlier tests stay in their slots.
 */
package ixledor.wrapper;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import ixledor.simple.ComboMidi;
import ixledor.simple.ComboWav;
import netP5.NetAddress;
import oscP5.OscMessage;

public class OscTest {

	static Receiver receiver;

	@BeforeClass
	public static void listen() {
		receiver = new Receiver(1000);
	}

	/**
	 * Polls every 10 ms for up to 5 s, then asserts with a message naming the missing text.
	 */
	static void waitForSlotWith(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!Arrays.asList(receiver.mat).contains(text) && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue(text + " not received", Arrays.asList(receiver.mat).contains(text));
	}

	@Test
	public void transmitterSendsIntoItsSlotOfTheReceiver() throws Exception {
		Transmitter transmitter = new Transmitter(receiver.getOscP5());
		transmitter.send("060053048028");
		waitForSlotWith("060053048028");
		assertEquals("060053048028", receiver.getString(transmitter.nr % 1000));
	}

	@Test
	public void onlyNumberedMessagesWithAStringAreStored() throws Exception {
		// Sends from the receiver's own OscP5 to port 12000 on this machine, where the test
		// expects the receiver to listen.
		NetAddress here = new NetAddress("127.0.0.1", 12000);
		receiver.getOscP5().send(new OscMessage("6"), here);
		OscMessage unnumbered = new OscMessage("abc");
		unnumbered.add("y");
		receiver.getOscP5().send(unnumbered, here);
		OscMessage slashed = new OscMessage("/7");
		slashed.add("z");
		receiver.getOscP5().send(slashed, here);
		// Address 1005 lands in slot 5 and /7 in slot 7, so a leading slash is accepted; address
		// 6, which has no string, and abc leave nothing.
		OscMessage good = new OscMessage("1005");
		good.add("x");
		receiver.getOscP5().send(good, here);
		waitForSlotWith("x");
		waitForSlotWith("z");
		assertEquals("x", receiver.getString(5));
		assertEquals("z", receiver.getString(7));
		assertEquals("", receiver.getString(6));
		assertFalse(Arrays.asList(receiver.mat).contains("y"));
	}

	@Test
	public void combosSendTheirNotesAsThreeDigitsEach() throws Exception {
		ComboWav wav = new ComboWav(null);
		wav.startAsTransmitter();
		wav.play(new int[] {61, 53, 48, 28});
		waitForSlotWith("061053048028");
		ComboMidi midi = new ComboMidi(null);
		midi.startAsTransmitter();
		// 128 and -1 lie outside 0 to 127 and are expected as 000, next to 060 and 005.
		midi.play(new int[] {60, 5, 128, -1});
		waitForSlotWith("060005000000");
	}
}
