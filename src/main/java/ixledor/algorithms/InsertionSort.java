/*
 * Sorts the first anz values of an int, double or float array by insertion, ascending or
 * descending, into work arrays made once in the constructor. Each call writes into the buffer for
 * its element type and returns that buffer or the shared index array, so the next call overwrites
 * the result and only slots below anz hold data.
 */
package ixledor.algorithms;

public class InsertionSort {

	/**
	 * Sorted ints; dx and fx do the same for double and float.
	 */
	int[] x;
	/**
	 * After a sortIndex call, holds the input position of each sorted value; all index variants
	 * share it.
	 */
	int[] index;
	double[] dx;
	float[] fx;

	/**
	 * anz passed to any method must not exceed maxanz, or the buffers overflow with an
	 * ArrayIndexOutOfBoundsException.
	 */
	public InsertionSort(int maxanz) {
		x = new int[maxanz];
		dx = new double[maxanz];
		fx = new float[maxanz];
		index = new int[maxanz];
	}

	/**
	 * Scans the sorted prefix for the first element not smaller than y[i], shifts the tail right
	 * by one and inserts there; with no such element y[i] is appended at slot i.
	 */
	public int[] sort(int[] y, int anz) {

		// Seeds the prefix with one element, so y needs at least one element even when anz is 0.
		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						// Walking down from i keeps each value from being overwritten before it
						// moves.
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

	public int[] sortIndex(int[] y, int anz) {

		x[0] = y[0];
		// Slot 0 must start as 0 to match x[0]; higher slots are set again when their value is
		// placed.
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				// The <= test puts a new value before equal ones, so ties come out with the later
				// input position first: y = {5, 3, 5} yields x = {3, 5, 5} and index = {1, 2, 0}.
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	/**
	 * Largest-first sortIndex: the >= test inserts before the first element not larger than y[i],
	 * and ties list the later position first.
	 */
	public int[] sortIndexDown(int[] y, int anz) {

		x[0] = y[0];
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	/**
	 * Descending counterpart of sort, filling the int buffer largest first.
	 */
	public int[] sortDown(int[] y, int anz) {

		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

	public double[] sort(double[] y, int anz) {

		// Local alias so the body matches the int version while writing into the double buffer.
		double[] x = this.dx;
		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

	public int[] sortIndex(double[] y, int anz) {

		double[] x = this.dx;
		x[0] = y[0];
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	public int[] sortIndexDown(double[] y, int anz) {

		double[] x = this.dx;
		x[0] = y[0];
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	/**
	 * Uses dx, so it replaces any result from the other double methods.
	 */
	public double[] sortDown(double[] y, int anz) {

		double[] x = this.dx;
		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

	public float[] sort(float[] y, int anz) {

		float[] x = this.fx;
		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

	public int[] sortIndex(float[] y, int anz) {

		float[] x = this.fx;
		x[0] = y[0];
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] <= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	public int[] sortIndexDown(float[] y, int anz) {

		float[] x = this.fx;
		x[0] = y[0];
		for (int i = 0; i < anz; i++)
			index[i] = i;
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
						index[t] = index[t - 1];
					}
					x[k] = y[i];
					index[k] = i;
					found = true;
				}
			}
			if (!found) {
				x[i] = y[i];
				index[i] = i;
			}
		}
		return index;
	}

	/**
	 * Returns fx itself, whose slots from anz on keep older data.
	 */
	public float[] sortDown(float[] y, int anz) {

		float[] x = this.fx;
		x[0] = y[0];
		for (int i = 1; i < anz; i++) {
			boolean found = false;
			for (int k = 0; k < i && !found; k++) {
				if (y[i] >= x[k])
				{
					// first move higher indices than k one further
					for (int t = i; t > k; t--) {
						x[t] = x[t - 1];
					}
					x[k] = y[i];
					found = true;
				}
			}
			if (!found)
				x[i] = y[i];
		}
		return x;
	}

}
