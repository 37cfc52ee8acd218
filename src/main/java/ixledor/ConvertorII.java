/*
 * Abstract stage that fixes both iConvertor type parameters to int[] and leaves the methods to
 * subclasses.
 */
package ixledor;

//int[] ---> int[]
public abstract class ConvertorII implements iConvertor<int[],int[]>
{
abstract public void step();
abstract public void setSource(int[] source);
abstract public int[] getSink();
}
