package ixledor.wavfiles;

import processing.core.PApplet;

/**
 * An class to save and load 16 bit PCM wav files to use with my self made
 * synthesizers.
 *
 */
public class WavLoader {

	/**
	 * The file-based load and save methods call loadBytes and saveBytes on this object. The
	 * loadWavFromLib overloads do not use it.
	 */
	public PApplet pap;
	
	/** Names of the orchestral instrument collections available by this library
	 */
	public String[][] available_wav_files = { { "klavier1_ton", "21",
			"29", "37", "45", "53", "61", "69", "77", "85", "93" }, 
			{ "klavier2_ton", "21", "29", "37", "45", "53",
											"61", "69", "77", "85", "93" },
			{ "klavier4_mf_ton", "24", "31", "36", "43", "48", "55",
				"60", "67", "72", "79", "84", "91", "96", "103" },
			{ "klavier4_forte_ton", "24", "36", "43", "48", "55", "60",
					"67", "72", "79", "84", "91", "96", "103" },
			{ "glock_ton", "67", "72", "79", "84",
											"96", "103" },
			{ "Marimba3_hit_Outrigger_loud_01_", "41", "48", "55", "59", "65", "72",
				"79", "83", "89", "96" },
					{ "Xylo3_Soft_ff_01_far_",  
											"67", "72",
	"79", "84", "91", "96", "103", "108" },			
	{ "bass1_ton", "28", "31", "34", "36", "40", "45",
		"49", "52", "56" }, 

	{ "bass2_ton", "28", "30", "31", "34", "36", "40" }, { "mf_violinsection_susvib_ton", "57", "59", "62",
		"66", "69", "72", "76", "86" }, 
	{ "p_violinsection_susvib_ton", "55", "57", "59", "62", "66",
		"69", "72", "76", "83", "86" }, 
	{ "viol_f_ton", "55", "57", "60", "64",
		"67", "69", "72", "76", "79", "81", "84", "88", "91", "93", "96" },
	{ "viol_p_ton", "55", "57", "60", "64", "67", "69", "72", "76", "79",
		"81", "84", "88", "91", "93", "96" }, 
	{ "viol_piz_ton", "57",
		"60", "64", "67", "69", "72", "76", "79", "81", "88", "93" },
	{ "Marimba2_hit_Outrigger_med_01_", "41", "48", "55",
		"59", "65", "72", "79", "83", "89", "96" },{ "Xylo2_Medium_pp_01_far_",  
		"67", "72",
"79", "84", "91", "96", "103", "108" },		
		{ "Marimba1_hit_Outrigger_soft_01_", "41", "48", "55",
			"59", "65", "72", "79", "83", "89", "96" },{ "Xylo1_Soft_pp_01_far_",  
					"67", "72",
	"79", "84", "91", "96", "103", "108" },			
					{ "harp_ton", "35", "38", "41", "45",
			"59", "62", "65", "69", "83", "86", "89", "93", 
			"95" }, { "bajan_ton", "43", "46", "49", "52", "55",
				"58", "61", "64", "67", "70", "73", "76", "79" }, 
			{ "pandrum1_ton", "50", "55", "57", "59", "61", "62", "64",
				"66", "69", "71", "73" }, { "pandrum2_ton", "50", "55", "57", "59", "61", "62", "64",
						"66", "69", "71", "73" }, 
			 { "pandrum_p_ton", "50", "55", "57", "59", "61", "62", "64",
							"66", "69" }, 
			 { "pandrum_hand_ton", "50", "55", "57", "59", "61", "62", "64",
					"66", "69", "71", "73" }, 
					{ "tankdrumA_ton", "57", "60", "62", "64", "69", "72",
			"74" }, { "tankdrumA2_ton", "57", "60", "62", "64", "65", "69",
						"72", "74" }, 
	{ "tankdrumB1_ton", "57", "60", "62", "64" }, 
	{ "tankdrumB2_ton", "57", "60", "62", "64", "65", "67",
						"69", "72" }, 
	{ "kalimba_ton", "57", "60", "64", "71", "72" }, { "clar3_stacc_ton", "50", "53", "55", "56", "58", "60",
				"62", "65", "67", "69", "70", "72", "74", "75", "77", "79",
				"81", "82", "84", "85" }, { "clar3_long_ton", "50", "51", "53", "55", "57", "58",
		"60", "62", "63", "67", "69", "70", "72", "74", "75", "77", "79",
		"81", "82", "83", "84", "85", "86", "87" },
	
	{ "harmonium_ton", "36", "40", "43", "47", "52", "64", "71" }, { "sheng_ton", "69", "71", "72", "73",
			"74", "75", "76", "77", "79", "80", "81", "83", "85" }, { "vibraphone_ton", "53", "55", "57", "59", "61", "63",
		"65", "67", "69", "71", "73", "75", "77", "79", "81", "83", "85",
		"87", "89" },{ "Vibes3_hard_v2_rr1_Main_", "53", "57", "60",
			"64", "67", "71", "74", "77", "81", "84", "88"  },
			{ "Vibes2_soft_v2_rr1_Main_", "53", "57", "60",
		"64", "67", "71", "74", "77", "81", "84", "88" },
		{ "Vibes1_soft_v1_rr1_Main_", "53", "57", "60",
					"64", "67", "71", "74", "77", "81", "84", "88" } 
	};
	
