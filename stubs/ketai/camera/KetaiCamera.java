/*
 * Stand-in for the Android camera behind ketai.camera.KetaiCamera, which no registry here
 * serves. Each frame is the picture named by the system property camera.image, scaled to the
 * size asked for; black where none is named.
 */
package ketai.camera;

import processing.core.PApplet;
import processing.core.PImage;

public class KetaiCamera extends PImage {

	PApplet pap;
	boolean started;

	/**
	 * fps goes unused in this stub; Ketai's camera takes it as its frame rate.
	 */
	public KetaiCamera(PApplet pap, int width, int height, int fps) {
		super(width, height);
		this.pap = pap;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void read() {
		String name = System.getProperty("camera.image");
		PImage picture = name == null ? null : pap.loadImage(name);
		if (picture == null) {
			java.util.Arrays.fill(pixels, 0xFF000000);
		} else {
			picture.resize(width, height);
			picture.loadPixels();
			System.arraycopy(picture.pixels, 0, pixels, 0, pixels.length);
		}
	}
}
