/*
 * Drives an external MIDI device through a MidiBus output on channel 0, using note messages plus
 * controller changes for mute, articulation, mode, vibrato and bow settings. play first checks how
 * long the last note has sounded. The limit is staccato_min_ms when muted and long_max_ms when
 * not; once it is exceeded, the previous note and the whole 24..108 range are released. The new
 * note is then sent only if it lies within midimin..midimax. Mute switching goes through
 * controller 19 and also clears all notes.
 */
package ixledor.simple;

import themidibus.MidiBus;

public class MidiInstrument {
	/**
	 * Set when play has released the previous note; cleared by the next note that falls in range.
	 */
	boolean STOPPED = false;
	
	public boolean isStopped() {
		return STOPPED;
	}	
	
	Bowing bowing;
	/**
	 * Updated by every playInternal call, even out of range, whereas lastEventSystemTime, which
	 * drives the timing in play, changes only when a note is actually sent.
	 */
	long LAST_EVENT = System.currentTimeMillis();

	int midimin, midimax;
	int staccato_min_ms;
	int long_max_ms;
	
	public MidiBus myBus; 
	
	boolean BOWING;
	
	/**
	 * The MidiBus gets input -1 and the named output, and allesAus starts the device silent. The
	 * second constructor leaves bowing null, which play skips.
	 */
	public MidiInstrument(String midiport, int midimin, int midimax, int staccato_min_ms, int long_max_ms, Bowing bowing){
		this.bowing = bowing;
		
		this.midimin = midimin;
		this.midimax = midimax;
		this.staccato_min_ms = staccato_min_ms;
		this.long_max_ms = long_max_ms;
	      
	      myBus = new MidiBus(this, -1, midiport); 		
		
		allesAus();
	
		lastEventSystemTime = System.currentTimeMillis(); 
	}	
	
	public MidiInstrument(String midiport, int midimin, int midimax, int staccato_min_ms, int long_max_ms){
		
		this.midimin = midimin;
		this.midimax = midimax;
		this.staccato_min_ms = staccato_min_ms;
		this.long_max_ms = long_max_ms;
	      
	      myBus = new MidiBus(this, -1, midiport); 		
		
		allesAus();
	
		lastEventSystemTime = System.currentTimeMillis(); 
	}		
	
	public int getMidimin() {
		return midimin;
	}

	public int getMidimax() {
		return midimax;
	}	
	
	int MIDI_LAST = 0;
	int LAUTE_LAST = 0;
	
	/**
	 * Stores the note and velocity so that off can release exactly this note later.
	 */
	public boolean playInternal(int midi, int LAUTE){
		LAST_EVENT = System.currentTimeMillis();
		if (midi >= getMidimin() && midi <= getMidimax()){
			
			
			noteOn(midi, LAUTE); // lautstärke 0 fuer aus, max 127
			MIDI_LAST = midi;
			LAUTE_LAST = LAUTE;
			
			lastEventSystemTime = System.currentTimeMillis(); 
			STOPPED = false;
			return true;
		}
		return false;
	}	
	
	/**
	 * Does nothing until a note with nonzero velocity has been played.
	 */
	void off(){
		if ((MIDI_LAST > 0) && (LAUTE_LAST > 0)) {
			noteOff(MIDI_LAST, LAUTE_LAST);
		}

	}
	
	/**
	 * Sends note-off at velocity 80 for every note from 24 to 108.
	 */
	public void allesAus(){

	for (int i = 24; i <= 108; i++) noteOff(i);
	}
	
	public void setBowpos(int wert) {
		myBus.sendControllerChange(0, 2, wert);			
	}	
	
	public void tiefereLage() {
		myBus.sendControllerChange(0, 24, 127);	
	}	
	
	public void hoehereLage() {
		myBus.sendControllerChange(0, 24, 0);	
	}
	
