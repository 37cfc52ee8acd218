package ixledor.simple;

import oscP5.OscMessage;
import oscP5.OscP5;

import ixledor.algorithms.Gradus;
import ixledor.wrapper.Transmitter;

import processing.core.PApplet;

/**
 * Algorithms for disharmonic mutating and Gradus Suavitatis.
 * 
 * Contains a transmitter (OSC) and receiver which is able to generate MIDI.
 * 
 * Disharmonic is a poor translation of the german term 'disharmonisch'.
 * 
 * Restrictions: 
 * Logic is hardcoded in oscEvent and not changeable.
 */
public class ComboMidi implements iCombo {
	
	/* Default values for the mutings */
	int SET_PIZZ_IF_PLUS = 2;
	int SET_MUTED_IF_BIGGER = 14;
	int SET_UNMUTED_IF_SMALLER = 12;
	
	PApplet pap;
	
	MidiInstrument[] inst = new MidiInstrument[4];
	long lastEventSystemTime;
	long deltaT;
	Gradus gradus;
	Bowing bowing;
	Transmitter transmitter;
	OscP5 oscP5;

	int[] midi = { 0, 0, 0, 0 };
	int[][] MIDIMINMAX = { { 55, 91 }, { 53, 89 }, { 48, 67 }, { 28, 55 } };
	private String[] name = { "Violine", "Vibraphone", "Marimba", "Double Bass" };
	
	// Name der MidiPorts
	private String[] MIDIPORT = { "violine1", "vibraphone", "marimba", "contrabass" };
	
	boolean[] muted = { false, false, false, false };
	boolean[] BOWING = { true, false, false, false };
	private int[] staccato_min_ms = { 300, 300, 300, 300 };
	private int[] long_max_ms = { 2000, 2000, 2000, 2000 };
	
	/**
	 * Reduced constructor
	 * @param pap
	 */
	public ComboMidi(PApplet pap){
		this.pap = pap;
		lastEventSystemTime = System.currentTimeMillis();
		deltaT = 250L;
	}

	public ComboMidi(PApplet pap, int[][] midiminmax,
			String[] names, String[] midiports, boolean[] muted, 
			boolean[] BOWING, int[] staccato_min_ms, int[] long_max_ms,
			int SET_UNMUTED_IF_SMALLER, int SET_MUTED_IF_BIGGER, int SET_PIZZ_IF_PLUS){

		this.pap = pap;
		lastEventSystemTime = System.currentTimeMillis();
		deltaT = 250L;

		// The arrays are stored, not copied; each must have at least midiports.length entries.
		this.muted = muted;
		this.BOWING = BOWING;
		this.MIDIMINMAX = midiminmax;
		this.name = names;
		this.MIDIPORT = midiports;
		this.midi = new int[midiports.length];
		this.long_max_ms = long_max_ms;
		this.staccato_min_ms = staccato_min_ms;  
		
		this.SET_MUTED_IF_BIGGER   = SET_MUTED_IF_BIGGER; 
		this.SET_UNMUTED_IF_SMALLER = SET_UNMUTED_IF_SMALLER;
		this.SET_PIZZ_IF_PLUS      = SET_PIZZ_IF_PLUS;
	}
	
	
	/**
	 * Initialize the MIDI instruments and the bowing.
	 */
	public void initMidi() {

		bowing = new Bowing();
		// All bowed instruments share one Bowing, so they follow the same bow position.
		inst = new MidiInstrument[MIDIPORT.length];
		for (int i = 0; i < inst.length; i++) {
			if (BOWING[i])
				inst[i] = new MidiInstrument(MIDIPORT[i], MIDIMINMAX[i][0],
						MIDIMINMAX[i][1], staccato_min_ms[i], long_max_ms[i],
						bowing);
			else
				inst[i] = new MidiInstrument(MIDIPORT[i], MIDIMINMAX[i][0],
						MIDIMINMAX[i][1],staccato_min_ms[i], long_max_ms[i]);
		}
	}
	
	/**
	 * Let the bow make a step on each instrument which is playing
	 * (not stopped).
	 * 
	 */
	public void stepBowing() {
		bowing.step();
		for (int i = 0; i < inst.length; i++) {
			// Non-bowed instruments also receive the position.
			if (BOWING[i] && inst[i].isStopped()) {
				// instrument stopped
				} else {
				inst[i].setBowpos(bowing.getBowpos());
			}
		}
	}
	
	/**
	 * Checks the mute status of the nr-th voice.
	 * @param nr number of voice, starting with 0
	 * @return true if muted
	 */
	public boolean isMuted(int nr) {
		return muted[nr];
	}
	
	/**
	 * Mute the nr-th voice.
	 * @param nr number of voice, starting with 0
	 */
	public void setMute(int nr) {
		muted[nr] = true;
		if (!inst[nr].isMuted())
			inst[nr].setMute();
	}
	
	/**
	 * Unmute the nr-th voice.
	 * @param nr number of voice, starting with 0
	 */
	public void setUnmute(int nr) {
		muted[nr] = false;
		if (inst[nr].isMuted())
			inst[nr].setUnmute();
	}

	
	@Override
	public int[][] getMidiMinMax() {
		return MIDIMINMAX;
	}

	@Override
	public String[] getInstrumentNames() {
		return name;
	}

