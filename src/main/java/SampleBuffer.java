/**
 * Holds width, height, scale and short samples; offset starts at -9999.
 */
public class SampleBuffer {
	public int width, height;
	public int offset = -9999;
	public float scale;
	public short[] samples;
}
