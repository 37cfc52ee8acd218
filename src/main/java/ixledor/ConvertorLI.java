/*
 * Abstract stage that takes long[] input and yields int[] output, with every method left to
 * subclasses.
 */
package ixledor;

//long[] ---> int[]
public abstract class ConvertorLI implements iConvertor<long[],int[]>
{
abstract public void step();
abstract public void setSource(long[] source);
abstract public int[] getSink();
}
