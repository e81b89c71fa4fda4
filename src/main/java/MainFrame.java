import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Main window that hosts the help dialog.
 * Size: 1 100 * 950 px, centered on screen, with a BorderLayout content pane
 * holding only the <tt>HelpDialog</tt>.
 */
public class MainFrame extends JFrame
{
  /** Help dialog shown in the content pane.  */
  protected HelpPage helpDialog;

  private static final String[] strings = { decode(""), decode("") };

  public MainFrame()
  {
    //<editor-fold desc="Initialization">
    try
    {
      // Create the hosted dialog
      helpDialog = new HelpPage();

      // Border layout with the dialog added under the stored constraint
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(helpDialog, strings[1]);

      // Frame size and screen centering
      setSize(1100, 950);
      setLocationRelativeTo(null);

      // Window title
      setTitle(strings[0]);

      // Exit the application when the window is closed
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    //</editor-fold>
  } //constructor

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
          key = 75;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 59;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  } //decode
}//class MainFrame
