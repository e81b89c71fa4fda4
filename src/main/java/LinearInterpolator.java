/**
 * Maps the position sourceIndex * t to an index, its successor and two weights that sum to 1, all
 * left in the public fields after each interpolate call.
 */
public class LinearInterpolator {
    public int index = 0;
    public float complement = 0.0F;
    public int nextIndex = 0;
    public float fraction = 0.0F;

    public void interpolate(double sourceIndex, double maxIndex, double t, int listSize) {
        if (sourceIndex < 0) {
            this.index = 0;
            nextIndex = 0;

            fraction = 1;
            complement = 0;

            return;
        }

        // E.g. sourceIndex 4 and t 0.3 give position 1.2, so index 1, nextIndex 2, fraction about
        // 0.2 and complement about 0.8.
        double position = sourceIndex * t;

        this.index = (int) position;
        nextIndex = this.index + 1;

        fraction = (float) (position - this.index);
        complement = 1 - fraction;

        if (this.index < listSize - 1) return;

        // clamp to the last element
        this.index = listSize - 1;
        nextIndex = listSize - 1;

        fraction = 0;
        complement = 1;
    }
}