	public WavLoader(PApplet pap)
	{
		this.pap = pap;
	}
	
	
	/**
	 * isMelodic only compares these values; nothing here uses them as indices.
	 */
	private int [] MELODIC = { 9, 11, 12, 15, 17, 30, 31, 32};
	
	/** Checks if an instrument number is melodic or not.
	 * 
	 * @param nr The instrument number presumably to check.
	 * @return true if instrument is defined melodic, false else.
	 */
	public boolean isMelodic(int nr)
	{
		for(int i=0; i < MELODIC.length; i++)
		{
			if (nr == MELODIC[i]) return true;
		}
		return false;
	}
	
	/**
	 * Save a 16 bit PCM wav file.
	 * 
	 * @param name
	 *            Filename where to save
	 * @param data
	 *            Stereo data, [0][i] for left and [1][i] for right.
	 */
	public void saveWav(String name, float[][] data) {
		// Adding gross moves -32767.5..32767.5 to 0..65535, so the value can be split into two
		// unsigned bytes.
		double gross = 32767.5;
		// The buffer holds 44 header bytes plus 4 bytes per frame, two channels of two bytes each.
		// The length of data[0] sets the frame count, so data[1] must be at least as long.
		byte[] dat = new byte[44 + data[0].length * 4];

		for (int i = 0; i < data[0].length; i++) {
			float links = data[0][i];
			float rechts = data[1][i];

			// The sum is a double because gross is a double, and Math.round takes it to the
			// nearest integer before the byte split.
			double gesamt_links = Math.round(links + gross);
			double gesamt_rechts = Math.round(rechts + gross);

			// hi und lo Byte bilden
			int lo_links = (int) gesamt_links % 256;
			int lo_rechts = (int) gesamt_rechts % 256;
			int hi_links = (int) gesamt_links / 256;
			int hi_rechts = (int) gesamt_rechts / 256;

			// Subtracting 128 turns the offset high byte (0..255) into a signed byte. For example,
			// 0.0 rounds to 32768, giving lo 0 and hi 128, which is stored as 0. A value of
			// -32767.5 rounds to 0, giving hi -128, which is stored as 0x80. Input must stay
			// within -32767.5..32767.5 so that hi stays in 0..255 before this step.
			hi_links -= 128;
			hi_rechts -= 128;

			// Alles zu besseren variablen
			byte left_lo = (byte) lo_links;
			byte left_hi = (byte) hi_links;
			byte right_lo = (byte) lo_rechts;
			byte right_hi = (byte) hi_rechts;

			// Und speichern (und eine ganze Menge dabei duplizieren);-)
			dat[44 + i * 4 + 0] = left_lo;
			dat[44 + i * 4 + 1] = left_hi;
			dat[44 + i * 4 + 2] = right_lo;
			dat[44 + i * 4 + 3] = right_hi;
		}

		// This is a fixed 44-byte header. Only the size fields at indices 4..7 and 40..43 are
		// overwritten below, so every other header byte is written the same whatever the data
		// holds.
		int[] kopf = { 82, 73, 70, 70, 52, 177, 2, 0, 87, 65, 86, 69, 102, 109, 116, 32,
				16, 0, 0, 0, 1, 0, 2, 0, 68, 172, 0, 0, 16, 177, 2, 0, 4, 0,
				16, 0, 100, 97, 116, 97, 16, 177, 2, 0 };

		// Jetzt die Groessenangaben im Kopf einsetzen
		int[] zahl1 = { 0, 0, 0, 0 };
		int[] zahl2 = { 0, 0, 0, 0 };

		// Both sizes count 4 bytes per stereo frame, and the first adds 36. For example, 1000
		// frames give 4036 and 4000.
		int z1 = data[0].length * 4 + 36;
		int z2 = data[0].length * 4;

		// The size is split lowest byte first. For example, 4000 becomes 160, 15, 0, 0, since
		// 15*256 + 160 = 4000.
		for (int i = 0; i < 4; i++) {
			zahl1[i] = z1 % 256;
			z1 = z1 / 256;
			kopf[4 + i] = zahl1[i];
		}

		for (int i = 0; i < 4; i++) {
			zahl2[i] = z2 % 256;
			z2 = z2 / 256;
			kopf[40 + i] = zahl2[i];
		}

		// Jetzt den Kopf ins Array dat eintragen
		for (int i = 0; i < kopf.length; i++) {
			// Samples start at index 44, so copying the header after them touches only bytes
			// 0..43, and the order of the two steps does not matter.
			dat[i] = (byte) kopf[i];
		}

		pap.saveBytes(name, dat);
	}

