/*
 * Builds a tabbed view for one title and category: a summary tab, an optional tree of periods and
 * samples, a detail tab and a history tab. The three panels are each built from the same owner,
 * title and category. Tab captions and format patterns come from a static string table, which is
 * filled by decoding ten entries when the class loads, before any constructor runs. Errors during
 * building are logged, and any tabs added before the error stay in place.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class StatsTabbedPane extends JTabbedPane
  { public String title;
    protected Category category;
    protected boolean detailed = false;
    
    protected SummaryPanel summaryPane;
    protected DetailPanel detailPane;
    protected Database owner;
    protected HistoryPanel historyPane;
      
    public static int flowState;

    public StatsTabbedPane(Database owner, String title, Category category)
      { super();
        
        try {
        this.owner = owner;
        
        this.title = title;
        
        // The tree tab is possible only when the title matches one of two table entries, ignoring
        // case. The same comparison against the first entry later picks the primary result list.
        detailed = title.equalsIgnoreCase(strings[0]) || title.equalsIgnoreCase(strings[5]);
        
        summaryPane = new SummaryPanel(this.owner, this.title, category);
        detailPane = new DetailPanel(this.owner, this.title, category);
        historyPane = new HistoryPanel(this.owner, this.title, category);
        
        addTab(strings[7], summaryPane);
        // The tree tab is added only for detailed titles in the Geometry category, and it goes
        // between the summary and detail tabs.
        if (detailed)
          { if (Category.Geometry == category)
              addTab(strings[8], createTreePanel(title)); }
          
        addTab(strings[6], detailPane);
        
        addTab(strings[9], historyPane); }
        
        catch (Exception error) { ErrorLog.log(error); } 
      }
      
    protected JComponent createTreePanel(String title)
      {
        try {
        BasePanel panel = new BasePanel(Orientation.Vertical, 3, null);
        
        ResultList resultList = null;
        
        if (title.equalsIgnoreCase(strings[0]))
          { resultList = AppContext.getInstance().getPrimaryResults(); }
        else
          { resultList = AppContext.getInstance().getSecondaryResults(); }
      
        // The header label shows either a fixed no-results text or the count formatted into a
        // pattern.
        int itemCount = resultList.getCount();
        
        if (itemCount < 1)
          { panel.addComponent(new JLabel(strings[4]), 0); }
        else
          { panel.addComponent(new JLabel(String.format(strings[2], itemCount)), 0); } 
      
        JTree tree = new JTree();
        
        panel.addComponent(new JScrollPane(tree), 10);
        
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
        
        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
          
        // With no items, the tree keeps only its visible root, and the panel is returned without
        // period nodes.
        if (itemCount < 1)
          { tree.setModel(treeModel); 
          
            return panel; }
            
        ArrayList<Period> periodList = resultList.getPeriods();
            
        // The root is hidden so that periods appear as top-level rows, each with its samples as
        // children.
        tree.setRootVisible(false);

        for (Period period : periodList)
          { String string = String.format(strings[3], period.number,
              period.start, period.end, period.total);
          
            DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(string);
            
            rootNode.add(parentNode);
            
            ArrayList<Sample> sampleList = period.samples;
            
            for (Sample shot: sampleList)
              { string = String.format(strings[1], shot.name, (float) shot.value);
              
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(string); 
              
                parentNode.add(childNode); } }
              
          // The model is attached only after all nodes are added, so the tree reads the whole
          // structure at once without per-node insert events.
          tree.setModel(treeModel);
        
        return panel; }
        
        catch (Exception error) { ErrorLog.log(error); }
        
        // On any error an empty label is returned, so the constructor still adds the tab, just
        // with no content.
        return new JLabel();
      }
      
    private static final String[] strings;
    
    // reverses the XOR masking of the string table entries
    private static String decode(String input) 
      { char[] arr = input.toCharArray();
        for (int i = 0; i < arr.length; i++)
          { int key;
            // The key cycles through five values by position. Because XOR is its own inverse,
            // applying the same key sequence again gives back the input.
            switch (i % 5)
              { case 0: key = 44; break;
                case 1: key = 92; break;
                case 2: key = 6; break;
                case 3: key = 83; break;
                default: key = 101; break; }
            arr[i] = (char) (arr[i] ^ key); }
        // Interning lets equal decoded entries share one instance.
        return new String(arr).intern();
      }
     
    static { String[] decoded = new String[10];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        strings = decoded; }
  }
