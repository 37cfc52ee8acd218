/*
 * Mixes several instruments into per-channel double buffers on its own timer thread. The
 * constructor schedules run once per buffer duration. Each step sums the instrument sink arrays
 * captured by setSource into sink_data, then steps the successor. Until setSource is called, step
 * only forwards to the successor.
 */
package ixledor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Instruments2Channel implements iConvertor<Instrument[],double[][]>,Runnable
{
iConvertor successor;
private double[][] sink_data;
private Instrument[] inst;
private volatile double[][] source_data;
private ScheduledExecutorService schedExecService;
private int buffsize;
private int sr;
private int number_of_channels;


public double[][] getSink()
{
	return sink_data;
}

public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

public void setSource(Instrument[] inst)
{
	double[][] source_data=new double[inst.length][];
	for(int i=0;i<source_data.length;i++)
	source_data[i]=inst[i].getSink();	
	this.inst=inst;
	this.source_data=source_data; // last, so the timer's step sees it only when filled
}

public Instruments2Channel(int sr,int buffsize,int number_of_channels)
{
	this.number_of_channels=number_of_channels;
	this.sr=sr;
	this.buffsize=buffsize;		

	// An unsupported channel count returns before sink_data exists and before any timer starts.
	if((number_of_channels!=2 && number_of_channels!=4 && number_of_channels!=6 && number_of_channels!=8))
	{
		System.out.println("Only the configuration of 2,4,6 or 8 audio channels is supported.");
		System.out.println("The configuration of the soundcard will be aborted.");
		return;
	}

	
	sink_data=new double[number_of_channels][buffsize];
    schedExecService = Executors.newSingleThreadScheduledExecutor();
	// Buffer duration in nanoseconds: 512 samples at 44100 Hz give 11609977 ns.
	long period=(buffsize*1000000000L)/sr;
	schedExecService.scheduleAtFixedRate(this, 0, period,TimeUnit.NANOSECONDS);
}



public void step()
{
	if(source_data!=null)
	{
		for(int i=0;i<buffsize;i++)
		{
			// The first instrument overwrites the previous buffer. Channel k reads entry k of its
			// sink array, and the instrument is stepped between sample positions.
			for(int k=0;k<number_of_channels;k++)
				sink_data[k][i]=source_data[0][k];	
			inst[0].step();
		}
			
		// Later instruments are added on top, so the buffer holds the sum of all of them.
		for(int NR=1;NR<source_data.length;NR++)
		for(int i=0;i<buffsize;i++)
		{
			for(int k=0;k<number_of_channels;k++)
				sink_data[k][i]+=source_data[NR][k];	
			inst[NR].step();
		}
	}
	
	if(successor!=null)successor.step();
}


public void run() 
{ 
 step();
}
}
