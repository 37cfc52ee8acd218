package ixledor;

/**
 * Advances the model state with fourth-order Runge-Kutta up to the time, in ms, in the source's
 * first element.
 */
public class RungeKuttaIntegrator implements iConvertor<long[],double[]>
{
	iConvertor successor;
	iModel model;
	
	private double[] y_neu;
	private double[] y_alt2;
	private double[] y_alt;
	private double[] f_neu;
	private double[] k1;
	private double[] k2;
	private double[] k3;
	private double[] k4;
	
	long[]t_dt_ticks;
	double t;
	double dt;
	
	public double[] getSink()
	{
		return y_neu;
	}
	
	public void registerSuccessor(iConvertor successor)
	{
		this.successor=successor;
	}
	
	public void setSource(long[] t_dt_ticks)
	{
		this.t_dt_ticks=t_dt_ticks;
	}
	
	/**
	 * Alle Initialisationen erfolgen nur ein mal im Konstruktor
	 */
	public RungeKuttaIntegrator(double t0, double dt, iModel model)
	{
		this.t=t0;
		// dt must be positive, since step loops until t reaches the target time.
		this.dt=dt;
		registriereModell(model);		
	}
	public RungeKuttaIntegrator(double t0, double dt, iModel model, double[]y_start)
	{
		this.t=t0;
		this.dt=dt;
		registriereModell(model);
		// Without y_start the state starts all zeros. y_start must not be longer than the number
		// of equations.
		for(int i=0;i<y_start.length;i++)y_alt[i]=y_start[i];
	}
	/**
	 * Unabhängig von der Anzahl der Gleichungen.
	 */	

	public void step()
	{	
		//Integriert in Schritten dt, bis t die Zeit aus t_dt_ticks[0] (in ms) erreicht hat
		while(t<t_dt_ticks[0]*0.001)
		{
			//** k1 **
			f_neu=model.calculateRightSide(y_alt, t);
			// getNumberOfEquations() must keep returning the size the arrays were created with.
			for(int i=0;i<model.getNumberOfEquations();i++)k1[i]=f_neu[i];
			
			//** k2 **
			for(int i=0;i<model.getNumberOfEquations();i++)y_alt2[i]=y_alt[i]+0.5*dt*k1[i];//y_alt2 wird nur temporär gebraucht
			f_neu=model.calculateRightSide(y_alt2, t+0.5*dt);
			for(int i=0;i<model.getNumberOfEquations();i++)k2[i]=(f_neu[i]);
			
			//** k3 **
			for(int i=0;i<model.getNumberOfEquations();i++)y_alt2[i]=y_alt[i]+0.5*dt*k2[i];
			f_neu=model.calculateRightSide(y_alt2, t+0.5*dt);
			for(int i=0;i<model.getNumberOfEquations();i++)k3[i]=f_neu[i];
			//** k4 **
			for(int i=0;i<model.getNumberOfEquations();i++)y_alt2[i]=y_alt[i]+dt*k3[i];
			f_neu=model.calculateRightSide(y_alt2, t+dt);
			for(int i=0;i<model.getNumberOfEquations();i++)k4[i]=f_neu[i];
			
			//** y_neu [endgültiges Ergebnis der Runge-Kutta-Berechnungen]**
			for(int i=0;i<model.getNumberOfEquations();i++)y_neu[i]=y_alt[i]+(dt/6)*(k1[i]+2*k2[i]+2*k3[i]+k4[i]);
			
			//** y_alt auf jeden Fall [sonst würde immer neues y_neu = 0 sein, obwohl es richtig ist, weil y_neu nie gefüllt wurde] **
			for(int i=0;i<this.y_alt.length;i++)y_alt[i]=y_neu[i];
			
			// t stops at the first multiple of dt past the target, e.g. t0 0, dt 0.01 and 50 ms
			// give about five steps. y_neu stays zero until a step has run.
			t+=dt;
		}
		if(successor!=null)successor.step();
	}
	
	private void registriereModell(iModel model)
    {
    	this.model=model;
    	y_neu=new double[model.getNumberOfEquations()];
    	y_alt2=new double[model.getNumberOfEquations()];
    	y_alt=new double[model.getNumberOfEquations()];
    	
    	k1=new double[model.getNumberOfEquations()];
    	k2=new double[model.getNumberOfEquations()];
    	k3=new double[model.getNumberOfEquations()];
    	k4=new double[model.getNumberOfEquations()];
    }
}
