/*
 * Stand-in for The MidiBus (a Processing MIDI library), which no registry here serves: sends to
 * a MIDI output device of javax.sound.midi, chosen by name.
 */
package themidibus;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class MidiBus {

	Receiver out;
	String outDeviceName;

	/**
	 * Opens the output device named outDeviceName; an input device index of -1 opens no input.
	 */
	public MidiBus(Object parent, int inDevice, String outDeviceName) {
		// parent and inDevice are never used, so no input opens for any index, whereas The MidiBus
		// opens the input device at a non-negative index.
		this.outDeviceName = outDeviceName;
		try {
			for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (info.getName().equals(outDeviceName) && device.getMaxReceivers() != 0) {
					device.open();
					out = device.getReceiver();
					return;
				}
			}
			System.out.println("MidiBus: no MIDI output named " + outDeviceName);
		} catch (Exception e) {
			System.out.println("MidiBus: cannot open " + outDeviceName + ": " + e);
		}
	}

	public void sendNoteOn(int channel, int pitch, int velocity) {
		send(ShortMessage.NOTE_ON, channel, pitch, velocity);
	}

	public void sendNoteOff(int channel, int pitch, int velocity) {
		send(ShortMessage.NOTE_OFF, channel, pitch, velocity);
	}

	public void sendControllerChange(int channel, int number, int value) {
		send(ShortMessage.CONTROL_CHANGE, channel, number, value);
	}

	void send(int command, int channel, int data1, int data2) {
		if (out == null) {
			return;
		}
		try {
			out.send(new ShortMessage(command, channel, data1, data2), -1);
		} catch (Exception e) {
			System.out.println("MidiBus: not sent to " + outDeviceName + ": " + e);
		}
	}
}
