/*
 * Works with the numbers in a range whose prime factors all come from a given list. The
 * three-argument constructor stores them ascending in pre and their exponent vectors in pot. The
 * lookup methods pick the nearest such number or the nearest ratio of two of them. Built with the
 * empty constructor, the number lookups print an error and return -1 or null.
 */
package ixledor;

public class LimitedPrimeFactors
{

int[] pre;
int[][] pot;

public LimitedPrimeFactors(){}
public LimitedPrimeFactors(int min,int max,int[] prime)
{
	pre=getNumbers(min, max, prime);
	pot=new int[pre.length][];
	for(int i=0;i<pot.length;i++)
	pot[i]=findPotenciesOfPrimefactors(pre[i],prime);	
}


public int[] findPotenciesOfPrimefactors(int number,int[] prime)
{
	int[] p=new int[prime.length];
	
	for(int i=0;i<p.length;i++)
	{
		// Exponent of each listed prime: 12 with primes {2,3,5} gives {2,1,0}.
		while(number>=prime[i] && number%prime[i]==0)
		{
		number/=prime[i];
		p[i]++;
		}
	}	

	return p;
}

/**
 * Shared result buffer: each call overwrites it and returns the same array.
 */
int[] AB=new int[2];
public int[] getNearestQuotient(int a,int b)
{
	double q=(double)a/(double)b;
	boolean GREATER_ONE=false;
	// Ratios above one are inverted so they fit the search over pre[i]/pre[k] with i<k, where
	// every ratio is at most one. The pair is swapped back afterwards. For a=5, b=3 and pre
	// {1,2,3,4,6,8,9}, q is 0.6 and 2/3 is closest, returned as {3,2}.
	if(q>1)
	{
		q=1.0/q;
		GREATER_ONE=true;
	}
		
	double dist_best=Double.MAX_VALUE;
	for(int i=0;i<pre.length-1;i++)
	for(int k=i+1;k<pre.length;k++)
	{
		double q_new=(double)pre[i]/(double)pre[k];
		double dist_new=Math.abs(q_new-q);

		if(dist_new<dist_best)
		{
			dist_best=dist_new;
			if(GREATER_ONE)
			{
				AB[0]=pre[k];
				AB[1]=pre[i];
			}
			else
			{
				AB[0]=pre[i];
				AB[1]=pre[k];				
			}
		}	
	}		

	return AB;
}


public int getNearest(int x)
{
	if(pre!=null)
	{
		if(x<=0)return 0;
		int best=Utilities.iabs(pre[0]-x);
		int bestPre=pre[0];
		for(int i=1;i<pre.length;i++)
			if(Utilities.iabs(pre[i]-x)<=best){best=Utilities.iabs(pre[i]-x);bestPre=pre[i];}	
		return bestPre;
		
	}else System.out.println("Error in getNearest(int x) from class LimitedPrimeFactors: use LimitedPrimeFactors(int min, int max, int[] prime).");
	return -1;			
}

public int[] getNearestAsPrimePotencies(int x)
{
	if(pre!=null)
	{
		int best=Utilities.iabs(pre[0]-x);
		int bestPre=pre[0];
		int index=0;
		for(int i=1;i<pre.length;i++)
			if(Utilities.iabs(pre[i]-x)<=best)
			{  
			   best=Utilities.iabs(pre[i]-x);
			   bestPre=pre[i];
			   index=i;
			}	
		
		return pot[index];
	}
	else System.out.println("Error in getNearest(int x) from class LimitedPrimeFactors: use LimitedPrimeFactors(int min, int max, int[] prime).");
	return null;			
}


public int[] getNumbers(int min, int max,int[] prime)
{

	int count=0;
	for(int i=min;i<=max;i++)
	{
		int ii=i;
		for(int k=0;k<prime.length;k++){while(ii>=prime[k] && ii%prime[k]==0)ii=ii/prime[k];}
		// Counted in a first pass so the result can be sized exactly; 0 is never counted because
		// it never divides down to 1.
		if(ii==1)count++;
	}

	int[] result=new int[count];
	count=0;
	for(int i=min;i<=max;i++)
	{
		int ii=i;
		for(int k=0;k<prime.length;k++){while(ii>=prime[k] && ii%prime[k]==0)ii=ii/prime[k];}
		if(ii==1){result[count]=i;count++;}
	}

	
	return result;
}

public int[] getNumbers2357(int max)
{
	return getNumbers(0,max,new int[]{2,3,5,7});
}


}
