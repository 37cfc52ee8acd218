/*
 * Interleaves multichannel double sample buffers into one short array. step can run on the
 * caller's thread or from an executor through run, and it steps the successor after filling.
 */
package ixledor;

public class Channel2Buffer implements iConvertor<double[][], short[]>, Runnable
{
iConvertor successor;
private int number_of_channels;
private int buffsize;
private int sr;
public  short[] sink_data;
public  double[][] source_data;


public void setSource(double[][] source_data)
{
	this.source_data=source_data;
}

public short[] getSink()
{
	return sink_data;
}

public Channel2Buffer(int sr,int buffsize,int number_of_channels)
{
	this.number_of_channels=number_of_channels;
	// With an unsupported count the constructor returns before allocating sink_data, leaving it
	// null.
	if((number_of_channels!=2 && number_of_channels!=4 && number_of_channels!=6 && number_of_channels!=8))
	{
		System.out.println("Only the configuration of 2,4,6 or 8 audio channels is supported.");
		System.out.println("The configuration of the soundcard will be aborted.");
		return;
	}
	this.sr=sr;
	this.buffsize=buffsize;		
	sink_data=new short[buffsize*number_of_channels];
}

public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

public void step()
{
	if(source_data!=null)
	for(int k=0;k<number_of_channels;k++)	
		for(int i=0;i<buffsize;i++)
			{
			// Frame-major layout: with 2 channels, sample 3 of channel 1 lands at index 7. The
			// cast drops the fraction.
			sink_data[i*number_of_channels+k]=(short)(source_data[k][i]);	
			}											
	if(successor!=null)successor.step();
}


public void run() 
{ 
 step();
}

}
