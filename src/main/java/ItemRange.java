/*
 * Holds a labelled time span and index range, along with the SampleBuffer items inside it.
 */
import java.util.ArrayList;

public class ItemRange
{
    public double startTime;
    public double endTime;
    public int startIndex = 0;
    public int endIndex = 0;
    public String label;
    
    public ArrayList<SampleBuffer> items = new ArrayList<SampleBuffer>();
}
