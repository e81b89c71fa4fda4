/**
 * The local fit GuardedTracker tests a row's value against: fit() fits the samples of a window around the row and
 * sets how many it used, the fitted value and its two condition flags; tolerance() is the deviation it allows.
 * Nothing in the program makes one yet.
 */
public abstract class RowEstimator {
    /**
     * These hold the results of the last fit() call, so read them only after it returns.
     */
    public int fitCount;
    public double fittedValue;
    public boolean primaryFlag;
    public boolean secondaryFlag;

    public abstract void fit(int windowX, int windowY, int minCount);

    public abstract double tolerance();
}
