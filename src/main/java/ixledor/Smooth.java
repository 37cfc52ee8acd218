/*
 * Suppresses flicker in a pixel stream by keeping the last n frames in a ring buffer. A pixel
 * keeps its value only when all n stored frames agree on it; otherwise it becomes 0. Each step
 * stores the current frame, compares all slots, advances the ring index and then triggers the
 * successor.
 */
package ixledor;

public class Smooth implements iConvertor<int[],int[]>
{
	iConvertor successor;
	int []pix;
	int [][]pix_history;
	int inx;
	int []pixsource;
	int width,height;
	int [][]nb;
	int n;//Anzahl der Bilder in der Historie
	
	public Smooth(int width, int height, int n)
	{
		this.n=n;
		this.pix_history=new int[n][width*height];
		this.inx=0;
		this.width=width;
		this.height=height;
		this.pix=new int[width*height];
		this.nb=new int[width*height][];
		int []nn=new int[8];//bis zu 8 Nachbarn
		for(int i = 0; i< height; i++)
		{
			for(int k = 0; k<width; k++)
			{
				int inx=i*width+k;
				int anz=0;
				for(int p=0;p<nn.length;p++)nn[p]=-1;
				if(k>0){nn[0]=(k-1+(i+0)*width);anz++;}
				if(i>0){nn[1]=(k+0+(i-1)*width);anz++;}
				if(k<width-1){nn[2]=((k+1+(i+0)*width));anz++;}
				if(i<height-1){nn[3]=(k+0+(i+1)*width);anz++;}
				if(k>0&&i>0){nn[4]=(k-1+(i-1)*width);anz++;}
				if(k>0&&i<height-1){nn[5]=(k-1+(i+1)*width);anz++;}
				if(k<width-1&&i>0){nn[6]=((k+1+(i-1)*width));anz++;}
				if(k<width-1&&i<height-1){nn[7]=((k+1+(i+1)*width));anz++;}
				nb[inx]=new int[anz];
				anz=0;
				for(int p=0;p<nn.length;p++)if(nn[p]>-1){nb[inx][anz]=nn[p];anz++;}				
			}
		}
	}
	
	int []rgby=new int[4];
	
	@Override
	public void step()
	{
		// The newest frame overwrites the oldest slot; until n frames have arrived, the untouched
		// slots are still zero, so every nonzero pixel comes out as 0.
		for(int i=0;i<pix.length;i++)pix_history[inx][i]=pixsource[i];//history in ringförmig gefüllt
		
		for(int i=0;i<pix.length;i++)
		{
			int p=pix_history[0][i];
			boolean equal=true;
			// Comparing every slot against slot 0 makes the ring order irrelevant; with n=1 the
			// loop is empty and the output equals the input.
			for(int k=1;k<n;k++)
			{
				if(pix_history[k][i]!=p){equal=false;break;}
			}
			if(equal)pix[i]=p;
			else pix[i]=0;			
		}
		// Advanced after comparing, so the next frame replaces the one stored n steps earlier.
		inx++;
		inx%=n;
		
		if(successor!=null)successor.step();
	}

	@Override
	public int[] getSink()
	{
		return pix;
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
}
