import javax.swing.JTabbedPane;

/**
 * Tabbed pane with a graph tab and a table tab that share one buffer
 * and one message set.
 */
public class MainTabs2
  extends JTabbedPane
{
  public MainTabs2()
  {
    try
    {
      // Both views share the buffer and the messages
      graphTab = new GraphTab(model, messages);
      tableTab = new TableTab(model, messages);
      addTab(strings[1], graphTab);
      addTab(strings[0], tableTab);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  } //constructor

  protected Buffer model = new Buffer();
  protected Messages messages = new Messages();
  protected GraphTab graphTab;
  protected TableTab tableTab;

  private static final String[] strings = { decode(""), decode("") };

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
          key = 86;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 82;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  } //decode
} //class MainTabs2
