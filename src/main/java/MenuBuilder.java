import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// Class for making main menu bar.
// Looks after its own action.
public class MenuBuilder implements ActionListener
{
  // The top menu.
  protected JMenu menu = new JMenu(MenuBuilder.strings[1]);

  protected JMenuItem saveItem;

  // Opens the options dialog (i.e., Config5).
  protected JMenuItem optionsItem;


  protected JMenuItem printItem;


  protected JMenuItem closeItem;

  protected JMenuItem aboutItem;

  // Menu texts are stored masked and unmasked when the class loads.
  private static final String[] strings;

  static
  {
    String[] masked = { "", "", "", "", "", "", "", "" };
    strings = new String[masked.length];
    for (int n = 0; n < masked.length; n++)
    {
      strings[n] = unmask(masked[n]);
    }
  }

  private static String unmask(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 94;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 120;
          break;
        default:
          mask = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  ///////////////////////////////////////////////////////////////////////////////////////
  // Constructor.
  // Initializes all member objects with parameters and listeners.
  // @param menuBar to which the menu belongs.
  public MenuBuilder(JMenuBar menuBar)
  {
  	 try
  	 {
  	 menuBar.add(menu);

   	 optionsItem = createItem(menu, strings[3]);
       aboutItem = createItem(menu, strings[0]);

       menu.addSeparator();

       menu.addSeparator();
       closeItem = createItem(menu, strings[2]);
  	 }
      catch(Exception e)
      {
        ErrorLog.log(e);
      }
  }
  /////////////////////////////////////////////////////////////////////////////////////////
  // Make a menu item for a menu.
  // @param menu to which the item belongs.
  // @param text to appear as the item.
  protected JMenuItem createItem(JMenu menu, String text)
  {
      try
      {
          JMenuItem item = new JMenuItem(text);
          menu.add(item);
          item.addActionListener(this);

          return item;
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
        return null;
      }
  }
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // Opens the window that belongs to the chosen menu item.
  @Override
  public void actionPerformed(ActionEvent e)
  {
  try
  {
      Session session = App.getInstance().getSession();

      if (e.getSource() == closeItem)
      {
          session.open(AboutDialog2.class.getName(),
                                          strings[4],
                                          strings[4], true);
      }
      else if (e.getSource() == optionsItem)
      {
          session.open(Config5.class.getName(),
                                          strings[6],
                                          strings[6], true);
      }
      else if (e.getSource() == aboutItem)
      {
          session.open(SeriesUpdater.class.getName(),
                                          strings[5],
                                          strings[7], true);
      }

  }
      catch(Exception ex)
      {
        ErrorLog.log(ex);
      }

  }
}
