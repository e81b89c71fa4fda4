/*
 * Serializable motion data: start and end points from which computeHeading derives length and
 * angle, plus histories, accumulators and previous values held as public fields for other code to
 * fill.
 */
import java.io.Serializable;

public class MotionState implements Serializable {
	
	public boolean active = false;
	
	public boolean computed = false;
	
	public double startX = 0;
	public double startY = 0;
	public double endX = 0;
	public double endY = 0;
	
	public double length = 0;
	public double angle = 0;
	
	public int steps = 0;
	
	/**
	 * -9999 marks that no value has been stored yet; firstIndex and lastIndex use the same marker.
	 */
	public float lastValue = -9999;
	
	public float[] xHistory = new float[10];
	public float[] yHistory = new float[10];
	
	public double accX = 0;
	public double accY = 0;
	public double accVX = 0;
	public double accVY = 0;
	
	public double prevX = 0;
	public double prevY = 0;
	public double prevVX = 0;
	public double prevVY = 0;
	
	public int firstIndex = -9999;
	public int lastIndex = -9999;

	/**
	 * Clears only the active flag and the accumulators; points, histories, previous values and
	 * computed results are kept.
	 */
	public void reset() {

		active = false;
		accX = 0;
		accY = 0;
		accVX = 0;
		accVY = 0;
	}

	public void computeHeading() {

		computed = true;
		
		double dx = endX - startX;
		double dy = endY - startY;

		// The tiny added term keeps the square root above zero for equal points; start (0,0) and
		// end (3,4) give length 5.
		length = Math.sqrt(dx * dx + dy * dy + 1e-40);
		
		angle = 0;
		// Below a length of 0.01 the heading is left at 0 unless Callback.state is nonzero, since
		// atan2 of a near-zero vector says little about direction.
		if (Callback.state != 0 || length > .01) angle = Math.atan2(dy, dx);
	}
}
