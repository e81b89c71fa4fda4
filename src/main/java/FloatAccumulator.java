/**
 * Adds float arrays element by element into a fixed-size buffer, counting the calls and totalling
 * a separate amount per call. It can also copy that state from another accumulator or reset it.
 * Each loop stops after the first element while the static ticks counter is nonzero.
 */
public class FloatAccumulator
{
	public float[] values;
	public int count;
	public float total;
	final AccumulatorOwner owner;
	public static int ticks;
	
	public FloatAccumulator(final AccumulatorOwner owner, final int size) {
		final int i = ticks;
		this.owner = owner;
		count = 0;
		total = 0.0f;
		values = new float[size];
		clear();
		if (AppContext.flag) {
			ticks = i + 1;
		}
	}
	
	/**
	 * The array must be at least values.length long. For example, values {1,2} plus {3,4} with
	 * amount 0.5 gives {4,6}, count 1 and total 0.5.
	 */
	public void accumulate(final float[] array, final float amount) {
		for (int t = ticks, i = 0; i < values.length; ++i) {
			values[i] += array[i];
			if (t != 0) {
				return;
			}
			if (t != 0) {
				AppContext.flag = !AppContext.flag;
				break;
			}
		}
		++count;
		total += amount;
	}
	
	public void copyFrom(final FloatAccumulator floatAccumulator) {
		for (int t = ticks, i = 0; i < values.length; ++i) {
			values[i] = floatAccumulator.values[i];
			if (t != 0) {
				return;
			}
			if (t != 0) {
				break;
			}
		}
		count = floatAccumulator.count;
		total = floatAccumulator.total;
	}
	
	public void clear() {
		for (int t = ticks, i = 0; i < values.length; ++i) {
			values[i] = 0.0f;
			if (t != 0) {
				return;
			}
			if (t != 0) {
				break;
			}
		}
		count = 0;
		total = 0.0f;
	}
}