	/**
	 * Load a 16 bit PCM wav file
	 * 
	 * @param name
	 *            Filename of the wav file to load
	 * @return Sampled wave
	 */
	public float[][] loadWav(String name) {
		byte[] dat = pap.loadBytes(name);

		// The full frame count is passed as the cutoff, so nothing is trimmed. For example, 4044
		// bytes give 1000 frames. Rate 44100 keeps a step of 1.
		return getSamples(dat, 1.0f, 1.0f, 44100,
				(dat.length - 44) / 4);
	}

	/**
	 * Load a 16 bit PCM wav file and rise or lower its volume according to the gain for the channels
	 * @param name       Filename of the wav file to load
	 * @param gain_left  How much rise or lower the left channel, 1.0 = same level, 0.5 half level, 2.0 double level..., 0.0 will set the volume to zero.
	 * @param gain_right How much rise or lower the right channel, 1.0 = same level, 0.5 half level, 2.0 double level..., 0.0 will set the volume to zero.
	 * @return Sampled wave
	 */
	public float[][] loadWav(String name, float gain_left, float gain_right) {
		byte[] dat = pap.loadBytes(name);

		return getSamples(dat, gain_left, gain_right, 44100,
				(dat.length - 44) / 4);
	}

	/** Load a 16 bit PCM wav file and rise or lower its volume according to the gain for the channels AND resample the audio for a new sample rate.
	 *  Sample rate should be 44100, 22050, 11025... see resampling explanation for further information about this parameter on how it will affect the sampling and playback speed of the audio.
	 * 
	 * @param name
	 *            Filename of the wav file to load
	 * @param gain_left
	 *            How much rise or lower the left channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param gain_right
	 *            How much rise or lower the right channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param sample_rate Recul sample rate to 44100, 22050, 11025... 
	 * @return Sampled wave
	 */
	public float[][] loadWav(String name, float gain_left, float gain_right, int sample_rate) {
		byte[] dat = pap.loadBytes(name);

		return getSamples(dat, gain_left, gain_right, sample_rate,
				(dat.length - 44) / 4);
	}
	
	
	/** Load a 16 bit PCM wav file and rise or lower its volume according to the gain for the channels AND resample the audio for a new sample rate and size and resample and cut only a certain range of it.
Sample rate should be 44100, 22050, 11025... see resampling explanation for further information and some additionally notes about this parameter on how it will affect the sampling and playback speed of the audio.
Another option is to treat the maximum_number_of_samples before the resampling, you can imaging this as the original number of samples before the resampling is applied. This works best if set it to a number dividable by 4, as the resampling will cause to ignore audio samples to create the new resampled audio. Simple example: If your sampling has 16 audio frames and you have the maximum_number_of_samples parameter set to 8, which is the first half of the audio clip, then the resampling loop with rate 22050 (resample step of 2) will in the end result only in 4 audio frames and the rate 11025 (resample step of 4) will have only 2.
	 * 
	 * @param name
	 *            Filename of the wav file to load
	 * @param gain_left
	 *            How much rise or lower the left channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param gain_right
	 *            How much rise or lower the right channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param sample_rate Recul sample rate to 44100, 22050, 11025... 
	 * @param maximum_number_of_samples Cutoff for the number of samples to use. This will devide done in accordance with the rate of resampling, please take a look at an explination a few lines above of this.
	 * @return Sampled wave
	 */
	public float[][] loadWav(String name, float gain_left, float gain_right, int sample_rate, int maximum_number_of_samples) {
		byte[] dat = pap.loadBytes(name);

		// Here the caller's cutoff is passed unchanged, so zero or a negative value loads the
		// whole file.
		return getSamples(dat, gain_left, gain_right, sample_rate, maximum_number_of_samples);
	}
	
	
	
	
	
