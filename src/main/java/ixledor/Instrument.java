/*
 * Abstract double-buffer stage that is played by MIDI note number within a reported range and
 * stopped with a fade-out given in milliseconds.
 */
package ixledor;

public abstract class Instrument implements iConvertor<double[],double[]>
{
public abstract int getMidimin(); 
public abstract int getMidimax();
public abstract void play(int midi);
public abstract void stop(int fade_out_ms);
}
