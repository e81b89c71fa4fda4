/**
 * Accumulates weighted sums for a least-squares straight-line fit of y against x, then solves them
 * for the line. Call add once per point and solve afterwards. Nothing in this class resets the
 * sums, so each solve covers every point added since construction.
 */
public class LinearFitAccumulator 
{
    public double centerDistance;
    public double centerAngle;
    public double weightSum;
    public double weightedXSum;
    public double weightedXXSum;
    public double weightedXYSum;
    public double weightedYSum;
    public boolean solved;
    public double slope;
    public double intercept;
    final Placeholder owner;
    
    public LinearFitAccumulator(final Placeholder owner) {
        this.owner = owner;
        this.centerDistance = 0.0;
        this.centerAngle = 0.0;
        this.weightSum = 0.0;
        this.weightedXSum = 0.0;
        this.weightedXXSum = 0.0;
        this.weightedXYSum = 0.0;
        this.weightedYSum = 0.0;
        this.solved = false;
        this.slope = 1000.0;
        this.intercept = 0.0;
    }
    
    public void add(final double x, final double y, final double weight) {
        // Weights below 0.001, including zero and negatives, count as 0.001, so every point
        // contributes.
        final double clampedWeight = Math.max(weight, 0.001);
        this.weightSum += clampedWeight;
        this.weightedXSum += clampedWeight * x;
        this.weightedXXSum += clampedWeight * x * x;
        this.weightedXYSum += clampedWeight * x * y;
        this.weightedYSum += clampedWeight * y;
    }
    
    public void solve() {
        try {
            this.solved = false;
            // This is the negative of the usual S*Sxx - Sx^2 denominator. It is zero when all x
            // values coincide, for example when every point has x = 2.
            final double determinant = this.weightedXSum * this.weightedXSum - this.weightSum * this.weightedXXSum;
            // nearly singular system: leave the previous fit untouched
            if (Math.abs(determinant) < 0.0001) {
                return;
            }
            final double numerator = this.weightedYSum * this.weightedXSum - this.weightSum * this.weightedXYSum;
            // numerator/determinant is the ordinary least-squares gradient, and slope stores 1000
            // divided by it. For example, unit-weight points (0,0), (1,2), (2,4) give determinant
            // -6, numerator -12, gradient 2, slope 500 and intercept 0.
            this.slope = 1000.0 / (numerator / determinant);
            this.intercept = (this.weightedXSum * this.weightedXYSum - this.weightedYSum * this.weightedXXSum) / determinant;
            this.solved = true;
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
            this.solved = false;
        }
    }
}
