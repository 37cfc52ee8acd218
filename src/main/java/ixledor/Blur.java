/*
 * Fills empty pixels of a colour-index image from their neighbours. The constructor precomputes
 * each pixel's list of neighbour indices. step reads the array given to setSource, writes into its
 * own pix array and then steps the successor. 0 means empty and 1 to 4 are the counted colours;
 * setSource must supply width*height entries before step runs.
 */
package ixledor;

public class Blur implements iConvertor<int[],int[]>
{
iConvertor successor;
int[] pix;
int[] pixsource;
int width;
int height;
int[][] nb;

public Blur(int width, int height)
{
    this.width=width;
    this.height=height;
    this.pix=new int[width*height];
    // One neighbour list per pixel, sized exactly: 3 entries at a corner, 5 on an edge and 8
    // inside.
    this.nb=new int[width*height][];  
    int[] nn=new int[8];
    
		for(int i=0;i<height;i++)
		for(int k=0;k<width;k++)
		{
		int inx=i*width+k;	
		int anz=0;
		for(int p=0;p<nn.length;p++){nn[p]=-1;}	
		if(k>0)			{nn[0]=k-1+((i+0)*width);	anz++;}
		if(i>0)			{nn[1]=k+0+((i-1)*width);	anz++;}
		if(k<width-1)	{nn[2]=k+1+((i+0)*width);	anz++;}
		if(i<height-1)	{nn[3]=k+0+((i+1)*width);	anz++;}
		if(k>0	&& i>0)			{nn[4]=k-1+((i-1)*width);	anz++;}
		if(k>0	&& i<height-1)	{nn[5]=k-1+((i+1)*width);	anz++;}
		if(k<width-1&& i>0)			{nn[6]=k+1+((i-1)*width);	anz++;}
		if(k<width-1&& i<height-1)	{nn[7]=k+1+((i+1)*width);	anz++;}
		this.nb[inx]=new int[anz];
		anz=0;	
		for(int p=0;p<nn.length;p++)
			if(nn[p]>-1)
			{
			this.nb[inx][anz]=nn[p]; anz++;
			}		
		}  
   
}

int[] rgby=new int[4];
public void step()
{
    for(int i=0;i<pix.length;i++)
        {
		pix[i]=pixsource[i];
		if(pixsource[i]!=0)continue;	
		for(int k=0;k<rgby.length;k++)rgby[k]=0;
		for(int k=0;k<nb[i].length;k++)
		{
		if(pixsource[nb[i][k]]>0)rgby[ pixsource[nb[i][k]]-1 ]++;	
		}		
		int r=rgby[0];
		int g=rgby[1];
		int b=rgby[2];
		int y=rgby[3];
		
		// A zero pixel takes the colour that at least two neighbours share and no other colour
		// outnumbers. Ties go to the earlier check, so neighbours 1,1,2,2 give 1.
		if(r>=2&&r>=g&&r>=b&&r>=y){pix[i]=1;continue;}
		if(g>=2&&g>=r&&g>=b&&g>=y){pix[i]=2;continue;}
		if(b>=2&&b>=g&&b>=r&&b>=y){pix[i]=3;continue;}
		if(y>=2&&y>=g&&y>=b&&y>=r){pix[i]=4;continue;}
		pix[i]=0;		
		}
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

public void setSource(int[] pixsource)
{
	 this.pixsource=pixsource;
}

}
