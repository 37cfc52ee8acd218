/*
 * Stand-in for a camera behind processing.video.Capture (the served build needs GStreamer 0.10,
 * and these machines have no camera). Each frame is the picture named by the system property
 * camera.image, scaled to the size asked for; black where none is named.
 */
package processing.video;

import processing.core.PApplet;
import processing.core.PImage;

public class Capture extends PImage {

	PApplet pap;
	boolean started;

	public Capture(PApplet pap, int width, int height) {
		super(width, height);
		this.pap = pap;
	}

	public Capture(PApplet pap, int width, int height, int fps) {
		this(pap, width, height);
	}

	public void start() {
		started = true;
	}

	public boolean available() {
		// Stays true once started, whereas Processing's Capture returns true only when a new frame
		// has arrived.
		return started;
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
		updatePixels();
	}
}
