/*
 * Tests the sound classes. They cover WavInstrument pitch, cent tuning, cutting and fading of
 * samples, channel placement and voice mixing, Sinus start and stop, and the chain
 * Instruments2Channel, ChannelMapper, Channel2Buffer and Soundcard for 2 to 8 channels. They also
 * check that Instruments2Channel keeps stepping while a source is slow, and how RotateVolume
 * spreads volume. Test tones are written with WavLoader into a temporary folder as prefix +
 * "60.wav" and loaded back by passing {prefix, "60"}. Pitch is measured by counting upward zero
 * crossings of channel 0 over a fixed number of 44100 Hz steps.
 */
package ixledor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixledor.wavfiles.WavLoader;

import processing.core.PApplet;

public class SoundTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	PApplet pap = new PApplet();

	/** Frequency of channel 0 over n steps, from its upward zero crossings. */
	static double frequency(Instrument inst, int n) {
		int up = 0;
		double last = 0;
		for (int i = 0; i < n; i++) {
			inst.step();
			double v = inst.getSink()[0];
			// Only a crossing from negative to zero or above counts, which gives one crossing per
			// period.
			if (last < 0 && v >= 0) up++;
			last = v;
		}
		// For example, 440 Hz over 8820 steps (0.2 s) gives 88 crossings, and 88 * 44100 / 8820 =
		// 440; one crossing is worth 44100 / n Hz, which sets the tolerances used below.
		return up * 44100.0 / n;
	}

	String saveTone(float left, float right) {
		// Two constant channels of 2000 samples each: left on row 0 and right on row 1.
		float[][] data = new float[2][2000];
		for (int i = 0; i < 2000; i++) {
			data[0][i] = left;
			data[1][i] = right;
		}
		String prefix = new File(dir.getRoot(), "tone").getPath();
		new WavLoader(pap).saveWav(prefix + "60.wav", data);
		return prefix;
	}

	@Test
	public void wavInstrumentsPlayAtThePitchAskedFor() {
		WavInstrument plain = new WavInstrument(pap, 2, 44100, 0, 1, 4, 0);
		WavInstrument tuned = new WavInstrument(pap, 2, 44100, 0, 1, 4, 0, 0, 0, 100.0);
		plain.setSource(new double[] {1, 1});
		tuned.setSource(new double[] {1, 1});
		// Sample set 0 covers notes 21 to 93.
		assertEquals(21, plain.getMidimin());
		assertEquals(93, plain.getMidimax());
		// 73 is played from the sample of 77, read slower
		plain.play(73);
		assertEquals(Utilities.midi2Frequency(73), frequency(plain, 8000), 8);
		// 100 cents up: the sample of 77 stands for 78, so 73 sounds a semitone lower
		tuned.play(73);
		assertEquals(Utilities.midi2Frequency(72), frequency(tuned, 8000), 8);
	}

	@Test
	public void everySampleSetBuildsAnInstrument() {
		for (int i = 0; i < new WavLoader(pap).available_wav_files.length; i++) {
			assertTrue(new WavInstrument(pap, 2, 44100, 0, 1, 100, i).getMidimax() > 0);
		}
	}

	@Test
	public void constructorsCutAndFadeTheSamples() {
		// A limit of 1000 samples shortens the tone, and its last sample is faded to 0.
		WavInstrument limited = new WavInstrument(pap, 2, 44100, 0, 1, 4, 0, 0, 0, 0.0, 1000, 100);
		assertEquals(1000, limited.ton[0][0].length);
		assertEquals(0, limited.ton[0][0][999], 0);
		String prefix = saveTone(1000, -3000);
		WavInstrument file = new WavInstrument(pap, 2, 44100, 0, 1, 4, new String[] {prefix, "60"});
		WavInstrument cut = new WavInstrument(pap, 2, 44100, 0, 1, 4, new String[] {prefix, "60"}, 10, 4, 0.0);
		WavInstrument faded = new WavInstrument(pap, 2, 44100, 0, 1, 4, new String[] {prefix, "60"}, 10, 4, 0.0, 0, 100);
		assertEquals(2000, file.ton[0][0].length);
		// Cutting 10 samples leaves 1990, and the right channel ramps in over 4 samples: 0 at
		// index 0, -1500 at 2, the full -3000 at 4.
		assertEquals(1990, cut.ton[0][0].length);
		assertEquals(0, cut.ton[0][1][0], 0);
		assertEquals(-1500, cut.ton[0][1][2], 1);
		assertEquals(-3000, cut.ton[0][1][4], 1);
		assertEquals(0, faded.ton[0][0][1989], 0);
		// The fade-out reaches 0 at the last sample and is at 500, half of 1000, 50 samples
		// earlier, which is a fade over 100 samples.
		assertEquals(500, faded.ton[0][0][1939], 1);
		WavInstrument limitedFile = new WavInstrument(pap, 2, 44100, 0, 1, 4, new String[] {prefix, "60"}, 10, 4, 0.0, 1000, 100);
		// The 1000-sample limit minus the 10 cut samples leaves 990.
		assertEquals(990, limitedFile.ton[0][0].length);
		assertEquals(0, limitedFile.ton[0][0][989], 0);
	}

	@Test
	public void channelMappingPutsLeftAndRightOnTheirChannels() {
		WavInstrument inst = new WavInstrument(pap, 2, 44100, 0, 1, 4, new String[] {saveTone(1000, -3000), "60"});
		inst.setSource(new double[] {1, 0});
		inst.play(60);
		inst.step();
		// With source {1, 0} each channel carries half its recorded value: 1000 becomes 500 on
		// channel 0 and -3000 becomes -1500 on channel 1.
		assertEquals(500, inst.getSink()[0], 1);
		assertEquals(-1500, inst.getSink()[1], 1);
	}

	@Test
	public void voicesMixUntilStoppedOrFull() {
		WavInstrument inst = new WavInstrument(pap, 2, 44100, 0, 1, 2, new String[] {saveTone(1000, 1000), "60"});
		inst.setSource(new double[] {1, 0});
		inst.play(60);
		inst.play(60, 2, 2);
		inst.play(60); // no free voice left
		inst.step();
		// The sum of 1500 comes from the two voices that started; the third play found no free
		// voice.
		assertEquals(1500, inst.getSink()[0], 2);
		inst.stop(10); // 441 samples to fade out
		for (int i = 0; i < 441; i++) inst.step();
		assertEquals(0, inst.getSink()[0], 20);
		inst.step();
		// After the fade-out the output is exactly 0, and -1 in active marks the voice as free
		// again.
		assertEquals(0, inst.getSink()[0], 0);
		assertEquals(-1, inst.active[0][0], 0);
	}

	@Test
	public void sinusStartsAndStopsItsTone() {
		Sinus sinus = new Sinus(2, 44100);
		sinus.setSource(new double[] {1, 0.5});
		// Before play nothing sounds, so there are no crossings at all.
		assertEquals(0, frequency(sinus, 1000), 0);
		sinus.play(69);
		// 8820 steps give a 5 Hz resolution, so the tolerance of 6 allows about one crossing of
		// error.
		assertEquals(440, frequency(sinus, 8820), 6);
		// The second volume, 0.5, scales channel 1 against channel 0.
		assertEquals(0.5 * sinus.getSink()[0], sinus.getSink()[1], 1e-6);
		sinus.stop(0);
		// These 200 steps pass the stop's fade before silence is measured.
		frequency(sinus, 200);
		assertEquals(0, frequency(sinus, 1000), 0);
		assertEquals(0, sinus.getSink()[0], 0);
	}

	/** Channel c of a frame must be (n-c)/n of channel 0: the sine's volumes, reversed by the mapper. */
	static boolean framesHoldTheMappedVolumes(byte[] b, int n) {
		boolean loud = false;
		for (int i = 0; i < b.length / (2 * n); i++) {
			// Reads little-endian 16-bit samples: the low byte is masked to unsigned, and the cast
			// to short keeps the sign of the high byte.
			int c0 = (short) ((b[2 * i * n + 1] << 8) | (b[2 * i * n] & 0xFF));
			loud |= Math.abs(c0) > 1000;
			for (int c = 1; c < n; c++) {
				int j = 2 * (i * n + c);
				int v = (short) ((b[j + 1] << 8) | (b[j] & 0xFF));
				// Cross-multiplying compares v / c0 with (n - c) / n without division, allowing 2n
				// of rounding; for example, with n = 4, channel 1 must be 3/4 of channel 0, since
				// the mapper reverses the volumes 0.2, 0.4, 0.6, 0.8.
				if (Math.abs(v * n - c0 * (n - c)) > 2 * n) return false;
			}
		}
		// A buffer that is silent everywhere fails, so a soundcard that never wrote cannot pass.
		return loud;
	}

	@Test
	public void audioChainCarriesChannelsToTheSoundcard() throws Exception {
		for (int n = 2; n <= 8; n += 2) {
			Sinus sinus = new Sinus(n, 44100);
			double[] volume = new double[n];
			int[] map = new int[n];
			for (int k = 0; k < n; k++) {
				volume[k] = 0.2 * (k + 1);
				// map[k] = n - 1 - k reverses the channel order, for example 0,1,2,3 to 3,2,1,0
				// when n = 4.
				map[k] = n - 1 - k;
			}
			sinus.setSource(volume);
			sinus.play(69);
			Instruments2Channel inst2chan = new Instruments2Channel(44100, 512, n);
			inst2chan.setSource(new Instrument[] {sinus});
			ChannelMapper mapper = new ChannelMapper(map);
			mapper.setSource(inst2chan.getSink());
			inst2chan.registerSuccessor(mapper);
			Channel2Buffer buffer = new Channel2Buffer(44100, 512, n);
			buffer.setSource(mapper.getSink());
			mapper.registerSuccessor(buffer);
			Soundcard soundcard = new Soundcard(44100, 512, n);
			soundcard.setSource(buffer.getSink());
			buffer.registerSuccessor(soundcard);
			boolean ok = false;
			// The soundcard fills its buffer on its own thread, so the test polls for up to 50 *
			// 20 ms = 1 s and checks a clone, which stays fixed while the buffer is written.
			for (int tries = 0; tries < 50 && !ok; tries++) {
				Thread.sleep(20);
				ok = framesHoldTheMappedVolumes(soundcard.getSink().clone(), n);
			}
			assertTrue(n + " channels", ok);
		}
	}

	@Test
	public void theTimerKeepsSteppingWhileSetSourceCollectsTheSinks() throws Exception {
		Sinus slow = new Sinus(2, 44100) {
			public double[] getSink() {
				try {
					// Each read of the sink takes 50 ms, far longer than the 1 ms step period.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				return super.getSink();
			}
		};
		slow.setSource(new double[] {1, 1});
		slow.play(69);
		Instruments2Channel inst2chan = new Instruments2Channel(44100, 44, 2); // a step a millisecond
		inst2chan.setSource(new Instrument[] {slow});
		Thread.sleep(100);
		double sum = 0;
		for (double v : inst2chan.getSink()[0]) sum += Math.abs(v);
		// Samples arrive although every getSink stalls, so stepping goes on while setSource
		// collects the sinks.
		assertTrue(sum > 0);
	}

	@Test
	public void rotateVolumeSpreadsOverLoudspeakers() {
		// With a source of all zeros, the volume across the four loudspeakers stays as it was
		// given.
		RotateVolume centre = new RotateVolume(new double[] {1, 0, 0, 0});
		centre.setSource(new double[] {0, 0, 0});
		centre.step();
		assertArrayEquals(new double[] {1, 0, 0, 0}, centre.getSink(), 1e-9);
		RotateVolume rotate = new RotateVolume(new double[] {1, 0, 0, 0});
		double[] source = {Math.PI / 4, 0, 0};
		rotate.setSource(source);
		rotate.step();
		// source[0] = π/4 splits the first loudspeaker's volume evenly between it and the next
		// one.
		assertArrayEquals(new double[] {0.5, 0.5, 0, 0}, rotate.getSink(), 1e-9);
		source[0] = 0;
		source[1] = 1; // the listener in front, next to the source
		rotate.step();
		// With the listener next to the source, the first loudspeaker's volume rises from 1 to 4.
		assertArrayEquals(new double[] {4, 0, 0, 0}, rotate.getSink(), 1e-9);
	}
}
