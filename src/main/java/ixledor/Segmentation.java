package ixledor;

import processing.core.PApplet;

/**
 * Groups 8-connected pixels of equal colour code 1 to 4 into bounding boxes, one list per colour.
 */
public class Segmentation implements iConvertor<int[],int[][][]>
{
	iConvertor successor;
	int TOL=2;
	int []pixsource;
	int []pix;
	int width,height,maxcount,minpix,maxpix;
	int []rectcount;
	int [][][]rects;
	int [][]neighbours;
	
	public Segmentation(int width, int height, int maxcount,int minpix,int maxpix)
	{
		rectcount=new int[4];
		rects=new int[4][][];
		this.width=width;
		this.height=height;
		this.maxcount=maxcount;	
		this.minpix=minpix;
		this.maxpix=maxpix;
		pix=new int[width*height];
		for(int i=0;i<rects.length;i++)rects[i]=new int[maxcount][4];
		neighbours=Utilities.findDirectNeighbours8(width, height);
	}	
	
	@Override
	//Jedes Pixel anderer Farbe untereineander wird als nicht zusammenhängend angesehen.
	//Deswegen werden in step() alle Pixel innnerhalb einer bestimmten Farbe bezuglich ihrer 8er Nachbarn
	//untereinander gesucht.
	public void step()
	{
		int FKT=1000000;
		// Scaling by FKT leaves room to label regions as colour*FKT plus a running number, so an
		// unlabelled pixel equals exactly FKT times its colour code.
		for(int i = 0;i<pix.length;i++)pix[i]=pixsource[i]*FKT;	
		
		for(int i=0;i<rectcount.length;i++)//i ist ein Index über Farben
		{			
			rectcount[i]=0;
			//Erstmal alle Elemente in einem Rect machen: die genau gleiche Farbe haben
			boolean gefunden=true;
			// One slot is held back, so at most maxcount-1 boxes are kept per colour.
			while(gefunden&&(rectcount[i]<(rects[i].length-1)))
			{
				gefunden=false;
					for(int k=0;k<pix.length;k++)
					{
						if(pix[k]>0&&pix[k]%FKT==0&&pix[k]==FKT*(i+1))
						{
							rectcount[i]++;
							int nr=rectcount[i]+pix[k];//Neue Farbe für dieses Rechteck
							int farbe=pix[k];
							gefunden=true;
							pix[k]=nr;
							//Finde Pixel um k herum, die dieselbe Farbe haben und gib ihnen dieselbe neue Nummer. Wiederholen bis keine mehr gefunden werden
							boolean gef=true;	
							int INDEX=(rectcount[i]-1);
							if(INDEX<rects[i].length)
							{
								rects[i][INDEX][0]=k%width;
								rects[i][INDEX][1]=k/width;
								rects[i][INDEX][2]=k%width;
								rects[i][INDEX][3]=k/width;
								// Each pass rescans the whole image and spreads the label to
								// same-colour neighbours until a pass changes nothing.
								while(gef)
								{
									gef=false;
									for(int ii=0;ii<pix.length;ii++)
									{
										if(pix[ii]==nr)
										{
											for(int kk=0;kk<neighbours[ii].length;kk++)
											{
												if(neighbours[ii][kk]>-1&&pix[neighbours[ii][kk]]==farbe)
												{
													gef=true;
													pix[neighbours[ii][kk]]=nr;
													int xneu=neighbours[ii][kk]%width;
													int yneu=neighbours[ii][kk]/width;
													if(xneu<rects[i][INDEX][0])rects[i][INDEX][0]=xneu;
													if(xneu>rects[i][INDEX][2])rects[i][INDEX][2]=xneu;
													if(yneu<rects[i][INDEX][1])rects[i][INDEX][1]=yneu;
													if(yneu>rects[i][INDEX][3])rects[i][INDEX][3]=yneu;
												}											
											}
										}
									}
								}
								// Extent without +1, so a single pixel counts 0 and a 3 by 2 box
								// counts 2.
								int pixanz=(rects[i][INDEX][2]-rects[i][INDEX][0])*(rects[i][INDEX][3]-rects[i][INDEX][1]);
								// A dropped box's slot is reused by the next region. Its pixels
								// keep their label and are not found again.
								if(pixanz<minpix||pixanz>maxpix)rectcount[i]--;//zu kleine oder zu große Rechtecke verwerfen
							}
						}								
				}				
			}
		}
		//Nicht belegte Rects ab rectcount mit -1 füllen
		for(int i=0;i<rectcount.length;i++)
		{
			// Slots from this frame's count onward, dropped boxes and older frames' boxes
			// included, are reset to -1.
			for(int k=rectcount[i];k<rects[i].length;k++)
			{
				for(int p = 0;p<rects[i][k].length;p++)rects[i][k][p]=(-1);		
			}
		}
		if(successor!=null)successor.step();
	}

	@Override
	//Die Liste wird immer rechteckig aufgefüllt, ungenutzte Einträge sind -1.
	public int[][][] getSink()
	{			
		return rects;
	}

	@Override
	public void registerSuccessor(iConvertor successor)
	{
		this.successor=successor;
	}

	@Override
	public void setSource(int[] pixsource)
	{
		this.pixsource=pixsource;
	}
	
	int [][]COL={{0,0,0},{255,0,0},{0,255,0},{0,0,255},{255,255,0}};
	
	public void show(PApplet pap,int xoff,int yoff)
	{
		pap.noFill();
		for(int i=0;i<rectcount.length;i++)
		{
			//i+1, weil COL[0] schwarz ist.
			pap.stroke(COL[i+1][0],COL[i+1][1],COL[i+1][2]);
			for(int k=0;k<rectcount[i];k++)
			{
				int x1=rects[i][k][0];
				int y1=rects[i][k][1];
				int x2=rects[i][k][2];
				int y2=rects[i][k][3];
				// Coordinates are inclusive, so width and height need +1.
				pap.rect(xoff+x1,yoff+y1,x2-x1+1,y2-y1+1);					
			}
		}
	}
}