	/**
	 * Load a 16 bit PCM wav file from the library's resources, the name is
	 * resolved by WavLoader.class.getResourceAsStream.
	 * 
	 * @param name
	 *            Resource name of the wav file to load
	 * @return Sampled wave
	 */
	public float[][] loadWavFromLib(String name) {
		// This uses the static loadBytes on a class resource, so this overload does not go through
		// pap.
		byte[] dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));

		return getSamples(dat, 1.0f, 1.0f, 44100,
				(dat.length - 44) / 4);
	}

	/**
	 * Load a 16 bit PCM wav file from the library's resources, the name is
	 * resolved by WavLoader.class.getResourceAsStream.
	 * 
	 * @param name
	 *            Resource name of the wav file to load
	 * @return Sampled wave
	 */
	public float[][] loadWavFromLib(String name, float gain_left,
			float gain_right) {
		byte[] dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));

		return getSamples(dat, gain_left, gain_right, 44100,
				(dat.length - 44) / 4);
	}

	
	
	/** Load a 16 bit PCM wav file from library and rise or lower its volume according to the gain for the channels AND resample the audio for a new sample rate.
	 * Sample rate should be 44100, 22050, 11025... see resampling explanation for further information about this parameter on how it will affect the sampling and playback speed of the audio.
	 * @param name
	 *            Filename of the wav file to load
	 * @param gain_left
	 *            How much rise or lower the left channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param gain_right
	 *            How much rise or lower the right channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param sample_rate Recul sample rate to 44100, 22050, 11025... 
	 * @return Sampled wave
	 */
	public float[][] loadWavFromLib(String name, float gain_left,
			float gain_right, int sample_rate) {
		byte[] dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));

		return getSamples(dat, gain_left, gain_right, sample_rate,
				(dat.length - 44) / 4);
	}	
	
	
	
	/** Load a 16 bit PCM wav file from library and rise or lower its volume according to the gain for the channels AND resample the audio for a new sample rate and size and resample and cut only a certain range of it.
	 * Sample rate should be 44100, 22050, 11025... see resampling explanation for further information and some additionally notes about this parameter on how it will affect the sampling and playback speed of the audio.
Another option is to treat the maximum_number_of_samples before the resampling, you can imaging this as the original number of samples before the resampling is applied. This works best if set it to a number dividable by 4, as the resampling will cause to ignore audio samples to create the new resampled audio. Simple example: If your sampling has 16 audio frames and you have the maximum_number_of_samples parameter set to 8, which is the first half of the audio clip, then the resampling loop with rate 22050 (resample step of 2) will in the end result only in 4 audio frames and the rate 11025 (resample step of 4) will have only 2.
	 * @param name
	 *            Filename of the wav file to load
	 * @param gain_left
	 *            How much rise or lower the left channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param gain_right
	 *            How much rise or lower the right channel, 1.0 = same level, 0.5
	 *            half level, 2.0 double level..., 0.0 will set the volume to
	 *            zero.
	 * @param sample_rate Recul sample rate to 44100, 22050, 11025... 
	 * @param maximum_number_of_samples Cutoff for the number of samples to use. This will devide done in accordance with the rate of resampling, please take a look at an explination a few lines above of this.
	 * @return Sampled wave
	 */
	public float[][] loadWavFromLib(String name, float gain_left,
			float gain_right, int sample_rate, int maximum_number_of_samples) {
		byte[] dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));
		
		
		return getSamples(dat, gain_left, gain_right, sample_rate, maximum_number_of_samples);
	}		
	
	
	
	
	
	
	
	
	
	/**
	 * Fills the audio with samples from a data (16 bit processing division into lo hi bytes etc.)
	 * Sample rates 22050 and 11025 keep only every 2nd or 4th stereo frame, any other rate keeps all frames.

	 * @param dat byte data
	 * @param LAUTELINKS volume of left channel, 1.0 meaning 100%
	 * @param LAUTERECHTS volume of right channel, 1.0 meaning 100%
	 * @param sr sample rate, should be a multiple of 44100 up to /4 parts
	 * @param MAXSAMPLES this numer of samples will be copied to the sampling
	 * @return Sampled wave, [0][i] for left and [1][i] for right
	 */
	public float[][] getSamples(byte[] dat, float LAUTELINKS,
			float LAUTERECHTS, int sr, int MAXSAMPLES) {
		float gross=32767.5f;
		// Sample data is always read from byte 44 on. Trailing bytes short of a whole output frame
		// are dropped by integer division. An array of fewer than 41 bytes makes the length of y
		// negative, and the array creation throws.
		int anz = dat.length;
		int zl;
		int zh;
		int inx = 44;

		//If the wav file holds more samples than requested, only use the requested ones
		if (MAXSAMPLES > 0)
		{			
			// MAXSAMPLES counts stereo frames before the step reduction. Zero or a negative value
			// means no cutoff, and a value above the file's frame count changes nothing. For
			// example, MAXSAMPLES 8 limits anz to 76, which gives (76-44)/8 = 4 frames at 22050.
			if (((anz - 44) / 4) > MAXSAMPLES)
			{
				anz = MAXSAMPLES * 4 + 44;
			}	
		}	
		
		//frame step: sample rate 44100 = 1
		//sample rate 22050 = 2
		//sample rate 11025 = 4
		int TEILER = 1;
		// Only exactly 22050 and 11025 change the step. Any other rate, 48000 included, reads
		// every frame.
		if (sr==22050)
		{
			TEILER = 2 ;
		}
		if (sr==11025)
		{
			TEILER = 4 ;
		}		
		//No bigger values for example 8 here, since 44100/8 = 5512.5 and not an integer
		
		float [][] y = new float[2][(anz-44)/(4*TEILER)]; //resampled
		
		
		// Each pass reads one stereo frame and skips the TEILER-1 frames after it, 4*TEILER bytes
		// in all. That matches the divisor in the length of y, so inx never passes anz.
		for (int i = 0; i < y[0].length; i++) {
			// Links
			zl = dat[inx++];
			zh = dat[inx++];
			if (zl > 127)
				zl = zl - 256;
			if (zh > 127)
				zh = zh - 256;

			// Values in dat are signed bytes, so adding 256 to a negative one recovers the
			// unsigned low byte. For example, -1 becomes 255.
			int lo = zl;
			if (lo < 0)
				lo = lo + 256;
			// This reverses the save mapping. The signed high byte plus 128 gives 0..255, so
			// gesamt spans 0..65535 and gesamt - gross spans -32767.5..32767.5. For example, bytes
			// 0, 0 give 32768, which is 0.5 before the gain is applied.
			int gesamt = (zh + 128) * 256;
			gesamt = gesamt + lo;

			y[0][i] = LAUTELINKS * (gesamt - gross);

			// Rechts
			zl = dat[inx++];
			zh = dat[inx++];
			//if this was a bigger resample rate, then ignore the frames in between:
			inx += 4 * (TEILER - 1);
			if (zl > 127)
				zl = zl - 256;
			if (zh > 127)
				zh = zh - 256;

			lo = zl;
			if (lo < 0)
				lo = lo + 256;
			gesamt = (zh + 128) * 256;
			gesamt = gesamt + lo;

			y[1][i] = LAUTERECHTS * (gesamt - gross);
		}

		return y;
	}	
	
	/** Print out which instruments of wav files this library provide
	 * 
	 * 
	 */
	public void printAllAvailableWavFiles() {
		System.out
				.println("***** Available wav-files inside cfe.wavfiles *****");
		System.out.println();
		System.out
				.println("The file names are made up from a prefix a midi-pitch-value and the ending .wav");
		System.out
				.println("Example: pandrum1_ton64.wav, prefix:pandrum1_ton, midi-pitch-value:64, file-ending:.wav");
		System.out
				.println("Files with the same prefix are called instruments here.");
		System.out.println();

		System.out
				.println("The first 16 instruments (0..15) are derived from \"VS Chamber Orchestra: Community Edition\" which is provided under \"CC0 1.0 Universal\" license.");
		System.out
				.println("Recorded by Jon Avery & Mark Bellamy; Sample Cutting by Lena Fischer/Tonewright");
		System.out
				.println("More information: http://vis.versilstudios.net/vsco-community.html");
		
		System.out.println();
		
		// Each row of available_wav_files is a prefix followed by MIDI pitch strings, and the row
		// index is the instrument number printed. Printing uses fixed index ranges (0..18, 24..32
		// and 33), so inserting or reordering rows shifts which instruments appear in each group,
		// and rows outside these ranges are not printed.
		for (int i = 0; i <= 18; i++) {
			System.out.print("instr." + (i) + ": ");
			System.out.print("prefix:" + this.available_wav_files[i][0]
					+ " midi: ");
			for (int k = 1; k < this.available_wav_files[i].length; k++) {
				System.out.print(this.available_wav_files[i][k] + " ");
			}
			System.out.println();			
		}
		
		
		
		System.out.println();
		System.out
				.println("Below come my (Paul Brandt) own self made samples (I provide them also under \"CC0 1.0 Universal\" license:");		
		System.out.println();		
		
		// These bounds must stay inside the array length, otherwise indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 24; i <= 32; i++) {
			System.out.print("instr." + (i) + ": ");
			System.out.print("prefix:" + this.available_wav_files[i][0]
					+ " midi: ");
			for (int k = 1; k < this.available_wav_files[i].length; k++) {
				System.out.print(this.available_wav_files[i][k] + " ");
			}
			System.out.println();
		}
		
		
		System.out.println();
		
		System.out
		.println("Finally a wav based vibraphone was made up based on a sample library made by BandLab from https://musical-artifacts.com/artifacts?tags=vibraphone which is provided under Creative Commons Attribution 3.0 Unported.");
	
		System.out.println();
		

		int i=33;
		System.out.print("instr." + (i) + ": ");
		System.out.print("prefix:" + this.available_wav_files[i][0]
				+ " midi: ");
		for (int k = 1; k < this.available_wav_files[i].length; k++) {
			System.out.print(this.available_wav_files[i][k] + " ");
		}
		System.out.println();		
	}

}
