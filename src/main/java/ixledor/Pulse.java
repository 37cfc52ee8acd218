/*
 * Drives a chain from a timer. A single-thread scheduled executor runs step at a fixed period, and
 * each run steps the successor and then updates sink_data with elapsed ms, the period in ms and a
 * tick count. The period changes through updateDT, or through setSource with a new value, which
 * step notices and reschedules on.
 */
package ixledor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Pulse implements iConvertor<long[],long[]>,Runnable
{
iConvertor successor;
private long start_time_ms=0;
private long[] source_data;
private long[] sink_data;
private ScheduledExecutorService schedExecService;
private ScheduledFuture<?> schedule; // the running schedule, cancelled when a new period starts

public long[] getSink()
{
	return sink_data;
}

public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

public void setSource(long[] dt_ms)
{
	source_data=dt_ms;
}

public void updateDT(long dt_ms)
{
	sink_data[1]=dt_ms;
	source_data[0]=dt_ms;
	// Cancelling without interrupting lets a running step finish. sink_data[1] is set first so
	// that step does not reschedule a second time.
	schedule.cancel(false);
	schedule=schedExecService.scheduleAtFixedRate(this, 0, dt_ms,TimeUnit.MILLISECONDS);
}

private void initialize(long dt_ms)
{
	start_time_ms=System.currentTimeMillis();
	sink_data=new long[3];
	sink_data[0]=0;
	sink_data[1]=dt_ms; //interval between pulses in ms
	sink_data[2]=0;    //counts ticks from start as an integer value
	source_data=new long[1];
	source_data[0]=dt_ms;	
}

public Pulse(long dt_ms)
{
	initialize(dt_ms);
    schedExecService = Executors.newSingleThreadScheduledExecutor();
	schedule=schedExecService.scheduleAtFixedRate(this, 0, dt_ms,TimeUnit.MILLISECONDS);	
}
public Pulse(int sample_rate,int buffsize)
{
	long period=(buffsize*1000000000L)/sample_rate;
	// The stored interval is truncated to whole ms: 512 samples at 44100 Hz run every 11609977 ns
	// but record 11.
	initialize(period/1000000L);
    schedExecService = Executors.newSingleThreadScheduledExecutor();
	schedule=schedExecService.scheduleAtFixedRate(this, 0, period,TimeUnit.NANOSECONDS);
}




public void step()
{
	if(source_data!=null && source_data[0]!=sink_data[1]) //Resetting of rate ?
	{
		sink_data[1]=source_data[0];
		schedule.cancel(false);
		schedule=schedExecService.scheduleAtFixedRate(this, 0, sink_data[1],TimeUnit.MILLISECONDS);
	}
	// The successor runs before the time and tick fields update, so on the first run it sees 0 ms
	// and 0 ticks.
	if(successor!=null)successor.step();
    sink_data[0]=System.currentTimeMillis()-start_time_ms;
    sink_data[2]++;
}

public void run() 
{ 
 step();
}

public long get_t_ms(){return sink_data[0];}
public long get_dt_ms(){return sink_data[1];}
public long get_t_ticks(){return sink_data[2];}

}
