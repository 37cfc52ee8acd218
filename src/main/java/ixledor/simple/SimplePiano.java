/*
 * Wraps one WavInstrument covering MIDI 1 to 127 and wires it through the Instruments2Channel,
 * ChannelMapper, Channel2Buffer and Soundcard chain. The instrument choice is a specification
 * index, 1 unless the second constructor gives another. WavLoader reports whether that index is
 * melodic. For melodic instruments every play call first fades sounding notes over FADE_OUT ms, so
 * new notes replace old ones. Other instruments let notes overlap. Note and frequency entry points
 * differ only in converting a frequency to MIDI first.
 */
package ixledor.simple;

import ixledor.Channel2Buffer;
import ixledor.ChannelMapper;
import ixledor.Instrument;
import ixledor.Instruments2Channel;
import ixledor.Soundcard;
import ixledor.Utilities;
import ixledor.WavInstrument;
import ixledor.wavfiles.WavLoader;

import processing.core.PApplet;

public class SimplePiano {
	  /**
	   * Index used when the one-argument constructor builds the instrument.
	   */
	  int instrument_specification_index = 1;
	  int FADE_OUT = 200;

	    WavInstrument piano;
	    Instruments2Channel inst2chan;
	    ChannelMapper channelmapper;
	    Channel2Buffer channel2buffer;
	    Soundcard soundcard;
	    
	    
	    /**
	     * Stereo source levels, set once in each constructor.
	     */
	    double[] volume = {0.2, 0.2};
	    boolean isMelodic = false;
	    
	    /**
	     * Same setup as the two-argument constructor, with the index fixed at 1.
	     */
	    public SimplePiano(PApplet pap){
	    	int number_of_channels = 2;
	    	int sample_rate = 44100;
	    	int buffer_size = 512;
	    	int max_poly = 100; // max Polyphonie
	    	
	        instrument_specification_index = 1;
	        piano = new WavInstrument(
	            pap, 
	            number_of_channels, 
	            sample_rate, 
	            0,
	            1,
	            max_poly,
	            instrument_specification_index
	          );          
	  piano.setMidimin(1);
	  piano.setMidimax(127);

			WavLoader wl = new WavLoader(pap);
			wl.printAllAvailableWavFiles();            
		  isMelodic = wl.isMelodic(instrument_specification_index);

	  piano.setSource(volume);
	  

	    /////////////// data flow end instrument
	    inst2chan = new Instruments2Channel(sample_rate, buffer_size, number_of_channels);
	    inst2chan.setSource(new Instrument[]{piano});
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
	     * Uses the given index for both the instrument and the melodic check.
	     */
	    public SimplePiano(PApplet pap, int instrument_specification_index){
	    	this.instrument_specification_index = instrument_specification_index;
	    	int number_of_channels = 2;
	    	int sample_rate = 44100;
	    	int buffer_size = 512;
	    	int max_poly = 100; // max Polyphonie
	    	
	        piano = new WavInstrument(
	            pap, 
	            number_of_channels, 
	            sample_rate, 
	            0,
	            1,
	            max_poly,
	            instrument_specification_index
	          );          
	  piano.setMidimin(1);
	  piano.setMidimax(127);

			WavLoader wl = new WavLoader(pap);
			wl.printAllAvailableWavFiles();            
		  isMelodic = wl.isMelodic(instrument_specification_index);

	  piano.setSource(volume);
	  

	    /////////////// data flow end instrument
	    inst2chan = new Instruments2Channel(sample_rate, buffer_size, number_of_channels);
	    inst2chan.setSource(new Instrument[]{piano});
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
	     * For melodic instruments the fade comes before the new note, so only the new note keeps
	     * sounding.
	     */
	    public void play(int midi){
	    	if (isMelodic) piano.stop(FADE_OUT);
	    	piano.play(midi);
	    }
	    
	    public void play(int midi, float gain_left, float gain_right){
	    	if (isMelodic) piano.stop(FADE_OUT);
	    	piano.play(midi, gain_left, gain_right);
	    }
	    
	    /**
	     * Utilities.freq2mid turns the frequency into a MIDI note before playing.
	     */
	    public void playFrequency(int frequency){
	    	if (isMelodic) piano.stop(FADE_OUT);
	    	piano.play(Utilities.freq2mid(frequency));
	    }	    
	    
	    public void playFrequency(int frequency, float gain_left, float gain_right){
	    	if (isMelodic) piano.stop(FADE_OUT);
	    	piano.play(Utilities.freq2mid(frequency), gain_left, gain_right);
	    }	    
	    		
}
