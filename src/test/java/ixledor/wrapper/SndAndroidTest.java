/*
 * Runs SndAndroid under Robolectric with AudioTrack's shadow replaced, so the shorts a step writes
 * are recorded in a static field and compared with the source buffer.
 */
package ixledor.wrapper;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import android.media.AudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SndAndroidTest.RecordingAudioTrack.class)
public class SndAndroidTest {

	/** Robolectric's AudioTrack, keeping what is written to it as shorts. */
	@Implements(AudioTrack.class)
	public static class RecordingAudioTrack extends ShadowAudioTrack {
		static short[] written;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// Copies only the range passed, so written holds what the last call wrote.
			written = Arrays.copyOfRange(data, offset, offset + size);
			return size;
		}
	}

	@Test
	public void writesTheBufferToTheAudioTrack() {
		SndAndroid snd = new SndAndroid(44100, 512);
		short[] buffer = new short[1024];
		// Values run from -30000 up to 1023 * 61 - 30000 = 32403, within short range, so no cast
		// wraps.
		for (int i = 0; i < buffer.length; i++) buffer[i] = (short) (i * 61 - 30000);
		snd.setSource(buffer);
		snd.step();
		assertArrayEquals(buffer, RecordingAudioTrack.written);
	}

	@Test
	public void aTrackThatCannotBeMadeIsNotWritten() {
		// written is static and test order is not fixed, so anything the other test recorded is
		// cleared first.
		RecordingAudioTrack.written = null;
		SndAndroid snd = new SndAndroid(1, 512); // no device plays 1 Hz
		snd.setSource(new short[1024]);
		snd.step();
		assertNull(RecordingAudioTrack.written);
	}
}
