/*
 * Plays four voices of WAV samples, in one of two modes. As a transmitter, it packs four MIDI
 * notes into a 12-digit string and sends it through a Transmitter. As a receiver, it decodes such
 * strings from OSC messages and scores each note with Gradus. Notes that score high are switched
 * to an alternate instrument set and played at a different loudness. Nine WavInstruments feed one
 * chain that ends at the Soundcard, and the per-voice muted flags are shared by the OSC handler,
 * play and setMute/setUnmute. startAsReceiver must run before play or any mute call, because it
 * creates inst and gradus.
 */
package ixledor.simple;

import oscP5.OscMessage;
import oscP5.OscP5;

import ixledor.Channel2Buffer;
import ixledor.ChannelMapper;
import ixledor.Instruments2Channel;
import ixledor.Soundcard;
import ixledor.WavInstrument;
import ixledor.algorithms.Gradus;
import ixledor.wrapper.Transmitter;

import processing.core.PApplet;

public class ComboWav implements iCombo{
	Gradus gradus;
	Transmitter transmitter;
	OscP5 oscP5;
	
	/**
	 * Inclusive {min, max} MIDI range per voice, in the same order as name. It gates notes in
	 * oscEvent and play, and is copied onto the main, alternate and extra instruments.
	 */
	int[][] MIDIMINMAX = {{50,84},{53,89},{48,67},{28,55}};

	
	private String[] name = {
			 "Clarinet in Bb",
			 "Vibraphone + Violins / Kalimba",
			 "Piano / Harp",
			 "Double Bass"
	};	
	
	PApplet pap;
	
	WavInstrument[] inst;
	Instruments2Channel inst2chan;
	ChannelMapper channelmapper;
	Channel2Buffer channel2buffer;
	Soundcard soundcard;

	/**
	 * Per-voice flag; when true, play routes voice n to inst[n+4] instead of inst[n].
	 */
	boolean[] muted = {false,false,false,false}; 
	
    // wavsample-Lautstaerken
	
	double[][] volume = {
			{0.07, 0.1},
			{0.04, 0.03},
			{0.1, 0.17},
			{0.9, 1.2},
			
			{0.12, 0.15},
			{0.08, 0.06},
			{0.06, 0.1},
			{0.9, 1.2},
			
			{0.2, 0.33},

	};	
	
    public ComboWav(PApplet pap){
    	this.pap = pap;
    }

	public boolean isMuted(int nr) {
		return muted[nr];
	}  	
	
	/**
	 * Fades out both the main and alternate instrument over 400 ms only when the voice is changing
	 * state, so a repeated call just keeps the flag set. nr must be 0 to 3, because nr+4 indexes
	 * inst.
	 */
	public void setMute(int nr) {
		if (muted[nr] == false){
			inst[nr].stop(400);
			inst[nr+4].stop(400);
		}
		muted[nr] = true;
	}	
	
	/**
	 * Mirrors setMute: both instruments of the voice are faded only when the voice was muted
	 * before.
	 */
	public void setUnmute(int nr) {
		if (muted[nr] == true){
			inst[nr].stop(400);
			inst[nr+4].stop(400);
		}
		muted[nr] = false;
	}	
	
	@Override
	public int[][] getMidiMinMax() {
		return MIDIMINMAX;
	}

	@Override
	public String[] getInstrumentNames() {
		return name;
	}

