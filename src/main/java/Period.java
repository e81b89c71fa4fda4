import java.util.ArrayList;

/** One numbered period of a result list, from start to end, with its total and its samples. */
public class Period {
    public int number;
    public double start;
    public double end;
    public double total;
    /**
     * Each period gets its own list, which starts empty.
     */
    public ArrayList<Sample> samples = new ArrayList<Sample>();
}
