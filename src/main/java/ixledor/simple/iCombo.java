/*
 * Contract for four-voice combos that can receive or transmit notes.
 */
package ixledor.simple;

public interface iCombo {
	public int[][] getMidiMinMax();
	public String[] getInstrumentNames();
	
	public void startAsReceiver();
	public void startAsTransmitter();
	
	public void play(int[] m);	
}
