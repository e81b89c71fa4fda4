/**
 * Holds a channel's settings for its owner: start and end values, offset, speed, X and Y scales
 * that start at 1, a new curve and samples. It starts disabled, and construction flips
 * AppContext.flag whenever the static flag is set.
 */
public class ChannelState
{
	public boolean enabled;
	public float startValue;
	public float endValue;
	public float offset;
	public float speed;
	public float scaleX;
	public float scaleY;
	public Curve curve;
	public float[] samples;
	final ChannelOwner owner;
	public static boolean flag;
	
	protected ChannelState(final ChannelOwner owner) {
		final boolean flag = ChannelState.flag;
		this.owner = owner;
		enabled = false;
		scaleX = 1.0f;
		scaleY = 1.0f;
		curve = new Curve();
		if (flag) {
			AppContext.flag = !AppContext.flag;
		}
	}
}
