/*
 * Shows two sample tables built from the surface profile's profile and output tables, and collects
 * the depth-mode settings that start() copies into that model. A combo box lists every DepthMode
 * in enum order, and its selected text names the card (elevation or depth fields) shown in the
 * card panel below it. applyInputs() calls start() and then sets a range on the model's inner
 * model; stop() rebuilds both tables from the model. Each method catches its own exceptions and
 * sends them to ErrorLog, so a failure leaves earlier steps in place and never reaches the caller.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DataSettingsPanel extends BasePanel implements ItemListener, ActionListener, ProcessControl{

  /**
   * The item order matches DepthMode.values(), which start() relies on to turn the selected index
   * back into a mode.
   */
  protected JComboBox<String> modeSelector;
  protected JPanel cardPanel = new JPanel();
  protected CardLayout cardLayout = new CardLayout();
  /**
   * These initial fields are replaced in the constructor by the fields that the depth and
   * elevation cards create.
   */
  protected JTextField plotLengthText,
         minDepthText=new JTextField(strings[6]),
         depthIncrementText=new JTextField(""),
         minElevationText=new JTextField(strings[8]);

  protected JTable stratTable=new JTable(),
         geologyTable=new JTable();

  protected BasePanel depthPanel,
            elevPanel;

  protected SurfaceProfile model;

  public DataSettingsPanel(SurfaceProfile model){
    super(Orientation.Vertical,0,null);
    try {
      this.model=model;
      this.addComponent(new JLabel(strings[7]),0);
      stratTable.setShowGrid(true);
      stratTable.setGridColor(Color.LIGHT_GRAY);
      stratTable.setModel(new SampleTableModel(this.model.profileTable));
      this.addComponent(new JScrollPane(stratTable),11);

      this.addComponent(new JLabel(strings[4]),0);
      geologyTable.setShowGrid(true);
      geologyTable.setGridColor(Color.LIGHT_GRAY);
      geologyTable.setModel(new SampleTableModel(this.model.outputTable));
      this.addComponent(new JScrollPane(geologyTable),11);

      cardPanel.setLayout(cardLayout);

      depthPanel=new BasePanel(Orientation.Vertical,0,null);
      elevPanel=new BasePanel(Orientation.Vertical,0,null);

      // The depth card owns the minimum-depth and increment fields, and the elevation card owns
      // the elevation field; the field references from the declarations are overwritten here.
      minDepthText=depthPanel.addTextField(strings[1],strings[6],null);
      depthIncrementText=depthPanel.addTextField(strings[0],"",null);
      depthPanel.addSpacing(10);

      minElevationText=elevPanel.addTextField(strings[2],"",null);
      elevPanel.addSpacing(10);

      this.addSpacing(14);
      modeSelector=this.addComboBox(strings[3],this);
      // Items are added in enum order, so index i is always DepthMode.values()[i].
      for (DepthMode mode : DepthMode.values()) modeSelector.addItem(mode.Description);
      modeSelector.setSelectedIndex(0);

      // Each card is keyed by its mode's Description, the same text the combo shows, so the
      // selected item text picks the card.
      cardPanel.add(elevPanel,DepthMode.FixedElevation.Description);
      cardPanel.add(depthPanel,DepthMode.FixedDepth.Description);

      this.addComponent(cardPanel,10);

      plotLengthText=this.addTextField(strings[5],strings[8],null);
      this.addSpacing(14);

      AppContext.getInstance();
      // The first selection was made before any card existed, so the card is shown here explicitly
      // to match it.
      cardLayout.show(cardPanel,(String) modeSelector.getSelectedItem());
    } catch (Exception ex){ErrorLog.log(ex);}
  }

  @Override
  public void reset(){
    try {
      // Only the stratigraphy table is rebuilt here; the output table is refreshed only in stop().
      stratTable.setModel(new SampleTableModel(model.profileTable));
    } catch (Exception ex){ErrorLog.log(ex);}

  } //reset

  @Override
  public void itemStateChanged(ItemEvent ie){
    try {
      // The card name is the selected item's text, so switching the combo swaps between the
      // elevation and depth fields.
      cardLayout.show(cardPanel,(String) modeSelector.getSelectedItem());
    } catch (Exception ex){ErrorLog.log(ex);}

  }

  @Override
  public void actionPerformed(ActionEvent ae){}

  protected void applyInputs(){
    try {
      // The model fields must be written by start() before the range call below.
      this.start();
      model.getModel().setRange(model.label,-888.0,888.0,BoundsRegion.NotUsed);
    } catch (Exception ex){ErrorLog.log(ex);}

  } //applyInputs

  @Override
  public Notifier2 getSelection() {return null;}

  //ProcessControl events
  @Override
  public boolean isRunning() {return true;}

  @Override
  public void stop() {
    try {
      // New table models are wrapped around the model's current tables, so rows changed while
      // running become visible.
      stratTable.setModel(new SampleTableModel(model.profileTable));
      geologyTable.setModel(new SampleTableModel(model.outputTable));
      Collections.sort(Config8.loadList(strings[9]));
    } catch (Exception ex){ErrorLog.log(ex);}
  }

  @Override
  public void start() {
    try {
      // A selected index of -1 (nothing chosen) makes the array lookup throw; the exception is
      // logged and none of the fields below are written.
      int i=modeSelector.getSelectedIndex();
      model.depthMode=DepthMode.values()[i];
      model.referenceLength=UiUtils.parseDoubleFieldClamped(plotLengthText,200.0,10.0,999999.0);
      // The minimum-depth text goes to baseLevel, the increment text to thickness, and the
      // elevation text to fixedDepthValue.
      model.baseLevel=UiUtils.parseDoubleFieldClamped(minDepthText,200.0,-999999.0,999999.0);
      model.thickness=UiUtils.parseDoubleFieldClamped(depthIncrementText,0.0,0.0,999999.0);
      model.fixedDepthValue=UiUtils.parseDoubleFieldClamped(minElevationText,0.0,-999999.0,999999.0);
    } catch (Exception ex){ErrorLog.log(ex);}
  }

  /**
   * Ten labels, indexed 0 to 9, used for the captions and field defaults above and for the key
   * passed to Config8.loadList.
   */
  private static final String[] strings;

  static {
    // string table, decoded at class load
    String[] decoded = new String[10];
    for (int n = 0; n < decoded.length; n++) decoded[n] = decode("");
    strings = decoded;
  }

  private static String decode(String s) {
      char[] c = s.toCharArray();
      int k = c.length;
      // Each character is XORed with one of five key values, chosen by its position modulo 5; the
      // result is interned.
      for (int j = 0; k > j; j++)
        c[j] ^= (char) (j%5 == 1 ? 31
              : j%5 == 2 ? 2
              : j%5 == 3 ? 93
              : j%5 == 4 ? 49
              : 33);
      return new String(c).intern();
    }
}