	/**
	 * Builds nine instruments: 0 to 3 are the main voices, 4 to 7 the alternates for muted voices,
	 * and 8 an extra layer for voice 1. Each alternate takes the range of its main voice, and row
	 * i of volume becomes instrument i's source, so volume needs at least nine rows.
	 */
	private void initSound(){
		// WavInstrument initialisieren
	    int number_of_channels = 2;
	    int sample_rate = 44100;
	    int buffer_size = 512;
	    int max_poly = 100; // max Polyphonie
	    inst = new WavInstrument[9];
	    inst[0] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  30,  10000, 410, -10.0);
	    inst[1] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  33);
	    inst[2] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,    1);
	    inst[3] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,    7);
	    inst[4] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  30,  14000, 410, -10.0, 15000, 5000);
	    inst[5] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  28,  24000, 410, 0.0);
	    inst[6] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  18,  24000, 410, 0.0);
	    inst[7] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,   7,   1000, 410, 0.0, 15000, 7000);
	    inst[8] = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly,  10);
	    
	    inst[0].setMidimin(MIDIMINMAX[0][0]);
	    inst[0].setMidimax(MIDIMINMAX[0][1]);
	    inst[1].setMidimin(MIDIMINMAX[1][0]);
	    inst[1].setMidimax(MIDIMINMAX[1][1]);
	    inst[2].setMidimin(MIDIMINMAX[2][0]);
	    inst[2].setMidimax(MIDIMINMAX[2][1]);
	    inst[3].setMidimin(MIDIMINMAX[3][0]);
	    inst[3].setMidimax(MIDIMINMAX[3][1]);
	    
	    inst[4].setMidimin(MIDIMINMAX[0][0]);
	    inst[4].setMidimax(MIDIMINMAX[0][1]);
	    inst[5].setMidimin(MIDIMINMAX[1][0]);
	    inst[5].setMidimax(MIDIMINMAX[1][1]);
	    inst[6].setMidimin(MIDIMINMAX[2][0]);
	    inst[6].setMidimax(MIDIMINMAX[2][1]);
	    inst[7].setMidimin(MIDIMINMAX[3][0]);
	    inst[7].setMidimax(MIDIMINMAX[3][1]);

	    inst[8].setMidimin(MIDIMINMAX[1][0]);
	    inst[8].setMidimax(MIDIMINMAX[1][1]);

	    for (int i = 0; i < inst.length; i++){
	      inst[i].setSource(volume[i]);  
	    }	

	    /////////////// data flow end instrument
	    inst2chan = new Instruments2Channel(sample_rate, buffer_size, number_of_channels);
	    // Each stage reads the previous stage's sink and is registered as that stage's successor:
	    // instruments, mixing, channel mapping {0, 1}, buffering, then the Soundcard.
	    inst2chan.setSource(inst);
	    channelmapper   = new ChannelMapper(new int[]{0, 1});
	    channelmapper.setSource(inst2chan.getSink());
	    inst2chan.registerSuccessor(channelmapper);
	    channel2buffer  = new Channel2Buffer(sample_rate, buffer_size, number_of_channels);
	    channel2buffer.setSource(channelmapper.getSink());
	    channelmapper.registerSuccessor(channel2buffer);
	    soundcard       = new Soundcard(sample_rate, buffer_size, number_of_channels);
	    soundcard.setSource(channel2buffer.getSink());
	    channel2buffer.registerSuccessor(soundcard);
	}    
	
	
	/**
	 * OscP5 is given this object as its parent, which is how incoming messages reach oscEvent.
	 */
	public void startAsReceiver() {
	      /* start oscP5, listening for incoming messages at port 12000 */
		oscP5 = new OscP5(this,12000);
		initSound();
		gradus = new Gradus();	
	}
	
	/**
	 * Transmitter mode builds no sound chain, so only play(int[]) is usable afterwards.
	 */
	public void startAsTransmitter() {
		transmitter = new Transmitter();
		transmitter.initialize();
		
		oscP5 = null;
	}	
	
	public int mutecount(){
		int mc = 0;
		for (int i = 0; i < muted.length; i++){
			if (muted[i] == true){
				mc++;
			}
		}
		return mc;
	}
	
	/**
	 * Returns false without sounding when midi is outside the voice's range. Example: voice 2
	 * muted, midi 60 within 48..67 plays inst[6], then inst[2] is faded over 200 ms. inst[8]
	 * doubles voice 1 only when that voice is unmuted. Voice 1's main instrument is faded once at
	 * least two voices are muted.
	 */
	public boolean play(int voice, int midi, float gain_left, float gain_right){
		if (midi >= inst[voice].getMidimin() && midi <= inst[voice].getMidimax()){
			
			int offset = 0;
			if (muted[voice] == true){
				offset = 4;	
			}
			
			inst[voice+offset].play(midi, gain_left, gain_right);
			if ((voice == 1) && (offset == 0)){
				inst[8].play(midi, gain_left, gain_right);
			}
			
			if (
				(voice == 0) ||
				((voice == 2) && (muted[2]==true)) ||
				((voice == 3) && (muted[3]==true)) ||
				((voice == 1) && (mutecount() >= 2))
			){
				inst[voice].stop(200);
			}
			
			
			return true;
		}
		return false;
	}	
	
	
	/**
	 * Last decoded note per voice; 0 means no note.
	 */
	int[] midi = {0,0,0,0};
	
	// incoming osc message are forwarded to the oscEvent method
	void oscEvent(OscMessage theOscMessage) {
		// Only messages whose type tag is a single string are handled.
		if (theOscMessage.checkTypetag("s") == false){
			return;
		}
		
				
		String m = theOscMessage.get(0).stringValue();
		// Each voice takes three ASCII digits, and subtracting 48 turns a digit character into its
		// value. For example, "060000072000" gives 60, 0, 72, 0. Strings of any other length are
		// ignored.
		if ((m != null) && (m.length() == 12)){
			// 0|0|0     0|0|0     0|0|0     0|0|0 
			midi[0] = 100*(m.charAt(0) - 48) + 10*(m.charAt(1) - 48) + 1*(m.charAt(2) - 48);
			midi[1] = 100*(m.charAt(3) - 48) + 10*(m.charAt(4) - 48) + 1*(m.charAt(5) - 48);
			midi[2] = 100*(m.charAt(6) - 48) + 10*(m.charAt(7) - 48) + 1*(m.charAt(8) - 48);
			midi[3] = 100*(m.charAt(9) - 48) + 10*(m.charAt(10)- 48) + 1*(m.charAt(11)- 48);
        
		    // All notes in range are added to gradus before any is scored, so disso and geworfen
		    // see the whole incoming chord.
		    for (int i = 0; i < midi.length; i++){
		        if ((midi[i] > 0) && (midi[i]>=MIDIMINMAX[i][0]) && (midi[i]<=MIDIMINMAX[i][1])){
		        	gradus.addMidi(midi[i]);
		        }
		    }

		    
		    for (int i = 0; i < midi.length; i++){
		        if ((midi[i] > 0) && (midi[i]>=MIDIMINMAX[i][0]) && (midi[i]<=MIDIMINMAX[i][1])){
		        	int LAUTE = 80;
		        	int MIDI = midi[i];
		        	
		        	int DISSO = gradus.disso(MIDI);
		        	int GEWO = gradus.geworfen(MIDI);

		        	// Hysteresis: a voice mutes at a score of 15 or more and unmutes at 10 or
		        	// less, while sums of 11 to 14 keep its state.
		        	if ((DISSO + GEWO >= 15)&&(isMuted(i) == false)) {
		        		muted[i] = true;
		        	}else if ((DISSO + GEWO <= 10)&&(isMuted(i) == true)){
		        		muted[i] = false;
		        	}
		        		
		        	// A muted voice gets louder as the score rises and an unmuted one quieter. The
		        	// value is clamped to 50..110 and divided by 110. Examples: unmuted with sum 3
		        	// gives 108, a gain of about 0.98; muted with sum 16 gives 104, about 0.945.
		        	if (isMuted(i)) {
		        		LAUTE = (40 + GEWO*4 + DISSO*4);
		        	} else {
		        		LAUTE = 120 - GEWO*4 - DISSO*4;
		        	}
		        	
		        	if (LAUTE > 110) {
		        		LAUTE = 110;
		        	}
		        	
		        	if (LAUTE < 50) {
		        		LAUTE = 50;
		        	}
		        	         	
		            float gain = (float) LAUTE/110;
		            play(i,MIDI,gain,gain);
		        }
		    }			
			
		}
	}

	/**
	 * Writes each value as three zero-padded digits, and anything outside 0..127 as "000", which
	 * receivers treat as silence. For example, {60, 5, 127, -1} becomes "060005127000". Only a
	 * four-element array yields the 12 characters the receiver accepts.
	 */
	@Override
	public void play(int[] m) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < m.length; i++){
			if (m[i]>=0 && m[i]<=127){
				if (m[i] < 100) s.append("0");
				if (m[i] < 10)  s.append("0");
				s.append(""+m[i]);
			}else{
				s.append("000");
			}
		}
		if (transmitter != null){
			transmitter.send(s.toString());
		}
	}		
}
