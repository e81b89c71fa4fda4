/**
 * Result record belonging to a Config7
 */
public class ResultRecord
{
  /**
   * Protected, so records are created from this class's package or subclasses; the given
   * configuration is kept unchecked, so null is stored as is.
   */
  protected ResultRecord(Config7 config)
  {
    this.config = config;
    flagE = false;
    flagG = false;
    flagH = false;
    flagI = false;
    flagJ = false;
  } //constructor

  /**
   * Fixed for the record's lifetime because it is final.
   */
  final Config7 config;
  public String encapNode;
  public String programName;
  public double dispersionLeft;
  public double dispersionRight;
  public boolean flagE;
  public int bandLabel;
  public boolean flagG;
  public boolean flagH;
  public boolean flagI;
  public boolean flagJ;

} //class ResultRecord
