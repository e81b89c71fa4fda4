/** The fitted values of a station: the sums of its delays and residuals over its samples, then their means. */
public class Candidate {
    public int row;
    public double value;
    public double total;
    public int count;
    public double initialValue;

    /**
     * Only the row is set; the sums, count and means start at zero.
     */
    public Candidate(int row) {
        this.row = row;
    }
}