	@Override
	public void startAsReceiver() {

		
		// oscP5 listens on port 12000 and passes incoming messages to oscEvent.
		oscP5 = new OscP5(this, 12000);

		this.initMidi();
		gradus = new Gradus();
		
		
	}

	@Override
	public void startAsTransmitter() {
		
		transmitter = new Transmitter();
		transmitter.initialize();
		oscP5 = null; // no receiver

	}

	public int mutecount() {
		int mc = 0;
		for (int i = 0; i < muted.length; i++)
			if (muted[i])
				mc++;
		return mc;
	}
	
	/**
	 * Plays one note on the given voice, if the note is between midimin and
	 * midimax of the voice.
	 * 
	 * @param voice
	 *            number of the voice, starting with 0
	 * @param midi
	 *            number of the desired note
	 * @param VELOCITY
	 *            the desired level
	 * @return true if the note matches the range of the voice
	 */
	public boolean play(int voice, int midi, int VELOCITY) {

		if (midi >= inst[voice].getMidimin() && midi <= inst[voice].getMidimax()) {
			inst[voice].play(midi, VELOCITY);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Returns deltaT of receiver.
	 */
	public long getDeltaT() {
		return deltaT;
	}
	
	int PIZZ = 0;
	
	void oscEvent(OscMessage theOscMessage) {

		// msg must be 12 chars: three digits per voice
		if (!theOscMessage.checkTypetag("s"))
			return;
		String m = theOscMessage.get(0).stringValue();
		// exit if m is not there
		if (m == null)
			return;
		if (m.length()!=12)
			return;

		long T = System.currentTimeMillis();

		// now the diff
		this.deltaT = T - lastEventSystemTime;
		this.lastEventSystemTime = T;

		// extract the midi note nums from the string
		for (int i = 0; i < midi.length; i++)
			midi[i] = 100 * (m.charAt(i * 3 + 0) - 48) + 10 * (m.charAt(i * 3 + 1) - 48) + 1 * (m.charAt(i * 3 + 2) - 48);

		// All notes go into gradus before any voice is judged, so each voice is compared with the
		// others of the same message and with itself.
		for (int i = 0; i < midi.length; i++) {
			if (midi[i] > 0 && midi[i] >= MIDIMINMAX[i][0] && midi[i] <= MIDIMINMAX[i][1]) {
				gradus.addMidi(midi[i]);
			}
		}

		// now analyze data in real time for each voice
		for (int i = 0; i < midi.length; i++) {
			if (midi[i] > 0 && midi[i] >= MIDIMINMAX[i][0] && midi[i] <= MIDIMINMAX[i][1]) {

				// analyze mute
				int LAUTE = 80;
				int MIDI = midi[i];
				
				final int DISSO = gradus.disso(MIDI);
				final int GEWO = gradus.geworfen(MIDI);

				// DISSO and GEWO are each 0 to 10. Muting at 14 but unmuting only at 12 or below
				// leaves a gap where the state stays. With the defaults a sum of 16 or more also
				// sets pizzicato.
				if ((DISSO + GEWO >= SET_MUTED_IF_BIGGER + SET_PIZZ_IF_PLUS) && (!isMuted(i))) 
					{
					// PIZZ is shared by all voices and keeps its value until the next mute,
					// lowering the unmute bound by 2.
					PIZZ = 1;			  
					muted[i] = true;
					inst[i].setMute();

					if (BOWING[i]) {
						inst[i].setPizz();

						// Blocks this event handler for 150 ms before the note is played.
						pap.delay(150);					
					}	
					
				} else if (DISSO + GEWO >= SET_MUTED_IF_BIGGER && !isMuted(i)) 
					{
					PIZZ=0;				
					muted[i] = true;
					inst[i].setMute();
					
					if (BOWING[i]) {
						inst[i].setArco();						

					pap.delay(20);					
						}						
					
				} else if (DISSO + GEWO <= (SET_UNMUTED_IF_SMALLER - 2*PIZZ) && isMuted(i)) {
					
					muted[i] = false;
					inst[i].setUnmute();
					
					if (BOWING[i]) {
						inst[i].setArco();						

					pap.delay(20);					
					}					
				}
				
				// A sum of 16 gives 104 when muted and 56 when not. A pizzicato mute on a bowed
				// voice adds 80 and hits the cap of 120.
				if (isMuted(i))
					LAUTE = 40 + GEWO * 4 + DISSO * 4;
				else
					LAUTE = 120 - GEWO * 4 - DISSO * 4;
				
	 			if (BOWING[i]) 
	 			    LAUTE += (PIZZ)*80;
	 			else 
	 			    LAUTE -= PIZZ*30;
				
				if (LAUTE > 120)
					LAUTE = 120;
				if (LAUTE < 50)
					LAUTE = 50;
				
				play(i,MIDI,LAUTE);
			}
		}
	}

	@Override
	public void play(int[]m){
		StringBuffer s = new StringBuffer();
		for (int i=0;i<m.length;i++){
			// Each note becomes three zero-padded digits, and anything outside 0 to 127 becomes
			// "000"; e.g. {60, 5, 127, -1} gives "060005127000".
			if (m[i]>=0 && m[i]<=127) { 
			if (m[i]<100) s.append("0");
			if (m[i]<10) s.append("0");
			s.append(""+m[i]);
			} else s.append("000");
		}
		// Nothing is sent unless startAsTransmitter ran.
		if (this.transmitter!=null)transmitter.send(s.toString());
	}
	
	
}
