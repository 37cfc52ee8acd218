/*
 * Finds which rectangles touch each other. For every rectangle in every group, a row of inter gets
 * the group number plus one, the rectangle's area, and then the group and index of each nearby
 * rectangle. setSource must run first because it allocates inter and the counters. A -1
 * x-coordinate ends a group's rectangles.
 */
package ixledor;

public class Interconnections implements iConvertor<int[][][],int[][][]>
{
iConvertor successor;
int TOL=2;
int[][][] rects; //oblong_unit[ barcode_nr ][ unit_nr ][  x,y,x2,y2 ]
int[][][] inter; //interconnections_unit[ barcode_nr ][ unit_nr ][  colum ]
int[]    inter_count;
int[][]  inter_col_count;

public Interconnections(int TOL)
{
  this.TOL=TOL;
}

public void step()
{
	if(rects==null)return;
	for(int i=0;i<rects.length;i++)
	for(int k=0;k<rects[i].length;k++)
	{	
	inter_col_count[i][k]=0;
	// Rows are reset to -1 before the end marker is checked, so the marker's row is cleared as
	// well.
	for(int kk=0;kk<inter[i][k].length;kk++)inter[i][k][kk]=-1;


	if(rects[i][k][0]==-1)break;
	inter[i][k][0]	=i+1;
	int x1=rects[i][k][0];
	int x2=rects[i][k][2];
	int y1=rects[i][k][1];
	int y2=rects[i][k][3];	
	inter[i][k][1]=(x2-x1)*(y2-y1);
	
		for(int ii=0;ii<rects.length;ii++)
		for(int kk=0;kk<rects[ii].length;kk++)
		{	
			if(ii==i && kk==k)continue;
			if(rects[ii][kk][0]==-1)break;
			int xx1=rects[ii][kk][0];
			int xx2=rects[ii][kk][2];
			int yy1=rects[ii][kk][1];
			int yy2=rects[ii][kk][3];
			
			// Two rectangles touch when a corner of one lies inside the other grown by TOL on
			// every side, tested both ways. With TOL 2, (0,0,10,10) and (12,5,20,8) touch because
			// corner (12,5) falls within -2..12.
			if(	((xx1>=x1-TOL && xx1<=x2+TOL) && (yy1>=y1-TOL && yy1<=y2+TOL))		||
				((xx2>=x1-TOL && xx2<=x2+TOL) && (yy2>=y1-TOL && yy2<=y2+TOL))		||
				((xx1>=x1-TOL && xx1<=x2+TOL) && (yy2>=y1-TOL && yy2<=y2+TOL))		||
				((xx2>=x1-TOL && xx2<=x2+TOL) && (yy1>=y1-TOL && yy1<=y2+TOL))		||
				
				((x1>=xx1-TOL && x1<=xx2+TOL) && (y1>=yy1-TOL && y1<=yy2+TOL))		||
				((x2>=xx1-TOL && x2<=xx2+TOL) && (y2>=yy1-TOL && y2<=yy2+TOL))		||
				((x1>=xx1-TOL && x1<=xx2+TOL) && (y2>=yy1-TOL && y2<=yy2+TOL))		||
				((x2>=xx1-TOL && x2<=xx2+TOL) && (y1>=yy1-TOL && y1<=yy2+TOL))

			)
			{
				// Neighbours are stored as (group, index) pairs starting at slot 2.
				inter[i][k][2+inter_col_count[i][k]*2]=ii;
				inter[i][k][3+inter_col_count[i][k]*2]=kk;
				inter_col_count[i][k]++;						
			}

		}
	}	

	if(successor!=null)successor.step();	
}

public int[][][] getSink(){return inter;}

public void registerSuccessor(iConvertor successor)
{
	this.successor=successor;
}

public void setSource(int[][][] rects)
{
	this.rects=rects;
	int maxcount=rects[0].length;
	this.inter=new int[4][maxcount][maxcount*4*2];	
	this.inter_col_count=new int[4][maxcount];
}	

}
