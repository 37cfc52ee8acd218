/*
 * Tests Pulse as a clock that drives RungeKuttaIntegrator through the successor registration,
 * solving dy/dt = -y from y = 1. Its exact solution e^-t lets the integrated value be checked
 * against the clock's own time. The second test feeds a fixed source time and a stub successor,
 * checking that a step reaches the target time and hands on to the successor.
 */
package ixledor;

import static org.junit.Assert.*;

import org.junit.Test;

public class PulseTest {

	iModel decay = new iModel() {
		public int getNumberOfEquations() {
			return 1;
		}

		// The decay model y' = -y, whose solution from 1 is e^-t.
		public double[] calculateRightSide(double[] y, double t) {
			return new double[] {-y[0]};
		}
	};

	@Test
	public void pulseTicksAndDrivesTheIntegrator() throws Exception {
		Pulse pulse = new Pulse(10);
		RungeKuttaIntegrator rk = new RungeKuttaIntegrator(0, 0.001, decay, new double[] {1});
		rk.setSource(pulse.getSink());
		pulse.registerSuccessor(rk);
		Thread.sleep(1000);
		long ticks = pulse.get_t_ticks();
		double y = rk.getSink()[0];
		// Milliseconds are turned into seconds to compare with e^-t.
		double t = pulse.get_t_ms() * 0.001;
		// A 10 ms period gives about 100 ticks in a second, and the range allows for scheduling
		// delays.
		assertTrue("ticks: " + ticks, ticks >= 80 && ticks <= 110);
		assertEquals(Math.exp(-t), y, 0.03);
	}

	@Test
	public void integratorReachesTheSourceTimeAndStepsItsSuccessor() {
		RungeKuttaIntegrator rk = new RungeKuttaIntegrator(0, 0.001, decay, new double[] {1});
		// A source time of 1000 ms means t = 1 s, where e^-1 is about 0.368.
		long[] t = {1000};
		rk.setSource(t);
		final double[] seen = new double[1];
		ConvertorDD copy = new ConvertorDD() {
			double[] source;
			public void setSource(double[] source) { this.source = source; }
			public double[] getSink() { return seen; }
			public void registerSuccessor(iConvertor successor) {}
			// The stub copies the first value on step, so the test can see that the integrator
			// stepped its successor after integrating.
			public void step() { seen[0] = source[0]; }
		};
		copy.setSource(rk.getSink());
		rk.registerSuccessor(copy);
		rk.step();
		assertEquals(Math.exp(-1), rk.getSink()[0], 1e-3);
		assertEquals(rk.getSink()[0], seen[0], 0);
		rk.step();
		// A second step with the same source time leaves the value as it is.
		assertEquals(Math.exp(-1), rk.getSink()[0], 1e-3);
	}
}
