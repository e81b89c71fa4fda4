import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Control panel with two radio-button modes: the first uses the shot and
 * receiver selectors, the second uses the path selector.
 */
public class ShotPanel extends BasePanel
  implements ActionListener, ValueListener
{
  public ShotPanel()
  {
    super(Orientation.Vertical, 4, null);

    try
    {
      //<editor-fold desc="Initialization">
      // Radio buttons for mode selection
      firstButton  = new JRadioButton(strings[10]);
      secondButton = new JRadioButton(strings[14]);

      // Register listeners for mode changes
      firstButton.addActionListener(this);
      secondButton.addActionListener(this);
      buttonGroup.add(firstButton);
      buttonGroup.add(secondButton);
      firstButton.setSelected(true);  // Default to the first mode

      // Build the selectors and pair each mode with its option keys
      pathSelector     = new Config2(3, strings[15]);
      shotSelector    = new Config2(3, strings[9]);
      shotSelector.setOption(Config3.Shot, strings[4], strings[0]);
      shotSelector.setOption(Config3.Receiver, strings[8], strings[0]);
      receiverSelector = new Config2(3, strings[6]);
      receiverSelector.setOption(Config3.Shot, strings[4], strings[1]);
      receiverSelector.setOption(Config3.Receiver, strings[8], strings[1]);

      // Forward any subcontrol change to ShotPanel dispatch layer
      shotSelector.getListeners().add(this);
      receiverSelector.getListeners().add(this);
      pathSelector.getListeners().add(this);

      addComponent(firstButton, 0);
      addComponent(shotSelector, 0);
      addComponent(receiverSelector, 0);
      addSpacing(15);

      addComponent(secondButton, 0);
      addComponent(pathSelector, 0);

      addSpacing(15);
      setGap(12);

      // Register the controls with the field group
      Flags.configure(this, -2, null, true);
      fieldGroup.add(strings[12], 0);
      fieldGroup.add(strings[12], firstButton);
      fieldGroup.add(strings[12], secondButton);
      fieldGroup.add(strings[13], pathSelector, strings[7], strings[11]);
      fieldGroup.add(strings[16], shotSelector, strings[4], strings[0]);
      fieldGroup.add(strings[5], receiverSelector, strings[4], strings[1]);
      //</editor-fold>
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  } //constructor

  protected FieldGroup fieldGroup = new FieldGroup();
  protected Config3 mode = Config3.Shot;

  protected JRadioButton firstButton;
  protected JRadioButton secondButton;
  protected ButtonGroup buttonGroup = new ButtonGroup();

  protected Config2 shotSelector;
  protected Config2 receiverSelector;
  protected Config2 pathSelector;

  protected ListenerSet settings = new ListenerSet();
  protected Notifier2 notifier = new Notifier2();

  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  public ListenerSet getSettings()
  {
    return settings;
  } //getSettings

  /**
   * Notifier fired whenever a radio button or child selector changes.
   */
  public Notifier2 getNotifier()
  {
    return notifier;
  } //getNotifier

  /**
   * Sets the values of the path selector and switches to the second mode.
   */
  public void setValues(String value1, String value2)
  {
    try
    {
      pathSelector.setValues(value1, value2);

      secondButton.setSelected(true);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public String getShotValue()
  {
    return pathSelector.getValue();
  } //getShotValue

  public String getReceiverValue()
  {
    return pathSelector.getText();
  } //getReceiverValue

  public boolean isFirstSelected()
  {
    return firstButton.isSelected();
  } //isFirstSelected

  /**
   * Copies the current selector values into the model.
   */
  public void onPacket(Model packet)
  {
    try
    {
      if (packet == null)
        return;

      // Check the shot selector text against the three known keys
      String value1 = shotSelector.getText();
      boolean isShot = value1.equalsIgnoreCase(strings[0]) ||
        value1.equalsIgnoreCase(strings[1]) ||
        value1.equalsIgnoreCase(strings[2]);

      if (secondButton.isSelected())
      {
        // The second mode uses the path selector
        packet.setShot(0, pathSelector.getValue(), pathSelector.getText());
      }
      else if (isShot)
      {
        // A known key uses both the shot and the receiver selector
        packet.setPaths(0, shotSelector.getValue(), shotSelector.getText(),
          receiverSelector.getValue(), receiverSelector.getText());
      }
      else
      {
        packet.setShot(0, shotSelector.getValue(), shotSelector.getText());
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Applies a filter to all three selectors.
   */
  public void applyFilter(Filter filter)
  {
    try
    {
      shotSelector.applyFilter(filter);
      receiverSelector.applyFilter(filter);
      pathSelector.applyFilter(filter);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Loads the field group from the stored preferences.
   */
  public void handleRequest(Preferences prefs)
  {
    try
    {
      fieldGroup.load(prefs.get(strings[3]));
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Resets the field group.
   */
  public void reset()
  {
    try
    {
      fieldGroup.reset();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Stores the mode and passes it on to all selectors.
   */
  public void setMode(Config3 mode)
  {
    try
    {
      this.mode = mode;
      shotSelector.setMode(mode);
      receiverSelector.setMode(mode);
      pathSelector.setMode(mode);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Notify listeners when a radio button is toggled.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      notifier.fireEvent(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Notify listeners when a child selector changes.
   */
  public void onEvent(Object sender, Object oldValue)
  {
    try
    {
      notifier.fireEvent(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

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
          key = 24;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 24;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  } //decode
} //class ShotPanel
