/*
 * Supplies four MIDI output devices through the javax.sound.midi provider interface and logs every
 * short message sent to them as text. Each device puts its own synchronized list into the shared
 * received map when the static array is built, and tests read that log through events. Devices
 * accept any number of receivers and have no transmitter, so code that opens outputs by name finds
 * them as outputs only.
 */
package ixledor.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/** Offers MIDI outputs named as ComboMidi's ports; they stand in for the user's synthesizers and keep what they receive. */
public class TestMidiDevices extends MidiDeviceProvider {

	static final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
	static final Device[] devices = {new Device("violine1"), new Device("vibraphone"), new Device("marimba"), new Device("contrabass")};

	/** What the output received, note offs left out: "on 60 76", "cc 19 127". */
	static List<String> events(String name) {
		List<String> events = new ArrayList<String>();
		// Iterating a synchronized list needs its lock held. Only the four names in devices are
		// keys, so any other name makes received.get return null, and the synchronized block
		// throws a NullPointerException.
		synchronized (received.get(name)) {
			for (String e : received.get(name)) if (!e.startsWith("off")) events.add(e);
		}
		return events;
	}

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		MidiDevice.Info[] infos = new MidiDevice.Info[devices.length];
		for (int i = 0; i < infos.length; i++) infos[i] = devices[i].info;
		return infos;
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		// Matches by identity, so only the Info objects handed out by getDeviceInfo are found.
		for (Device d : devices) if (d.info == info) return d;
		throw new IllegalArgumentException();
	}

	static class Device implements MidiDevice, Receiver {
		final Info info;
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		boolean open;

		Device(String name) {
			// MidiDevice.Info's constructor is protected, hence the empty anonymous subclass.
			info = new Info(name, "test", "stands in for a synthesizer", "1") {};
			received.put(name, messages);
		}

		public void send(MidiMessage message, long timeStamp) {
			ShortMessage m = (ShortMessage) message;
			// Every command other than note on and note off is logged as cc, and a note on with
			// velocity 0 is still logged as on.
			String command = m.getCommand() == ShortMessage.NOTE_ON ? "on" : m.getCommand() == ShortMessage.NOTE_OFF ? "off" : "cc";
			messages.add(command + " " + m.getData1() + " " + m.getData2());
		}

		public Info getDeviceInfo() { return info; }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public long getMicrosecondPosition() { return -1; }
		public int getMaxReceivers() { return -1; }
		public int getMaxTransmitters() { return 0; }
		public Receiver getReceiver() { return this; }
		public List<Receiver> getReceivers() { return Collections.<Receiver>singletonList(this); }
		public Transmitter getTransmitter() throws MidiUnavailableException { throw new MidiUnavailableException(); }
		public List<Transmitter> getTransmitters() { return Collections.emptyList(); }
	}
}
