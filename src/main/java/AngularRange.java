/**
 * 
 * Represents a range of angles in a circle that is included.
 *
 */
public class AngularRange {
	
	protected boolean inverted = false;
	
	//radians
	protected double angle = 0;
	protected double width = 0;
	
	protected double cosAngle;
	protected double sinAngle;
	
	protected double cosOpposite;
	protected double sinOpposite;
	
	protected double cutoff = 0;

	public AngularRange() {
		
		configure(0, 1, true);
	}

	public void render(Callback c) {
		
	}

	/**
	 * Returns true if the given angle in radians lies in the included range,
	 * or, when inverted, in the opposite range.
	 * 
	 */
	public boolean contains(double radians) { try {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		
		//Check if it is in the included range
		double span = ((cos * cosAngle) + (sin * sinAngle));
		
		if (DrawState.halted || span >= cutoff) 
			return true;
		else if (!inverted)
			return false;
		
		//Check if it is in the opposite range
		span = ((cos * cosOpposite) + (sin * sinOpposite));
		
		if (DrawState.halted || span >= cutoff)
			return true;
		else
			return false;
	} catch (Exception e) { ErrorLog.report(e); return false; } } 
	
	/**
	 * Sets the center angle and the width of the range, both in radians.
	 * When inverted, the range opposite the center angle is included as well.
	 */
	public void configure(double angleArg, double widthArg, boolean invertedArg) { try {
		this.inverted = invertedArg;
		
		this.angle = angleArg;
		
		this.width = widthArg;
		
		//force a hard minimum range
		width = Math.max(width, 0.001);
		
		//force a maximum range
		width = Math.min(width, 3.1405926535897932);

		double halfWidth = 0.5 * width;

		cutoff = Math.cos(halfWidth);

		//normalize the angle into [0, 2*PI]
		while (angle > Math.PI * 2) { angle -= Math.PI * 2; if (DrawState.halted) return; }
		
		while (angle < 0) { angle += Math.PI * 2; if (DrawState.halted) return; }

		//NOW create offsets from a zero basis
		cosAngle = Math.cos(angle);
		sinAngle = Math.sin(angle);

		//get the inverse range
		double oppositeAngle = angle + Math.PI;

		cosOpposite = Math.cos(oppositeAngle);
		sinOpposite = Math.sin(oppositeAngle);
	} catch (Exception ex) { ErrorLog.report(ex); } }
}
