package ixledor;

public class Sinus extends Instrument
{
	double dV=100000;//Rampenlänge zum Hoch- und Runterfahren der Lautstärke
	double dF=20000;//Rampenlänge zum Hoch- und Runterfahren der Frequenz, wenn notenweise Glissando gespielt wird
	double frequency;
	double frequency_new;
	double T;
	double t, dt;
	int sr;
	int midi,midi_old;
	double[] volume,volume_new; //temporäres Lautstärkearray und vorgegebenes Lautstärkearray
	double[] channel;		//Kanalpuffer
	long end_time;//Endzeitpunkt in ms (System.currentTimeMillis())

	int number_of_channels;
	boolean NEW=false;
	private double GAIN=10000;
	public Sinus(int number_of_channels, int sample_rate)
	{
		this.number_of_channels=number_of_channels;
		frequency=0;
		frequency_new=0;
		T=0;
		t=0;
		sr=sample_rate;
		dt=1.0/sr;
		midi=0;midi_old=0;
		end_time=0;				
		volume=new double[number_of_channels];
		channel=new double[number_of_channels];
	}
		
	int INDEX=0;
	
	/**
	 * Called once per sample; t advances by 1/sample_rate.
	 */
	public void step()
	{
		// Fraction of the current period times T; the period's last sample is the one within dt of
		// T.
		double t_phase = (t * frequency - Math.floor(t * frequency)) * T;//Position innerhalb der aktuellen Periode
		// With no note T is 0, so t_phase is 0 and this holds, letting a pending note start on the
		// next sample.
		if (t_phase >= T - dt && t_phase <= T)//am Ende
		{
			if(NEW)//Wechsel nur am Periodenende, sonst wird Krach produziert.
			{
				if(midi>0)
				{
					frequency=Utilities.midi2Frequency(midi);			
					frequency_new=frequency;
					T=1/frequency;
				}
				else
				{
					frequency=0;			
					frequency_new=0;
					T=0;
				}
				midi_old=midi;
				for(int i = 0; i < volume.length; i++)volume[i] = volume_new[i];
				NEW=false;
			}
			else//Wenn Instrument nicht mehr spielt
			{				
				if(System.currentTimeMillis()>end_time)//Endzeitpunkt überschritten
				{
					midi=0;midi_old=midi;
					T=0;frequency=0;frequency_new=0;			
				}					
			}
		}
		
		double amp=GAIN*Math.sin(2 * Math.PI * frequency * t);
		for(int i=0;i<volume.length;i++)channel[i]=volume[i]*amp;				
		//Lautstärke rampenförmig an volume_new angleichen
		if(volume_new!=null)
		{
			for(int i=0;i<volume.length;i++)
			{
				if(volume[i]<volume_new[i])
				{
					// The ramp moves dV/sr per sample, e.g. 100000/44100 is about 2.27.
					volume[i]+=dV/sr;
					if(volume[i]>volume_new[i])volume[i]=volume_new[i];
				}	
				if(volume[i]>volume_new[i])
				{
					volume[i]-=dV/sr;
					if(volume[i]<volume_new[i])volume[i]=volume_new[i];	
				}						
			}
		}	
		t+=dt;
	}
	
	public int getMidimin(){return(0);}
	public int getMidimax(){return(127);}
	public void play(int midi)
	{			
		midi_old=this.midi;
		this.midi=midi;			
		// No timeout; only stop ends the note.
		end_time=Long.MAX_VALUE;//spielt, bis stop() kommt
		NEW=true;
	}	
	public void stop(int fade_out_ms)
	{
		midi_old=midi;
		midi=0;
		end_time=System.currentTimeMillis();//Endzeitpunkt ist die aktuelle Systemzeit
		NEW=true;
	}
		
	public double[] getSink()
	{
		return(channel);
	}
	public void registerSuccessor(iConvertor successor)
	{
		// Source without successor
	}

	
	public void setSource(double volume[])
	{
		volume_new=volume;
	}

}
