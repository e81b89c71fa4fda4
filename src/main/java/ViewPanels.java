/*
 * Holds the Swing panels, labels and shared state that make up one chart view, and pushes a Model
 * into the panels that need it. The constructor builds the footer, legend, axis, zoom, range and
 * options panels and a centered title label. It leaves headerPanel, chartPanel and viewport unset,
 * so they must be assigned before hideAll or setPanelsVisible, which call methods on headerPanel
 * and chartPanel.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ViewPanels {
   public HeaderPanel headerPanel;
   public FooterPanel footerPanel;
   public ChartPanel chartPanel;
   public Viewport viewport;
   public LegendPanel legendPanel;
   public AxisPanel axisPanel;
   public JLabel titleLabel;
   public JComponent overlay;
   public ViewState viewState;
   public PanelType traceHeader;
   public String titleText;
   public String subtitleText;
   public int pageIndex;
   public int pageCount;
   public int selection;
   public ZoomPanel zoomPanel;
   public RangePanel rangePanel;
   public OptionsPanel optionsPanel;
   protected Model context;
   public ChangeEvent2 changes;
   private static final String[] STRINGS;

   // Decodes the string table
   static {
      // Fills three slots in the order 0, 1, 2: the first pass (step -1) takes the default branch
      // into slot 0, step 0 fills slot 1, and step 1 fills slot 2 and exits.
      String[] values = new String[3];
      int slot = 0;
      String text = "";
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = text.toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 67;
                  break;
               case 1:
                  key = 120;
                  break;
               case 2:
                  key = 80;
                  break;
               case 3:
                  key = 95;
                  break;
               default:
                  key = 81;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch(current) {
            case 0:
               values[slot] = decoded;
               slot = 2;
               text = "";
               step = 1;
               continue;
            case 1:
               values[slot] = decoded;
               break;
            default:
               values[slot] = decoded;
               slot = 1;
               text = "";
               step = 0;
               continue;
         }

         break;
      }

      STRINGS = values;
   }

   public ViewPanels() {
      int counter = BaseData.counter;
      this.footerPanel = new FooterPanel();
      this.legendPanel = new LegendPanel();
      this.axisPanel = new AxisPanel();
      // Alignment 0 is SwingConstants.CENTER.
      this.titleLabel = new JLabel(STRINGS[2], 0);
      this.overlay = null;
      this.viewState = new ViewState();
      this.traceHeader = PanelType.TraceHeader;
      this.titleText = STRINGS[1];
      this.subtitleText = STRINGS[0];
      this.pageIndex = 0;
      this.pageCount = 0;
      this.selection = 0;
      this.zoomPanel = new ZoomPanel();
      this.rangePanel = new RangePanel();
      this.optionsPanel = new OptionsPanel();
      this.changes = new ChangeEvent2();
      if(counter != 0) {
         AppContext.toggle = !AppContext.toggle;
      }
   }

   /**
    * Stores the model and passes it to the axis, legend, zoom and range panels in turn. An
    * exception from any of them is logged and skips the panels after it.
    */
   public void setContext(Model context) {
      try {
         this.context = context;
         this.axisPanel.setModel(context);
         this.legendPanel.setModel(context);
         this.zoomPanel.setModel(context);
         this.rangePanel.setModel(context);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public Model getContext() {
      return this.context;
   }

   /**
    * Hides the header, title, axis, legend, chart and footer, and leaves the zoom, range and
    * options panels alone.
    */
   public void hideAll() {
      this.headerPanel.setVisible(false);
      this.titleLabel.setVisible(false);
      this.axisPanel.setVisible(false);
      this.legendPanel.setVisible(false);
      this.chartPanel.setVisible(false);
      this.footerPanel.setVisible(false);
   }

   /**
    * With counter 0, the header and chart follow visible, while the title, axis and footer also
    * need their own flag. The legend needs showLegend and a count of 1 or more, so visible true,
    * showLegend true and count 0 hides the legend.
    */
   public void setPanelsVisible(boolean visible, int count, boolean showLegend, boolean showAxis, boolean showFooter, boolean showTitle) {
      int counter = BaseData.counter;
      this.headerPanel.setVisible(visible);
      this.titleLabel.setVisible(counter == 0 ? visible && showTitle : visible);
      this.axisPanel.setVisible(counter == 0 ? visible && showAxis : visible);
      this.legendPanel.setVisible(counter == 0 ? visible && showLegend && count >= 1 : visible);
      this.chartPanel.setVisible(visible);
      this.footerPanel.setVisible(counter == 0 ? visible && showFooter : visible);
      if(AppContext.toggle) {
         ++counter;
         BaseData.counter = counter;
      }

   }
}
