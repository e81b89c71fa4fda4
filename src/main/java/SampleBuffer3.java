/**
 * Fixed-capacity float array with a fill count starting at zero.
 */
public class SampleBuffer3
{
	final Settings owner;
	public float[] values;
	public int count;

	public SampleBuffer3(Settings settings, int capacity)
	{
		owner = settings;
		count = 0;
		values = new float[capacity];
	}
}
