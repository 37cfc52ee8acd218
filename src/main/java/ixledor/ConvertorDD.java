/*
 * Abstract stage that fixes both iConvertor type parameters to double[] and leaves all three
 * methods to subclasses.
 */
package ixledor;

//double[] ---> double[]
public abstract class ConvertorDD implements iConvertor<double[],double[]>
{
abstract public void step();
abstract public void setSource(double[] source);
abstract public double[] getSink();
}
