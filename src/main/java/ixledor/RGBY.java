package ixledor;

/**
 * Maps each packed RGB pixel to a colour code: 0 black or undecided, 1 red, 2 green, 3 blue, 4
 * yellow.
 */
public class RGBY implements iConvertor<int[],int[]>
{
	iConvertor successor;
	int []pixsource;
	int []pix;
	int threshold=30;
	int percent=80;
	int hysteresis=5;
	int ROFF=20,GOFF=20,BOFF=20,YOFF=20;//Wert wird zur nächstniedrigen Komponente hinzugezählt, damit bei roten Autos nicht Gelb ausgewählt wird, da immer noch etwas grün und blau drin ist
	
	public RGBY(int threshold)
	{
		this.threshold=threshold;
	}
	
	@Override
	public void step()
	{
		int count=0;
		for(int i=0;i<pix.length;i++)
		{
			int c=pixsource[i];
			int RED=(c>>16)&255;
			int GREEN=(c>>8)&255;
			int BLUE=c&255;			
			// Each value measures how far one hue stands out from the others, e.g. (255,0,0) gives
			// red 510, green -255, blue -255, yellow 255.
			int REDCOMP=(2*RED-GREEN-BLUE);
			int GREENCOMP=(2*GREEN-RED-BLUE);
			int BLUECOMP=(2*BLUE-RED-GREEN);
			int YELLOWCOMP=(RED+GREEN-2*BLUE);
			int RC=REDCOMP;
			int GC=GREENCOMP;
			int BC=BLUECOMP;
			if(RC<0)RC=0;
			if(RC>255)RC=255;
			if(GC<0)GC=0;
			if(GC>255)GC=255;
			if(BC<0)BC=0;
			if(BC>255)BC=255;
			int GREYCOMP=(RC+GC+BC)/3;
			if(GREYCOMP<threshold)//Wenn die Komponenten zu klein sind ist das Pixel schwarz
			{
				pix[i]=0;//schwarz
				count++;
				continue;				
			}
			// Yellow is tested first; (255,255,0) gives yellow 510 against red and green 255, so
			// it wins before red is checked.
			if( (YELLOWCOMP>(BLUECOMP+YOFF))&&(YELLOWCOMP>(GREENCOMP+YOFF))&&(YELLOWCOMP>(REDCOMP+YOFF)))
			{
				pix[i]=4;//gelb	
				continue;
			}
			if( (BLUECOMP>(YELLOWCOMP+BOFF))&&(BLUECOMP>(GREENCOMP+BOFF))&&(BLUECOMP>(REDCOMP+BOFF)))
			{
				pix[i]=3;//blau
				continue;
			}
			if( (GREENCOMP>(YELLOWCOMP+GOFF))&&(GREENCOMP>(BLUECOMP+GOFF))&&(GREENCOMP>(REDCOMP+GOFF)))
			{
				pix[i]=2;//grün
				continue;
			}
			if( (REDCOMP>(YELLOWCOMP+ROFF))&&(REDCOMP>(BLUECOMP+ROFF))&&(REDCOMP>(GREENCOMP+ROFF)))
			{
				pix[i]=1;//rot
				continue;
			}			
			pix[i]=0;//immer noch übrig: dann ist gar keine Farbe ausgezeichnet: also schwarz
			count++;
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
		// The output is sized from this source, so setSource must run before step.
		this.pix=new int[pixsource.length];
	}

}
