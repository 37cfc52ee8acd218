/*
 * Reorders channels. On setSource each output channel i becomes a reference to source channel
 * map[i], so a map of {1,0} swaps the stereo sides. step only passes control to the successor.
 */
package ixledor;

public class ChannelMapper implements iConvertor<double[][],double[][]>
{
iConvertor successor;
private int[] map;
private double[][] sink_data;
private double [][] source_data;



private void doMapping()
{
	if(sink_data==null || sink_data.length!=source_data.length)sink_data=new double[source_data.length][];
	for(int i=0;i<source_data.length;i++)
	sink_data[i]=source_data[map[i]];		
}


public double[][] getSink()
{
	return sink_data;
}

public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

public void setSource(double[][] source_data)
{
	this.source_data=source_data;	
	doMapping();
}

public void step()
{	
	if(successor!=null)successor.step();
}

public ChannelMapper(int[] map)
{
	this.map=map;
}

}
