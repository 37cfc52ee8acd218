/*
 * Tests three algorithm helpers. LimitedPrimeFactors lists the numbers in a range built only from
 * given primes, the exponents of those primes, the nearest such number and the nearest quotient.
 * Gradus is scored against a memory of the last twelve notes. InsertionSort is checked for ints,
 * doubles and floats, up and down, by value and by index. The sorter is built for 10 entries but
 * used with 4, so results are cut to their first 4 entries before comparing.
 */
package ixledor.algorithms;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import ixledor.LimitedPrimeFactors;

public class AlgorithmsTest {

	@Test
	public void limitedPrimeFactorsFindNumbersPowersAndNearest() {
		LimitedPrimeFactors lpf = new LimitedPrimeFactors(1, 10, new int[] {2, 3});
		// Numbers from 1 to 10 with no prime factors other than 2 and 3.
		assertArrayEquals(new int[] {1, 2, 3, 4, 6, 8, 9}, lpf.getNumbers(1, 10, new int[] {2, 3}));
		// With 2, 3, 5 and 7 every number up to 10 qualifies.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, lpf.getNumbers2357(10));
		// 360 = 2^3 * 3^2 * 5, and 7 does not occur.
		assertArrayEquals(new int[] {3, 2, 1, 0}, lpf.findPotenciesOfPrimefactors(360, new int[] {2, 3, 5, 7}));
		assertEquals(6, lpf.getNearest(5)); // a tie goes to the larger
		assertEquals(0, lpf.getNearest(-3));
		// 7 lies between 6 and 8, and the tie goes to the larger, 8 = 2^3 * 3^0.
		assertArrayEquals(new int[] {3, 0}, lpf.getNearestAsPrimePotencies(7)); // 8
		assertArrayEquals(new int[] {8, 9}, lpf.getNearestQuotient(7, 8).clone());
		assertArrayEquals(new int[] {9, 8}, lpf.getNearestQuotient(8, 7).clone());
		// A LimitedPrimeFactors built with no arguments gives -1.
		assertEquals(-1, new LimitedPrimeFactors().getNearest(5));
	}

	@Test
	public void gradusScoresIntervalsAgainstTheLastTwelveNotes() {
		Gradus gradus = new Gradus();
		assertEquals(4, gradus.bestimmeDisso(60, 79), 0); // a fifth above the octave
		assertEquals(11, gradus.bestimmeDisso(61, 60), 0);
		assertEquals(0, gradus.bestimmeDisso(0, 60), 0);
		gradus.addMidi(61);
		for (int i = 0; i < 11; i++) gradus.addMidi(60);
		gradus.addMidi(0); // not kept
		assertEquals(10, gradus.disso(60)); // 11 for the semitone, at most 10
		assertEquals(1, gradus.geworfen(60)); // (-1 + 11 + 11*1) / 12
		gradus.addMidi(60); // the 61 is overwritten
		// Once only 60s are remembered, the score for 60 falls to 1.
		assertEquals(1, gradus.disso(60));
		// Note 0 scores 0 here, as in bestimmeDisso.
		assertEquals(0, gradus.disso(0));
	}

	@Test
	public void insertionSortSortsEveryTypeBothWays() {
		InsertionSort sort = new InsertionSort(10);
		int[] up = {3, 1, 0, 2}; // equal values in reverse input order
		int[] down = {2, 0, 3, 1};
		int[] i = {5, 2, 9, 2};
		assertArrayEquals(new int[] {2, 2, 5, 9}, Arrays.copyOf(sort.sort(i, 4), 4));
		assertArrayEquals(new int[] {9, 5, 2, 2}, Arrays.copyOf(sort.sortDown(i, 4), 4));
		// Sorting by index gives the same order for equal values, 3 before 1, both up and down,
		// for every element type.
		assertArrayEquals(up, Arrays.copyOf(sort.sortIndex(i, 4), 4));
		assertArrayEquals(down, Arrays.copyOf(sort.sortIndexDown(i, 4), 4));
		double[] d = {5, 2, 9, 2};
		assertArrayEquals(new double[] {2, 2, 5, 9}, Arrays.copyOf(sort.sort(d, 4), 4), 0);
		assertArrayEquals(new double[] {9, 5, 2, 2}, Arrays.copyOf(sort.sortDown(d, 4), 4), 0);
		assertArrayEquals(up, Arrays.copyOf(sort.sortIndex(d, 4), 4));
		assertArrayEquals(down, Arrays.copyOf(sort.sortIndexDown(d, 4), 4));
		float[] f = {5, 2, 9, 2};
		assertArrayEquals(new float[] {2, 2, 5, 9}, Arrays.copyOf(sort.sort(f, 4), 4), 0);
		assertArrayEquals(new float[] {9, 5, 2, 2}, Arrays.copyOf(sort.sortDown(f, 4), 4), 0);
		assertArrayEquals(up, Arrays.copyOf(sort.sortIndex(f, 4), 4));
		assertArrayEquals(down, Arrays.copyOf(sort.sortIndexDown(f, 4), 4));
	}
}
