/**
 * Keeps a growing series of long time samples with a lower and an upper bound, storing each new
 * sample at the next buffer index.
 */
public class SampleSeries {

    final Owner5 parent;
    
    public int sampleCount;
    
    public IndexList2 buffer;
    
    public double lowerBound;
    public double upperBound;
    
    public SampleSeries(Owner5 aParent, double lBound, double uBound) {
        
        parent = aParent;
        sampleCount = 0;
        buffer = new IndexList2();
        lowerBound = lBound;
        upperBound = uBound;

    }
    
    public void append(long time) {
    	try {
    		buffer.set(sampleCount, time);
    		// The count advances only when set succeeds.
    		sampleCount += 1;
    	} catch (Exception e) {ErrorLog.log(e);}
    }
   
}
