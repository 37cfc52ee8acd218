/*
 * Turns a set of single-note WAV samples into a polyphonic stereo voice that is driven one output
 * sample at a time. Each constructor loads one sample per note listed in the specification, where
 * element 0 is a path prefix and the rest are MIDI note numbers; some constructors also trim, fade
 * in, limit length or fade out each sample. Each constructor then builds a 128-row table that maps
 * every MIDI note to its nearest sample and a pitch ratio. play and setActive fill free rows of
 * active, stop shortens the sounding rows, and step mixes all rows into left and right and spreads
 * them over channel using volumes ramped toward the setSource array.
 */
package ixledor;

import ixledor.wavfiles.WavLoader;

import processing.core.PApplet;

public class WavInstrument extends Instrument {
	/**
	 * Volume slew per second; step moves each volume by dV / sample_rate per call, e.g. about 2.27
	 * at 44100 Hz.
	 */
	double dV = 100000.0;
	
	int sample_rate;
	
	double[] channel;
	double[] volume;
	/**
	 * Target volumes from setSource; stays null until then, and step skips the ramp while it is
	 * null.
	 */
	double[] volume_new;
	
	// Info about the instrument (tones, midi mapping etc.)
	int midimin;
	int midimax;
	
	int mapping_left;
	int mapping_right;
	
	float[][][] ton;
	int[] miditon;
	double[][] midimapping;
	
