package ixledor.simple;

public class Bowing {
	int BDIR0 = 1, BDIR = 1, BMIN = 30, BMAX = 100, BOWPOS = BMIN;
	/**
	 *  1=  from BMIN to BMAX
	 * -1=  from BMAX to BMIN
	 */
	
	public Bowing() {
		BDIR0 = 1;
		BDIR = 1;
		BMIN = 30; 
		BMAX = 100;
		
		if (BDIR == 1) 
			BOWPOS = BMIN;
		else
			BOWPOS = BMAX;
	}
	
	/**
	 * The values are taken as given; nothing checks that BMIN <= BOWPOS <= BMAX.
	 */
	public Bowing(int BOWPOS,int BDIR0,int BDIR,int BMIN, int BMAX){
		this.BOWPOS = BOWPOS;
		
		this.BDIR0 = BDIR0;
		this.BDIR = BDIR;
		this.BMIN = BMIN; 
		this.BMAX = BMAX;
	}
	
	public void init() {
		BDIR = BDIR0;
		// Any start direction other than 1 starts at BMAX.
		if (BDIR == 1)
			BOWPOS = BMIN;
		else
			BOWPOS = BMAX;
	}
	public void step() {
		// The direction turns only after a bound is passed, so with the defaults the position runs
		// from 29 to 101.
		BOWPOS+= BDIR;
		if (BDIR<0 && BOWPOS < BMIN ) BDIR = -BDIR;// change direction if down and below min
		if (BDIR>0 && BOWPOS > BMAX) BDIR = -BDIR;// change direction if up and above max
	}
	public void setBowpos(int bp) {
		this.BOWPOS=bp;
	}
	
	public void setDirection(int dir){
		this.BDIR =dir;
	}
	
	public int getBowpos(){
		return this.BOWPOS;
	}
	
	public int getStartDirection(){
		return this.BDIR0;
	}
	
	public int getDirection(){
		return this.BDIR;
	}
	
	public int getMin(){
		return this.BMIN;
	}
	
	public int getMax(){
		return this.BMAX;
	}
}
