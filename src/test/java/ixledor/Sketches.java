/*
 * Builds a PApplet that is never run, giving it an off-screen Java2D image of the given size so
 * tests can draw and read pixels. Reflection sets the private sketchPath to the temporary
 * directory, so relative file loads and saves resolve there. noSmooth keeps edges free of blended
 * pixels, which lets tests compare exact colours.
 */
package ixledor;

import java.lang.reflect.Field;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.core.PGraphics;

/** A sketch that is not started, with a sketch path to load files from and an image to draw on. */
public class Sketches {

	public static PApplet sketch(int width, int height) throws Exception {
		PApplet pap = new PApplet();
		Field path = PApplet.class.getDeclaredField("sketchPath");
		path.setAccessible(true);
		path.set(pap, System.getProperty("java.io.tmpdir"));
		PGraphics g = new PGraphicsJava2D();
		g.setParent(pap);
		g.setPrimary(false);
		g.setSize(width, height);
		g.noSmooth();
		pap.g = g;
		return pap;
	}
}
