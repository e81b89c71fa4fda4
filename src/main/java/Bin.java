/**
 * Accumulator for binned scalar values
 */
public class Bin
{
  public Bin(BinTable owner, int index, int count)
  {
    this.owner = owner;
    this.index = index;
    this.count = count;
    sum = 0.0;
    weight = 1e-20;
    sumSquares = 0.0;
    if (AppContext.verbose) ++BinTable.instanceCount;
  } //constructor

  public double sum;
  public double weight;
  public double sumSquares;
  public int index, count;
  final BinTable owner;

  /**
   * Add a value into this bucket
   */
  public void add(float value)
  {
    sum += value;
    ++weight;
  } //add
} //class Bin