	// Index, current_position, position_increase, position_end, fade_start_position, gain_left, gain_right
	double[][] active;

	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, int instrument_specification_index) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		String[] instrument_specification = wl.available_wav_files[instrument_specification_index];
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		// Starting at the extremes lets the first listed note set both bounds.
		midimin = 127;
		midimax  = 0;
		
		for (int i = 0; i < miditon.length; i++) {
			// Parsed as a double and truncated, so "60.0" gives 60.
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			if (miditon[i] < midimin) { midimin = miditon[i]; } 
			if (miditon[i] > midimax) { midimax = miditon[i]; }
			ton[i] = wl.loadWavFromLib(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate);
		}
		
		findMidiMapping();
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, int instrument_specification_index, int cutoff, int fadein, double diff_cent) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		String[] instrument_specification = wl.available_wav_files[instrument_specification_index];
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		midimin = 127;
		midimax  = 0;
		
		for (int i = 0; i < miditon.length; i++) {
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			if (miditon[i] < midimin) { midimin = miditon[i]; } 
			if (miditon[i] > midimax) { midimax = miditon[i]; }
			ton[i] = wl.loadWavFromLib(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate);
		}
		
		findMidiMapping(diff_cent);
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, 
			int instrument_specification_index, int cutoff, int fadein, double diff_cent, int max_samples, int fade_out_samples) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		String[] instrument_specification = wl.available_wav_files[instrument_specification_index];
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		midimin = 127;
		midimax  = 0;
		
		for (int i = 0; i < miditon.length; i++) {
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			if (miditon[i] < midimin) { midimin = miditon[i]; } 
			if (miditon[i] > midimax) { midimax = miditon[i]; }
			ton[i] = wl.loadWavFromLib(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate, max_samples);
			
			int fade = fade_out_samples;
			// Capping at length-1 keeps the index length-1-k at 1 or more.
			if (fade > ton[i][0].length-1) { fade = ton[i][0].length-1; }
			for (int k = 0; k < fade; k++) {
				// The factor grows from the end inward: with fade 4 the last four samples are
				// scaled by 0, 0.25, 0.5 and 0.75.
				float factor = k / (float) fade;
				ton[i][0][ton[i][0].length-1-k] *= factor;
				ton[i][1][ton[i][1].length-1-k] *= factor;
			}
		}
		
		findMidiMapping(diff_cent);
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, String[] instrument_specification) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		
		for (int i = 0; i < miditon.length; i++) {
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			ton[i] = wl.loadWav(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate);
		}
		
		findMidiMapping();
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, 
			String[] instrument_specification, int cutoff, int fadein, double diff_cent) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		
		for (int i = 0; i < miditon.length; i++) {
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			float[][] w = wl.loadWav(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate);
			// Drops the first cutoff samples, so cutoff must not exceed the loaded length.
			float[][] ww = new float[2][w[0].length - cutoff];
			for (int kk = 0; kk < ww[0].length; kk++) {
				ww[0][kk] = w[0][kk + cutoff];
				ww[1][kk] = w[1][kk + cutoff];
			}
			// Linear fade-in over fadein samples starting at factor 0, e.g. fadein 4 scales by 0,
			// 0.25, 0.5, 0.75; fadein must not exceed the trimmed length.
			for (int kk = 0; kk < fadein; kk++) {
				ww[0][kk] = ww[0][kk] * kk / fadein;
				ww[1][kk] = ww[1][kk] * kk / fadein;
			}
			ton[i] = ww;
		}
		
		findMidiMapping(diff_cent);
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int mapping_left, int mapping_right, int poly_max, 
			String[] instrument_specification, int cutoff, int fadein, double diff_cent, int max_samples, int fade_out_samples) {
		this.sample_rate = sample_rate;
		this.mapping_left = mapping_left;
		this.mapping_right = mapping_right;
		
		volume = new double[number_of_channels];
		channel = new double[number_of_channels];
		
		WavLoader wl = new WavLoader(pap);
		
		ton = new float[instrument_specification.length - 1][][];
		miditon = new int[instrument_specification.length - 1];
		
		for (int i = 0; i < miditon.length; i++) {
			miditon[i] = (int) Double.parseDouble(instrument_specification[i+1]);
			float[][] w = wl.loadWav(instrument_specification[0] + instrument_specification[i+1] + ".wav", 1, 1, sample_rate, max_samples);
			float[][] ww = new float[2][w[0].length - cutoff];
			for (int kk = 0; kk < ww[0].length; kk++) {
				ww[0][kk] = w[0][kk + cutoff];
				ww[1][kk] = w[1][kk + cutoff];
			}
			for (int kk = 0; kk < fadein; kk++) {
				ww[0][kk] = ww[0][kk] * kk / fadein;
				ww[1][kk] = ww[1][kk] * kk / fadein;
			}
			ton[i] = ww;
			
			int fade = fade_out_samples;
			if (fade > ton[i][0].length-1) { fade = ton[i][0].length-1; }
			for (int k = 0; k < fade; k++) {
				float factor = k / (float) fade;
				ton[i][0][ton[i][0].length-1-k] *= factor;
				ton[i][1][ton[i][1].length-1-k] *= factor;
			}
		}
		
		findMidiMapping(diff_cent);
		
		active = new double[poly_max][7];
		for (int i = 0; i < active.length; i++) {
			active[i][0] = -1; 
		}
	}
	
	/**
	 * For each MIDI note 0 to 127 it picks the sample whose note has the smallest absolute
	 * distance; column 0 holds that sample index, column 1 the frequency of the sample's note and
	 * column 2 the frequency of the target note. Their ratio becomes the read step in play. An
	 * empty miditon leaves inx_best at 0 and miditon[0] throws.
	 */
	private void findMidiMapping() {
		midimapping = new double[128][3];
		for (int k = 0; k < midimapping.length; k++) {
			int soll_midi = k;
			int diff_min = Integer.MAX_VALUE;
			int inx_best = 0;
			for (int p = 0; p < miditon.length; p++) {
				int ist_midi = miditon[p];
				int diff_neu = ist_midi - soll_midi;
				if (diff_neu < 0) { diff_neu = -diff_neu; }
				// With <= a tie goes to the later entry: with samples at 60 and 64, note 62 is 2
				// away from both and takes 64.
				if (diff_neu <= diff_min) {
					diff_min =diff_neu;
					inx_best = p; 
				}
			}
			midimapping[k][0] = inx_best;
			midimapping[k][1] = Utilities.midi2Frequency(miditon[inx_best]);
			midimapping[k][2] = Utilities.midi2Frequency(k);
		}
	}
	
	/**
	 * Same search as the other overload, but the sample's note is shifted by diff_cent/100
	 * semitones before conversion. A positive diff_cent raises column 1 and so lowers the read
	 * step.
	 */
	private void findMidiMapping(double diff_cent) {
		midimapping = new double[128][3];
		for (int k = 0; k < midimapping.length; k++) {
			int soll_midi = k;
			int diff_min = Integer.MAX_VALUE;
			int inx_best = 0;
			for (int p = 0; p < miditon.length; p++) {
				int ist_midi = miditon[p];
				int diff_neu = ist_midi - soll_midi;
				if (diff_neu < 0) { diff_neu = -diff_neu; }
				if (diff_neu <= diff_min) {
					diff_min =diff_neu;
					inx_best = p; 
				}
			}
			midimapping[k][0] = inx_best;
			midimapping[k][1] = Utilities.midi2Frequency(miditon[inx_best] + diff_cent*0.01);
			midimapping[k][2] = Utilities.midi2Frequency(k);
		}
	}
	
	int INDEX = 0;
	@Override
	public void step() {
		// Update volume of channels to new volume
		if (volume_new != null) {
			for (int i = 0; i < volume.length; i++) {
				// Moves toward the target by one slew step and clamps so it never overshoots;
				// equal values are left alone.
				if (volume[i] < volume_new[i]) {
					volume[i] += dV / sample_rate;
					if (volume[i] > volume_new[i]) {
						volume[i] = volume_new[i];
					}
				}
				if (volume[i] > volume_new[i]) {
					volume[i] -= dV / sample_rate;
					if (volume[i] < volume_new[i]) {
						volume[i] = volume_new[i];
					}
				}
			}
		}
		
		// From sum of active wavs to left and right channel (together with fadeout)
		double left = 0;
		double right = 0;
		
		for (int i = 0; i < active.length; i++) {
			if (active[i][0] >= 0) {
				double[] act = active[i];
				double fade = 1;
				// Gain falls linearly from 1 at the fade start (column 4) to 0 at the end (column
				// 3).
				if (act[1] >= act[4]) {
					fade = 1 - ((act[1] - act[4]) / (act[3] - act[4]));
				}
				
				// Linear interpolation between neighbouring samples, e.g. position 10.25 weights
				// sample 10 by 0.75 and sample 11 by 0.25; at a whole position both indices match
				// and a2 is 0.
				double inx1 = Math.floor(act[1]);
				double inx2 = Math.ceil(act[1]);
				double a2 = act[1] - inx1;
				double a1 = 1 - a2;
				
				double l1 = a1 * ton[(int) act[0]][0][(int) inx1];
				double l2 = a2 * ton[(int) act[0]][0][(int) inx2];
				double r1 = a1 * ton[(int) act[0]][1][(int) inx1];
				double r2 = a2 * ton[(int) act[0]][1][(int) inx2];
				// The interpolated value is halved, then scaled by the fade and the per-voice
				// channel gain.
				left += fade * 0.5*(l1+l2) * act[5];
				right += fade * 0.5*(r1+r2) * act[6];
				// Advances by the pitch ratio; the row is freed once the position reaches the end,
				// so the next step skips it.
				act[1] += act[2];
				
				if (active[i][1] >= active[i][3]) { active[i][0] = -1; }
			}
		}
		
		// From left and right to channel
		for (int i = 0; i < channel.length; i++) {
			// Channel i takes left at volume[(i + mapping_left) mod n] and right at volume[(i +
			// mapping_right) mod n]; e.g. with n = 4, mapping_left 0 and mapping_right 1, channel
			// 3 uses volume[3] for left and volume[0] for right.
			channel[i] = volume[(i + mapping_left) % volume.length] * left + volume[(i + mapping_right) % volume.length] * right;
		}
	}

	@Override
	public double[] getSink() { return channel; }

	@Override
	public void registerSuccessor(iConvertor successor) { }

	@Override
	public void setSource(double[] source) { volume_new = source; }

	@Override
	public int getMidimin() { return midimin; }

	@Override
	public int getMidimax() { return midimax; }
	
	public void setMidimin(int midimin) { this.midimin = midimin; }
	
	public void setMidimax(int midimax) { this.midimax = midimax; }

	// Set wave to active
	public synchronized void setActive(int index, double sample_index, double current_position, double position_increase, double position_end, double fade_start_position) { 
		active[index][0] = sample_index;
		active[index][1] = current_position;
		active[index][2] = position_increase;
		active[index][3] = position_end;
		active[index][4] = fade_start_position;
		active[index][5] = 1.0;
		active[index][6] = 1.0;
	}
	
	/**
	 * Like the other overload, but with caller-given left and right gains in columns 5 and 6.
	 */
	public synchronized void setActive(int index, double sample_index, double current_position, double position_increase, double position_end, double fade_start_position, double gain_left, double gain_right) { 
		active[index][0] = sample_index;
		active[index][1] = current_position;
		active[index][2] = position_increase;
		active[index][3] = position_end;
		active[index][4] = fade_start_position;
		active[index][5] = gain_left;
		active[index][6] = gain_right;
	}
	
	@Override
	public void play(int midi) {
		// Find the first free slot
		int i = 0;
		while (i < active.length) {
			if (active[i][0] != -1) {
				i++;
				continue; 
			}
			
			active[i][1] = 0;
			active[i][2] = midimapping[midi][2] / midimapping[midi][1];
			active[i][3] = ton[(int) midimapping[midi][0]][0].length-2;
			active[i][4] = active[i][3];
			active[i][5] = 1.0;
			active[i][6] = 1.0;
			active[i][0] = midimapping[midi][0];			
			
			break;
		}
	}
	
	/**
	 * Same slot search and setup as play(int), with the given left and right gains stored in
	 * columns 5 and 6.
	 */
	public void play(int midi, float gain_left, float gain_right) {
		// Find the first free slot
		int i = 0;
		while (i < active.length) {
			if (active[i][0] != -1) {
				i++;
				continue; 
			}
			
			active[i][1] = 0;
			active[i][2] = midimapping[midi][2] / midimapping[midi][1];
			active[i][3] = ton[(int) midimapping[midi][0]][0].length-2;
			active[i][4] = active[i][3];
			active[i][5] = gain_left;
			active[i][6] = gain_right;
			active[i][0] = midimapping[midi][0];			
			
			break;
		}
	}
	
	@Override
	public void stop(int fade_out_ms) {
		// Converts milliseconds to samples, e.g. 50 ms at 44100 Hz gives 2205.
		double fade_out_samples = (double) sample_rate * fade_out_ms / 1000;
		for (int i = 0; i < active.length; i++) {
			if (active[i][0] >= 0) {
				// Only voices with more than the fade length left are shortened. Their fade now
				// starts at the current position and reaches 0 at the new end; voices already
				// closer to their end play out unchanged.
				if (active[i][3] - active[i][1] > fade_out_samples) {
					active[i][3] = active[i][1] + fade_out_samples-1;
					active[i][4] = active[i][1];
				}
			}
		}
	}
	
}