	/**
	 * Makes the very first setMute or setUnmute send its controllers even though MUTE already
	 * starts false.
	 */
	boolean MUTE_FIRST = true;
	boolean MUTE = false;
	long lastEventSystemTime;	
	
	
	public long getLastEventTime() {
		return LAST_EVENT;
	}

	public boolean isMuted() {
		return MUTE;
	}
	
	/**
	 * Sends controller 19 at 127 and bipolar mode, then silences all notes; calls made while
	 * already muted send nothing.
	 */
	public void setMute() {
		if (MUTE_FIRST || (!MUTE)){
			myBus.sendControllerChange(0, 19, 127);		
			modeBipolar();
			MUTE=true;
			MUTE_FIRST=false;
			allesAus();
		}
	}
	
	public void setUnmute() {
		if (MUTE_FIRST || (MUTE)){
			myBus.sendControllerChange(0, 19, 0);	
			modeExpression();
			MUTE=false;
			MUTE_FIRST=false; 
			allesAus();
		}
	}
	
	public void setArco() {
		myBus.sendControllerChange(0, 20, 0);	
	}		
	
	public void setPizz() {
		myBus.sendControllerChange(0, 20, 64);
	}		
	
	public void setColBat() {
		myBus.sendControllerChange(0, 20, 127);
	}		
	
	public void modeBowing() {
		myBus.sendControllerChange(0, 21, 127);
	}	
	
	public void modeBipolar() {
		myBus.sendControllerChange(0, 21, 64);
	}		
	
	public void modeExpression() {
        myBus.sendControllerChange(0, 21, 0);
	}	
	
	public void setVibratoAmplitude(int menge) {
		myBus.sendControllerChange(0, 3, menge);	
	}	
	
	public void setVibratoFrequenz(int menge) {
		myBus.sendControllerChange(0, 4, menge);	
	}		
	
	public void setBogendruck(int menge) {
		myBus.sendControllerChange(0, 7, menge);	
	}		
	
	public void setBogenTastoFrosch(int menge) {
		myBus.sendControllerChange(0, 8, menge);	
	}	
	
	public void setOberton() {
		myBus.sendControllerChange(0, 27, 64);
	}			
	
	public void unsetOberton() {
		myBus.sendControllerChange(0, 27, 0);		
	}
	
	public void setDynamik(int wert) {
		myBus.sendControllerChange(0, 85, wert);	
	}		
	
	public void sustainOnNoteOff() {
		
		myBus.sendControllerChange(0, 28, 64);
	}	
	
	public void noteOn(int midi) {
		myBus.sendNoteOn(0, midi, 80);	
	}	
	
	public void noteOff(int midi) {
		myBus.sendNoteOff(0, midi, 80);	
	}	
	
	public void noteOn(int midi, int laute) {
		myBus.sendNoteOn(0, midi, laute);	
	}	
	
	public void noteOff(int midi, int laute) {
		myBus.sendNoteOff(0, midi, laute);	
		
	}	
	
	
	
	
	/**
	 * Example: muted, with staccato_min_ms 100 and the last note sent 150 ms ago, releases
	 * everything before the new note.
	 */
	public boolean play(int midi, int LAUTE){

		long T = System.currentTimeMillis();

		// stop the previous note once it has sounded long enough
		if (isMuted() && ((int)(T-lastEventSystemTime) >= staccato_min_ms)){
			off();
			STOPPED = true;
			allesAus();
		}
		else if ((!isMuted()) && ((int)(T-lastEventSystemTime) >= long_max_ms)){
			off();
			STOPPED = true;
			allesAus();
		}		
		
		// A fixed bow position of 20 and the bowing's start direction are applied before each
		// note.
		if (bowing != null) {
			int BOWPOS = 20;
			int BDIR = bowing.getStartDirection();
			bowing.setBowpos(BOWPOS);
			bowing.setDirection(BDIR);
		}
		
		boolean ok = playInternal(midi, LAUTE);
		if ((ok == false) && BOWING) {
			allesAus();
		}
			
		return ok;
	}

}
