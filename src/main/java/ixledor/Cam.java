/*
 * Supplies camera frames as a PImage and an int pixel array by delegating to the Android or the
 * desktop camera wrapper, chosen by Utilities.isAndroid() at construction. step advances the
 * active wrapper, first creating it if it is still null, and then steps the successor. getSink
 * returns the array taken from the wrapper when it was initialised.
 */
package ixledor;

import ixledor.wrapper.CamAndroid;
import ixledor.wrapper.CamPC;

import processing.core.PApplet;
import processing.core.PImage;

public class Cam extends PImage implements iConvertor<int[],int[]>
{
iConvertor successor;
int[] pix;

int width; int height; int fps;

boolean isAndroid;
CamPC campc=null;
CamAndroid camandroid=null;
PApplet pap;

public void initAndroid()	{ camandroid	=  new CamAndroid(pap, width, height, fps); pix=camandroid.getSink(); set(0, 0, camandroid.getPImage());}
public void initPC()		{ campc			=  new CamPC(pap,width,height,fps); 		pix=campc.getSink();		set(0, 0, campc.getPImage());}

public Cam(PApplet pap,int width,int height,int fps)
{
	super(width,height,RGB);
	this.pap=pap;
	this.width=width;
	this.height=height;
	this.fps=fps;
	isAndroid=Utilities.isAndroid();    
	if(isAndroid)initAndroid(); else initPC(); 
}


/**
 * Ignored, since the camera starts a chain and takes no input.
 */
public void setSource(int[] pix_in){}

public PImage getPImage()
{
if(isAndroid && camandroid!=null)			return camandroid.getPImage();
else if(isAndroid==false && campc!=null)	return campc.getPImage();
else return null;
}



public void step()
{
if(isAndroid && camandroid==null)		initAndroid();			
else if(isAndroid)						camandroid.step();
else if(isAndroid==false && campc==null)initPC();
else									{campc.step();}
	
if(successor!=null)successor.step();
}

public int[] getSink()
{
	return pix;
}
public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

}
