/**
 * Holds three six-element double arrays (values, lows, highs) alongside an owning Config.
 */
public class SampleBuffer2 
{
	public double[] values;
	public double[] lows;
	public double[] highs;
	final Config owner;




	protected SampleBuffer2(Config owner)
	{
		this.owner = owner;
		this.values = new double[6];
		this.lows = new double[6];
		this.highs = new double[6];
	}


}
