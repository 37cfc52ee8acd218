/*
 * Tests the vision stages on still pictures in place of a live camera. picture paints a white
 * image with a red and a blue rectangle, saves it as a PNG and names it in the camera.image system
 * property, which the cameras in these tests read. The tests run the whole chain and check box
 * coordinates, the touching relation and drawn outlines. They also check that the Android and PC
 * cameras give equal pixels, and they test RGBY, Smooth, Blur, ReduceResolution, Segmentation and
 * Interconnections one at a time on small arrays.
 */
package ixledor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixledor.wrapper.CamAndroid;
import ixledor.wrapper.CamPC;

import processing.core.PApplet;
import processing.core.PGraphics;

public class VisionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	PApplet pap;

	@Before
	public void sketch() throws Exception {
		pap = Sketches.sketch(160, 120);
	}

	/** A white 320x240 picture with a red and a blue rectangle, given as x, y, w, h. */
	void picture(int[] red, int[] blue) throws Exception {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(220, 20, 20));
		g.fillRect(red[0], red[1], red[2], red[3]);
		g.setColor(new Color(20, 20, 220));
		g.fillRect(blue[0], blue[1], blue[2], blue[3]);
		// The number of files already in the folder gives each picture a new name, so a second
		// picture never replaces the first file.
		File file = dir.newFile(dir.getRoot().list().length + ".png");
		ImageIO.write(image, "png", file);
		System.setProperty("camera.image", file.getPath());
	}

	@Test
	public void visionChainFindsBoxesAndTouchingOnes() throws Exception {
		picture(new int[] {30, 60, 80, 110}, new int[] {190, 50, 90, 100});
		Cam cam = new Cam(pap, 320, 240, 30);
		ReduceResolution reduce = new ReduceResolution(320, 240, 160, 120);
		reduce.setSource(cam.getSink());
		cam.registerSuccessor(reduce);
		RGBY rgby = new RGBY(30);
		rgby.setSource(reduce.getSink());
		reduce.registerSuccessor(rgby);
		Smooth smooth = new Smooth(160, 120, 2);
		smooth.setSource(rgby.getSink());
		rgby.registerSuccessor(smooth);
		Blur blur = new Blur(160, 120);
		blur.setSource(smooth.getSink());
		smooth.registerSuccessor(blur);
		Segmentation segmentation = new Segmentation(160, 120, 10, 4, 160 * 120);
		segmentation.setSource(blur.getSink());
		blur.registerSuccessor(segmentation);
		Interconnections inter = new Interconnections(2);
		inter.setSource(segmentation.getSink());
		segmentation.registerSuccessor(inter);
		// Two camera steps are needed because a Smooth of 2 passes a label only after it has held
		// for two steps, as the stage test below shows.
		cam.step();
		cam.step();
		int[][][] boxes = segmentation.getSink();
		// Blur grows each region by one pixel into the white around it
		assertArrayEquals(new int[] {14, 29, 55, 85}, boxes[0][0]);
		assertArrayEquals(new int[] {94, 24, 140, 75}, boxes[2][0]);
		// -1 marks an unused slot: red has only one box, and green has none.
		assertEquals(-1, boxes[0][1][0]);
		assertEquals(-1, boxes[1][0][0]);
		// Red ends at x 55 and blue starts at 94, far beyond the tolerance of 2, so red's list of
		// touching boxes is empty.
		assertEquals(-1, inter.getSink()[0][0][2]);
		PGraphics g = pap.g;
		g.beginDraw();
		g.background(255);
		segmentation.show(pap, 0, 0);
		g.endDraw();
		assertEquals(pap.color(255, 0, 0), g.get(14, 50));
		assertEquals(pap.color(0, 0, 255), g.get(94, 50));
		// show draws outlines: the left edges at x 14 and x 94 take the box colours, while x 30
		// inside the red box stays white.
		assertEquals(pap.color(255), g.get(30, 50));

		// Red now reaches x 149 and blue starts at 150, so after halving and the blur the two
		// boxes overlap.
		picture(new int[] {30, 60, 120, 110}, new int[] {150, 50, 130, 100});
		cam.step();
		cam.step();
		int[] red = inter.getSink()[0][0]; // colour+1, area, then the touching (colour, box) pairs
		// Red, which is colour 0 with colour+1 = 1, touches colour 2, blue, box 0, and the list
		// ends at -1; the area in red[1] is not checked.
		assertArrayEquals(new int[] {1, 2, 0, -1}, new int[] {red[0], red[2], red[3], red[4]});
	}

	@Test
	public void androidCameraGivesThePixelsOfThePCCamera() throws Exception {
		picture(new int[] {30, 60, 80, 110}, new int[] {190, 50, 90, 100});
		CamPC pc = new CamPC(pap, 160, 120, 30);
		CamAndroid android = new CamAndroid(pap, 160, 120, 30);
		pc.step();
		android.step();
		android.step();
		// Index 80 * 160 / 2 + 30 is row 40, column 30 of the 160x120 frame, inside the red
		// rectangle, and the value there is its colour 220, 20, 20 with full alpha.
		assertEquals(0xFFDC1414, pc.getSink()[80 * 160 / 2 + 30]);
		assertArrayEquals(pc.getSink(), android.getSink());
	}

	@Test
	public void stagesClassifySmoothFillAndReduce() {
		int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x808080, 0x202020, 0xC03030};
		RGBY rgby = new RGBY(30);
		rgby.setSource(colours);
		rgby.step();
		// The pure colours get labels 1 to 4, grey and near-black get 0, and the reddish 0xC03030
		// counts as red.
		assertArrayEquals(new int[] {1, 2, 3, 4, 0, 0, 1}, rgby.getSink());

		int[] frame = {1, 0, 2, 0};
		Smooth smooth = new Smooth(2, 2, 2);
		smooth.setSource(frame);
		smooth.step();
		assertArrayEquals(new int[] {0, 0, 0, 0}, smooth.getSink());
		smooth.step();
		// With a Smooth of 2, the first step outputs zeros and only the second passes the frame.
		assertArrayEquals(frame, smooth.getSink());
		frame[2] = 3;
		smooth.step();
		// Pixel 2 changed from 2 to 3, so it drops to 0 until the new label has held for two
		// steps, while pixel 0 keeps its 1.
		assertArrayEquals(new int[] {1, 0, 0, 0}, smooth.getSink());

		// an empty pixel takes the label of at least two neighbours: the centre has two red and one blue
		int[] labels = {0, 1, 0, 1, 0, 0, 0, 0, 3};
		Blur blur = new Blur(3, 3);
		blur.setSource(labels);
		blur.step();
		// Pixel 0 has red on its right and below and becomes 1; pixel 2 has only one red
		// neighbour, at index 1, and stays 0.
		assertArrayEquals(new int[] {1, 1, 0, 1, 1, 0, 0, 0, 3}, blur.getSink());

		int[] big = new int[16];
		for (int i = 0; i < 16; i++) big[i] = i;
		ReduceResolution reduce = new ReduceResolution(4, 4, 2, 2);
		reduce.setSource(big);
		reduce.step();
		// 4x4 to 2x2 keeps the top-left pixel of each 2x2 block: 0, 2, 8 and 10.
		assertArrayEquals(new int[] {0, 2, 8, 10}, reduce.getSink());
	}

	@Test
	public void segmentationDropsBoxesOutsideItsSizesAndInterconnectionsUsesTolerance() {
		int[] labels = new int[12 * 12];
		// The area is (x1 - x0) * (y1 - y0), here (5 - 3) * (5 - 3).
		for (int y = 3; y <= 5; y++) for (int x = 3; x <= 5; x++) labels[y * 12 + x] = 1; // area 4
		labels[10 * 12 + 10] = 1; // a single pixel, area 0
		for (int y = 3; y <= 5; y++) for (int x = 7; x <= 9; x++) labels[y * 12 + x] = 2; // 2 columns from red
		Segmentation segmentation = new Segmentation(12, 12, 5, 1, 4);
		segmentation.setSource(labels);
		segmentation.step();
		int[][][] boxes = segmentation.getSink();
		assertArrayEquals(new int[] {3, 3, 5, 5}, boxes[0][0]);
		assertEquals(-1, boxes[0][1][0]);
		assertArrayEquals(new int[] {7, 3, 9, 5}, boxes[1][0]);
		Interconnections near = new Interconnections(2);
		near.setSource(boxes);
		near.step();
		Interconnections far = new Interconnections(1);
		far.setSource(boxes);
		far.step();
		// The gap from red's x1 = 5 to green's x0 = 7 is 2, which tolerance 2 accepts and
		// tolerance 1 rejects; the entries read colour+1 1, area 4, then green (colour 1), box 0.
		assertArrayEquals(new int[] {1, 4, 1, 0}, java.util.Arrays.copyOf(near.getSink()[0][0], 4));
		assertEquals(-1, far.getSink()[0][0][2]);
	}

	@Test
	public void aBoxInTheTopLeftCornerTouchesNoUnusedSlot() {
		int[] labels = new int[12 * 12];
		// A red box at coordinate 0 in both axes, with green 5 pixels away, beyond the tolerance
		// of 2.
		for (int y = 0; y <= 2; y++) for (int x = 0; x <= 2; x++) labels[y * 12 + x] = 1;
		for (int y = 7; y <= 9; y++) for (int x = 7; x <= 9; x++) labels[y * 12 + x] = 2;
		Segmentation segmentation = new Segmentation(12, 12, 5, 1, 4);
		segmentation.setSource(labels);
		segmentation.step();
		Interconnections inter = new Interconnections(2);
		inter.setSource(segmentation.getSink());
		inter.step();
		assertEquals(-1, inter.getSink()[0][0][2]);
	}
}
