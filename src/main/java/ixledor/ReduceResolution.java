/*
 * Shrinks a frame by nearest-neighbour sampling: the constructor fills a table with one source
 * index per target pixel, and step copies through that table into a fixed-size output before
 * calling the successor.
 */
package ixledor;

public class ReduceResolution implements iConvertor<int[],int[]>
{
	iConvertor successor;
	int width_old,height_old;
	int width_new,height_new;	
	int []pix;
	int []pixsource;
	int []iinx;
	
	public ReduceResolution(int width_old,int height_old,int width_new,int height_new)
	{
		this.width_old=width_old;
		this.height_old=height_old;
		this.width_new=width_new;
		this.height_new=height_new;
		this.pix=new int[width_new*height_new];
		iinx=new int[width_new*height_new];
		for(int i=0;i<height_new;i++)
		{
			// Integer division floors the scaled row; with height_old 480 and height_new 120, row
			// i=1 reads source row 4.
			int ii=(i*height_old/height_new);
			for(int k=0;k<width_new;k++)
			{
				int kk=(k*width_old/width_new);
				int inx=i*width_new+k;
				iinx[inx]=(ii*width_old+kk);
			}
		}
	}	
	@Override
	public void step()
	{
		for(int i=0;i<pix.length;i++)
		{
			// Reads pixsource through the table, so the source must hold at least
			// width_old*height_old values.
			int inx=iinx[i];
			pix[i]=pixsource[inx];
		}
		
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
