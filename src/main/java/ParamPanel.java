import javax.swing.JComponent;

/**
 * Panel that holds a single model and provides no component of its own.
 */
public class ParamPanel extends BasePanel2
  implements Editable
{
  public ParamPanel()
  {
    try
    {
      label = strings[5];
      description = strings[6];
      category = strings[7];
      active = true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  } //constructor

  protected Model current = null;

  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  @Override
  public String getTitle()
  {
    return strings[2];
  } //getTitle

  /**
   * Always fails, this panel has no component.
   */
  @Override
  public JComponent createComponent() throws Exception
  {
    try
    {
      throw new Exception(strings[4]);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  } //createComponent

  @Override
  public boolean isEnabled() { return false; }
  @Override
  public void refresh() {}
  public void onChange(Object sender) {}

  @Override
  protected void apply(Model item) throws Exception
  {
    int flag = Context.mode;
    try
    {
      // Store the model, mark the panel invalid when the model fails the check
      current = item;
      boolean usable = ModelUtil.isValid(item);
      if (flag == 0)
      {
        if (usable)
          return;
        valid = false;
      }
      errorMessage = strings[3];
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      valid = false;
      errorMessage = ex.getMessage();
    }
    if (flag == 0)
      return;
    // Toggle the shared flag
    AppContext.verbose = !AppContext.verbose;
  } //apply

  public int getKind() { return 1; }

  /**
   * Index 0 is active while a model is loaded.
   */
  public boolean isActive(int value) throws Exception
  {
    return ((Context.mode != 0) ? ((value & 1) != 0) : ((value == 0) ? (current != null) : false));
  } //isActive

  /**
   * Resolve the label for the requested index.
   */
  public String getLabel(int value) throws Exception
  {
    return ((value == 0) ? strings[0] : strings[1]);
  } //getLabel

  /**
   * Returns the current model for index 0, otherwise null.
   */
  @Override
  public Model getValue(int value) throws Exception
  {
    return ((value == 0) ? current : null);
  } //getValue

  /**
   * Decodes a string stored XOR-encoded with a five character key.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; ++index)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 87;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 103;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  } //decode
} //class ParamPanel
