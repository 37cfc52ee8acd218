package ixledor;

public class RotateVolume implements iConvertor<double[],double[]>
{
	private double[]source_data={0,0,0};
	private double phi_old=Double.NaN;//wird in step() mit dem neuen Winkel überschrieben
	private double x_old=0;
	private double y_old=0;
	private double[]sink_data;
	private double[]volume;
	/**
	 * Liefert die berechneten Lautstärken pro Lautsprecher
	 */
	public double[] getSink()
	{
		return(sink_data);
	}
	/**
	 * Kein Nachfolger
	 */
	public void registerSuccessor(iConvertor successor)
	{
	}
	/**
	 * phi [0,2π] winkel, über den das Audio rotiert werden soll
	 * x [-1,1] Richtung nach vorne der Hörer
	 * y [-1,1] Richtung links/rechts der Hörer. y=1 für rechts.
	 */
	public void setSource(double[] phi_rad)
	{
		this.source_data=phi_rad;
	}

	public RotateVolume(double[]volume)
	{		
		this.volume=volume;
		sink_data=new double[volume.length];
	}
	/**
	 * Es wird einfach extraLautstaerke mal der Originallautstärke auf die Kanäle der neuen Vorteilung aufaddiert
	 * Abstand wird wie Entfernung gesehen die 2 abzieht: gain=(2-sqrt(xp-x)^2+(yp-y)^2))^2
	 */
	@Override
	public void step()
	{
		if(source_data[0]!=phi_old||source_data[1]!=x_old||source_data[2]!=y_old)//RotateVolume muss nur arbeiten, wenn sich einer der 3 Parameter geändert hat
		{								
			// phi_old starts as NaN, which equals no angle, so the first step always computes.
			phi_old=source_data[0];
			x_old=source_data[1];
			y_old=source_data[2];
			
			double delta_phi=2*Math.PI/volume.length;
			for(int i=0;i<sink_data.length;i++)
			{
				double beta_loudspeaker=i*2*Math.PI/volume.length;
				double new_gain=0;
				for(int k=0;k<volume.length;k++)
				{
					double beta_source=phi_old+k*2*Math.PI/volume.length;
					// Folds the angle into [0,2π] so it can be compared with the loudspeaker
					// angles.
					if(beta_source<0)
					{
						double anz=Math.ceil(-beta_source/(2*Math.PI));
						beta_source+=2*Math.PI*anz;
					}
					if(beta_source>2*Math.PI)
					{
						double anz=Math.floor(+beta_source/(2*Math.PI));
						beta_source-=2*Math.PI*anz;
					}
					double diff=Math.abs(beta_source-beta_loudspeaker);
					//können um 0 herum schon zwei dabei sein, die sonst bei 360° rausgefiltert worden wären
					double diff2=Math.abs(beta_source-2*Math.PI-beta_loudspeaker);
					// Takes the shorter way round the circle, so a source just below 2π still
					// reaches the loudspeaker at 0.
					if(diff2<diff)diff=diff2;
					if(diff<=delta_phi)//Wenn in diesem Winkel überhaupt ein Wert liegt
					{
						double xp=Math.cos(beta_source);
						double yp=Math.sin(beta_source);
						double gdist=Math.sqrt((x_old-xp)*(x_old-xp)+(y_old-yp)*(y_old-yp));
						// A listener at the centre gives gdist 1 and gain 1; at (1,0), a source at
						// angle 0 gets 4 and one at π gets 0.
						double extra_gain=((2-gdist)*(2-gdist));
						new_gain+=extra_gain*(volume[k]*(1-diff/delta_phi));					
					}
				}
				sink_data[i]=new_gain;
			}
		}
	}
}
