/*
 * Sends short sample data to the sound hardware through a backend chosen once in the constructor,
 * the PC one or the Android one as Utilities.isAndroid reports. setSource and step are passed on
 * to that backend, and getSink exposes the backend's byte buffer. The backend exists only after
 * construction, so setSource forwards nothing before it.
 */
package ixledor;

import ixledor.wrapper.SndAndroid;
import ixledor.wrapper.SndPC;

/**
 * Gibt die short[]-Daten über die Soundkarte aus (PC oder Android)
 */
public class Soundcard implements iConvertor<short[],byte[]>
{
	private int sr=44100;
	private int buffsize=512;
	private byte [] bytepuffer;
	int number_of_channels;
	
	short[]source_data;
	public void setSource(short[]source_data)
	{
		this.source_data=source_data;
		// The source array is passed on to whichever backend exists, so the backend reads the same
		// array the caller later fills.
		if (!isAndroid&&sndpc!=null)sndpc.setSource(this.source_data);
		else if (isAndroid&&sndandroid!=null)sndandroid.setSource(this.source_data);
	}
	public void registerSuccessor(iConvertor successor){}
	
	public byte[]getSink(){return bytepuffer;}
	
	
	boolean isAndroid;
	SndPC sndpc=null;
	SndAndroid sndandroid=null;
	
	public Soundcard(int sample_rate, int buffer_size,int number_of_channels)
	{
		this.number_of_channels=number_of_channels;
		this.sr=sample_rate;
		this.buffsize=buffer_size;
		isAndroid = Utilities.isAndroid();
		if (isAndroid)
		{
			sndandroid = new SndAndroid(sample_rate, buffer_size);
			// The sink is the backend's own byte array, not a copy made here.
			if(sndandroid!=null)bytepuffer=sndandroid.getSink();
			else System.out.println("Android mode. Error in class Soundcard. Could not initialize soundcard.");
		}
		else
		{
			sndpc = new SndPC(sample_rate, buffer_size,number_of_channels);
			if(sndpc!=null)bytepuffer=sndpc.getSink();
			else System.out.println("PC mode. Error in class Soundcard. Could not initialize soundcard.");
		}
	}
	
	public void step()
	{
		// Plays the current source data by delegating to the active backend; nothing happens when
		// neither backend exists.
		if (isAndroid&&sndandroid!=null)sndandroid.step();
		else if(!isAndroid&&sndpc!=null)sndpc.step();
	}
}
