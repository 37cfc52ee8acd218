/*
 * Records and draws a scrolling history of active MIDI notes. Whenever any note in the array from
 * setSource is nonzero, step stores a timestamped 128-entry copy and drops expired copies. draw
 * paints the last twelve seconds with the newest at the right, and nonzero note values index the
 * COL colour table. It ends a chain: successors are ignored and getSink returns null.
 */
package ixledor;

import java.util.ArrayList;

import processing.core.PApplet;

public class PianoRoll extends ConvertorII
{


int[] MIDIPLAYED;
ArrayList<int[]>  roll=new ArrayList<int[]>();
ArrayList<long[]> timestamp=new ArrayList<long[]>();
//[0] t 
float edge;
long start_time;
long t_min;
long t_max;
long t_view=12000;
float xoff;
float yoff;
float pwidth;
float pheight;
PApplet pap;

int[][] COL;


public PianoRoll(PApplet pap,float xoff,float yoff,float pwidth,float pheight,int[][] COL)
{
this.COL=COL;
this.pap=pap;
this.yoff=yoff;
this.xoff=xoff;
this.pwidth=pwidth;
this.pheight=pheight;
this.edge=pheight/128;		
this.start_time=System.currentTimeMillis();
this.t_max=start_time;
this.t_min=start_time-t_view;
}

public void clear()
{
	roll.clear();
	timestamp.clear();
}

public void removeExpiredEvents()
{
    boolean found=true;
    while(found==true)
    {
        found=false;   
		// Removes one expired snapshot per scan and then rescans, keeping roll and timestamp
		// aligned index for index.
		for(int i=0;i<roll.size();i++)
		if(timestamp.get(i)[0]<t_min){timestamp.remove(i);roll.remove(i);found=true;break;}
    }
    
}

@Override
public void step()
{
	boolean voll=false;
	for(int i=0;i<MIDIPLAYED.length;i++){
	if(MIDIPLAYED[i]>0){voll=true;break;}}
	removeExpiredEvents();
	if(voll)
	{
	long t_akt=System.currentTimeMillis();
	int[] mm=new int[128];
	for(int i=0;i<MIDIPLAYED.length;i++)mm[i]=MIDIPLAYED[i];		
	roll.add(mm);
	timestamp.add(new long[]{t_akt});
	t_max=t_akt;
	t_min=t_max-t_view;
	}
}



public void setSource(int[] MIDIPLAYED)
{
this.MIDIPLAYED=MIDIPLAYED;	
}

public void registerSuccessor(iConvertor conv)
{
	
}



public int[] getSink()
{
	return null;
}


public void draw()
{
	long t_akt=System.currentTimeMillis();
	t_max=t_akt;
	t_min=t_max-t_view;
	pap.noStroke();
	pap.fill(70);
	pap.rect(xoff,yoff,pwidth,pheight);

	for(int i=0;i<roll.size();i++)
	{
		// The drawn x works out to xoff plus the snapshot's share of the window, so with pwidth
		// 600 a snapshot from 6000 ms ago lands near xoff+300.
		float xx=pwidth-pwidth*(timestamp.get(i)[0]-t_min)/(t_max-t_min+1);
		if(i>=roll.size())break;
		int[] mi=roll.get(i);
		pap.noStroke();
		for(int k=0;k<mi.length;k++)
        if(mi[k]>0)
		{
			pap.fill(COL[mi[k]][0],COL[mi[k]][1],COL[mi[k]][2]);			
			pap.rect(xoff+pwidth-xx,yoff+pheight-pheight*k/128,edge,edge);
		}		
	}

	

}


}
