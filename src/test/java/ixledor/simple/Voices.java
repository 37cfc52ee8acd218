/*
 * Reads the private active array of a WavInstrument by reflection and returns the slots in use,
 * those whose first entry is not negative; the arrays are the instrument's own, not copies.
 */
package ixledor.simple;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ixledor.WavInstrument;

/** The voices a WavInstrument is playing: {sample index, position, rate, end, fade, gain left, gain right}. */
class Voices {

	static ArrayList<double[]> of(WavInstrument inst) throws Exception {
		Field field = WavInstrument.class.getDeclaredField("active");
		field.setAccessible(true);
		ArrayList<double[]> voices = new ArrayList<double[]>();
		for (double[] voice : (double[][]) field.get(inst)) if (voice[0] >= 0) voices.add(voice);
		return voices;
	}
}
