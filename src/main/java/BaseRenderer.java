import java.util.ArrayList;

/**
 * A step run over the rows of a trace table: evaluateRow() takes the current row, recalculate() does the step's
 * work for the whole pass. The fields are what the steps read of the pass: the table and its current row with the
 * row's position and values, the two station tables with their x and y columns, and what the single steps are given.
 * Nothing in the program runs the steps yet, so nothing sets the fields.
 */
public abstract class BaseRenderer {
    /**
     * Static, so one value is shared by every step of every pass.
     */
    public static int mode;

    // the trace table and its current row
    protected Table data;
    protected long row;
    // the row's position, its grid cell and its value (a distance)
    protected double posX;
    protected double posY;
    protected double gridX;
    protected double gridY;
    protected double currentValue;
    protected boolean invalid;
    protected boolean masked;

    // the station tables and their x and y columns
    protected DataTable primaryTable;
    protected DataTable secondaryTable;
    protected int primaryXColumn;
    protected int primaryYColumn;
    protected int secondaryXColumn;
    protected int secondaryYColumn;

    // the table of points and the row of the current one (ReportWriter)
    protected DataTable points;
    protected int pointIndex;
    protected Host host;

    // the two numbers and the fraction RenderableTask hands its ParticleStore with the row
    protected int width;
    protected int height;
    protected float opacity;

    // the depth at which ColumnAdjustTask reads its reference value from the trend
    protected double bandwidth;

    // the local fit GuardedTracker tests the row against: the window's size and the fewest samples it needs
    protected RowEstimator estimator;
    protected int sampleWindow;
    protected int sampleLimit;

    // a ThresholdRule's steps, its gates and its target; ready tells the rule a step is done
    public boolean ready;
    /**
     * Created empty, so a rule with no steps can loop over it without a null check.
     */
    protected ArrayList<BaseRenderer> children = new ArrayList<>();
    protected boolean firstGate;
    protected boolean firstGateOpen;
    protected boolean secondGate;
    protected boolean secondGateOpen;
    protected boolean thirdGate;
    protected boolean thirdGateOpen;
    protected int pendingCount;
    protected RuleTarget target;

    public abstract void recalculate() throws Exception;

    /**
     * Reads the current row from the fields above, so those fields must be set before it is
     * called.
     */
    public abstract void evaluateRow() throws Exception;
}
