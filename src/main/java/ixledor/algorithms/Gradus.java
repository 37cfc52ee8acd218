/*
 * Scores how a note clashes with recent notes: a table gives each interval modulo 12 a weight,
 * addMidi keeps the last 12 positive notes in a ring, and disso and geworfen return the highest or
 * the mean weight against them, clamped to 0..10.
 */
package ixledor.algorithms;

public class Gradus {
	int[][]intervalle = new int[][]{
		// Quart  Quint Okt
		 {0 		,0		,0},	// 0
		 {4			,1		,1},
		 {3			,2		,0},
		 {1			,1		,1},
		 {2			,0		,1},	// 4
		 {2			,1		,0},
		 {5			,2		,1},
		 {1			,1		,0},
		 {3			,0		,1},	// 8
		 {0			,1		,1},
		 {0			,2		,1},
		 {3			,1		,1}
	};
	int[]grad = new int[intervalle.length];
	public Gradus(){
		for (int i=0;i<grad.length;i++){
			// Weight is 1 + first column + 2 * second + 4 * third, so row 6 gives 1 + 5 + 4 + 4 =
			// 14.
			grad[i] = 1+intervalle[i][0]*1+intervalle[i][1]*2+intervalle[i][2]*4;
			System.out.println("gradus suivitatis for intervall "+i+" is: "+grad[i]);
		}
	}
	public double bestimmeDisso(int ma,int mb){
		if (ma>0 && mb>0){
			int diff = ma-mb;
			if (diff<0) diff = -diff;
			// Absolute difference folded into one octave, so 60 and 79 give 19 % 12 = 7.
			diff = diff%12;
			return grad[diff];
		} else return 0;
	}
	int[]MIDI = new int[12];
	int inxMIDI = 0;
	public void addMidi(int m){
		if (m>0) {
			MIDI[inxMIDI] = m;
			inxMIDI++;
			inxMIDI %= MIDI.length;
		}
	}
	public int disso(int m){
		if (m==0) return 0;
		int maxd=-1;
		for (int i=0;i<MIDI.length;i++){
			if ((int)bestimmeDisso(m,MIDI[i])>=maxd)maxd=(int)bestimmeDisso(m,MIDI[i]);
		}
		if (maxd<0)maxd=0;
		if (maxd>10)maxd=10;
		return maxd;
	}
	public int geworfen(int m){
		if (m==0) return 0;
		int maxd=0;
		int anz=0;
		for (int i=0;i<MIDI.length;i++){
			if (MIDI[i]>0)
			{
				maxd+=(int)bestimmeDisso(m,MIDI[i]);
				anz++;
			}
		}
		if (anz>0)maxd/=anz;
		if (maxd<0)maxd=0;
		if (maxd>10)maxd=10;
		return maxd;
	}
}
