/**
 * Mutable holder of scan settings tied to one ScanContext; the constructor sets mode to 1 and
 * index to 0, leaving samples null and both limits at 0.0.
 */
public class ScanParams
{
 public int mode;
 public int index;
 public long[] samples;
 public double minValue;
 public double maxValue;

//=========================================================================
 final ScanContext context;

//-------------------------------------------------------------------------
 protected ScanParams (ScanContext context)
{
 this.context = context;

//- - - -
 mode = 1;
 index = 0;
}

}//end class
