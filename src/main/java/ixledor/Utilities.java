/*
 * Static helpers that share no state: pitch and frequency conversion, a platform check, an
 * 8-neighbour table for row-major images and square-cell grid layout. Every grid function derives
 * its cell positions from optimalGridXoffYoffEdge. That keeps drawing in showGrid and
 * showStringGrid and hit testing in indexOfOptimalGrid in agreement for the same cols, rows and
 * rectangle.
 */
package ixledor;

import processing.core.PApplet;

/**
 * Static helpers: pitch conversion, the platform, pixel neighbours and a grid of square cells
 * centred in a rectangle, as used for on-screen keyboards and text.
 */
public class Utilities {

	/**
	 * Nearest MIDI note of a frequency, A4 = 440 Hz = note 69.
	 */
	public static int freq2mid(int frequency) {
		// The 440.0 keeps the division in floating point; for example, 880 Hz gives 69 + 12 * 1 =
		// 81.
		return (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
	}

	/**
	 * Frequency in Hz of a MIDI note; fractional notes tune in between, 0.01 being one cent.
	 */
	public static double midi2Frequency(double midi) {
		// Example: note 60 gives 440 * 2^(-9/12), about 261.63 Hz.
		return 440.0 * Math.pow(2, (midi - 69) / 12.0);
	}

	/**
	 * True only on an Android VM, whatever classes the class path holds.
	 */
	public static boolean isAndroid() {
		// Calling equals on the literal makes a missing property give false instead of an
		// exception.
		return "Dalvik".equals(System.getProperty("java.vm.name"));
	}

	public static int iabs(int x) {
		// Integer.MIN_VALUE has no positive counterpart in int and comes back unchanged.
		return x < 0 ? -x : x;
	}

	/**
	 * For every pixel the indices of its eight neighbours: left, up, right, down, then the
	 * diagonals up left, down left, up right, down right; -1 outside the image.
	 */
	public static int[][] findDirectNeighbours8(int width, int height) {
		// Pixel (k, i) has index i * width + k, and each row of nb holds its eight neighbour
		// indices in the order of d.
		int[][] nb = new int[width * height][8];
		int[][] d = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
		for (int i = 0; i < height; i++) {
			for (int k = 0; k < width; k++) {
				for (int p = 0; p < d.length; p++) {
					int x = k + d[p][0];
					int y = i + d[p][1];
					// Example with width 3 and height 2: pixel 0 gets left -1, up -1, right 1,
					// down 3, and -1 for every diagonal except down right, which is 4.
					nb[i * width + k][p] = (x >= 0 && x < width && y >= 0 && y < height) ? y * width + x : -1;
				}
			}
		}
		return nb;
	}

	/**
	 * The largest square cells of a cols x rows grid, the grid centred in the rectangle x, y, w, h:
	 * {xoff, yoff, edge}.
	 */
	public static float[] optimalGridXoffYoffEdge(int cols, int rows, float x, float y, float w, float h) {
		// The smaller of the two fits decides the edge, and the leftover space on the other axis
		// is split evenly on both sides; for example, 4 x 2 cells in 100 x 40 give edge min(25,
		// 20) = 20, xoff x + 10 and yoff y.
		float edge = Math.min(w / cols, h / rows);
		return new float[] {x + (w - cols * edge) / 2, y + (h - rows * edge) / 2, edge};
	}

	public static void showGrid(PApplet pap, int cols, int rows, float x, float y, float w, float h) {
		float[] xye = optimalGridXoffYoffEdge(cols, rows, x, y, w, h);
		// The <= draws cols + 1 vertical lines, so the outer border is included; the loop over
		// rows does the same for horizontal lines.
		for (int c = 0; c <= cols; c++) {
			pap.line(xye[0] + c * xye[2], xye[1], xye[0] + c * xye[2], xye[1] + rows * xye[2]);
		}
		for (int r = 0; r <= rows; r++) {
			pap.line(xye[0], xye[1] + r * xye[2], xye[0] + cols * xye[2], xye[1] + r * xye[2]);
		}
	}

	/**
	 * Character c of string r is drawn centred in cell (r, c), in a size that fits the cell; the
	 * text size is kept, and the alignment is left on LEFT, BASELINE.
	 */
	public static void showStringGrid(PApplet pap, String[] rows, float x, float y, float w, float h) {
		// The longest string sets the column count, so shorter strings leave their trailing cells
		// empty.
		int cols = 0;
		for (int r = 0; r < rows.length; r++) {
			cols = Math.max(cols, rows[r].length());
		}
		float[] xye = optimalGridXoffYoffEdge(cols, rows.length, x, y, w, h);
		// The current text size is saved here and restored at the end, because setTextSize changes
		// it for the whole sketch.
		float size = pap.g.textSize;
		setTextSize(pap, 0.8f * xye[2]);
		pap.textAlign(PApplet.CENTER, PApplet.CENTER);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				// With CENTER, CENTER alignment, (c + 0.5) * edge puts each character at the
				// centre of its cell.
				pap.text(rows[r].charAt(c), xye[0] + (c + 0.5f) * xye[2], xye[1] + (r + 0.5f) * xye[2]);
			}
		}
		pap.textAlign(PApplet.LEFT, PApplet.BASELINE);
		pap.textSize(size);
	}

	/**
	 * row*cols+col of the cell under the point, -1 where the point lies in no cell.
	 */
	public static int indexOfOptimalGrid(int cols, int rows, float x, float y, float w, float h, float px, float py) {
		float[] xye = optimalGridXoffYoffEdge(cols, rows, x, y, w, h);
		// floor, unlike an int cast, sends a point just left of or above the grid to -1 and not to
		// 0; for example, -0.5 cells becomes -1 and is rejected below.
		int col = (int) Math.floor((px - xye[0]) / xye[2]);
		int row = (int) Math.floor((py - xye[1]) / xye[2]);
		if (col < 0 || col >= cols || row < 0 || row >= rows) {
			return -1;
		}
		return row * cols + col;
	}

	public static void setTextSize(PApplet pap, float size) {
		pap.textSize(size);
	}

	/**
	 * A line weight that stays thin beside text of the given size.
	 */
	public static float getGoodStrokeWeight(float size) {
		// For example, size 60 gives 2, and any size up to 30 gives the minimum of 1.
		return Math.max(1, size / 30);
	}
}
