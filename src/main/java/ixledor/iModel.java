/*
 * Returns a vector computed from state y and time t.
 */
package ixledor;

public interface iModel {
	public int getNumberOfEquations();
	public double[] calculateRightSide(double[] y, double t);
}
