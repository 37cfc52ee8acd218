/*
 * Exercises WavLoader on a file it saves into a temporary folder, on a sample from its library,
 * and on its listing of sample sets. Loaded data is compared sample by sample with what was saved,
 * shifted by the 0.5 that loading adds, after resampling, cutting and per-channel gain.
 */
package ixledor.wavfiles;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;

public class WavLoaderTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	WavLoader wl = new WavLoader(new PApplet());

	@Test
	public void savedWavLoadsBackResampledAndCut() throws Exception {
		float[][] data = new float[2][16];
		for (int i = 0; i < 16; i++) {
			data[0][i] = 100 * i;
			data[1][i] = -50 * i - 7;
		}
		String name = new File(dir.getRoot(), "a.wav").getPath();
		wl.saveWav(name, data);
		// a sample comes back 0.5 higher, as getSamples maps 0..65535 onto -32767.5..32767.5
		float[][] back = wl.loadWav(name);
		// Gains for channels 0 and 1, then the target rate; halving the rate keeps every second
		// frame, so half[0][3] is data[0][6] + 0.5 = 600.5.
		float[][] half = wl.loadWav(name, 1, 1, 22050);
		float[][] quarter = wl.loadWav(name, 1, 1, 11025);
		// The fifth argument cuts to 8 frames; gains 2 and 0.5 give cut[0][3] = 2 * 300.5 = 601
		// and cut[1][3] = 0.5 * -156.5 = -78.25.
		float[][] cut = wl.loadWav(name, 2, 0.5f, 44100, 8);
		assertEquals(16, back[0].length);
		assertEquals(8, half[0].length);
		assertEquals(4, quarter[0].length);
		assertEquals(8, cut[0].length);
		for (int i = 0; i < 16; i++) {
			assertEquals(data[0][i] + 0.5, back[0][i], 1e-3);
			assertEquals(data[1][i] + 0.5, back[1][i], 1e-3);
		}
		for (int i = 0; i < 8; i++) {
			assertEquals(data[0][2 * i] + 0.5, half[0][i], 1e-3);
			assertEquals(data[1][2 * i] + 0.5, half[1][i], 1e-3);
			assertEquals(2 * (data[0][i] + 0.5), cut[0][i], 1e-3);
			assertEquals(0.5 * (data[1][i] + 0.5), cut[1][i], 1e-3);
		}
		for (int i = 0; i < 4; i++) {
			assertEquals(data[0][4 * i] + 0.5, quarter[0][i], 1e-3);
			assertEquals(data[1][4 * i] + 0.5, quarter[1][i], 1e-3);
		}
	}

	@Test
	public void librarySamplesLoadWithGainAndCutoff() {
		float[][] full = wl.loadWavFromLib("klavier1_ton69.wav");
		// The cutoff of 400 counts source frames: at half the rate 200 remain, and cut frame 50 is
		// full frame 100 times its channel's gain.
		float[][] cut = wl.loadWavFromLib("klavier1_ton69.wav", 0.5f, 2f, 22050, 400);
		assertEquals(8820, full[0].length);
		assertEquals(200, cut[0].length);
		assertEquals(0.5 * full[0][100], cut[0][50], 1e-3);
		assertEquals(2 * full[1][100], cut[1][50], 1e-3);
	}

	@Test
	public void listsTheSetsAndTellsMelodicOnes() {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// The listing goes to System.out, so it is captured here, and finally puts the old stream
		// back even if the call throws.
		System.setOut(new PrintStream(text));
		try {
			wl.printAllAvailableWavFiles();
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString().contains("instr.0: prefix:klavier1_ton midi: 21 29"));
		assertTrue(text.toString().contains("instr.33: prefix:vibraphone_ton"));
		assertTrue(wl.isMelodic(9));
		assertFalse(wl.isMelodic(10));
	}
}
