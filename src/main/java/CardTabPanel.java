/*
 * Shows one component at a time in a CardLayout below a strip of tab icons, and switches cards
 * when a tab in the strip is pressed. Each tab is an IconEntry holding its component, icon, label
 * and horizontal bounds. addTab, removeTab, selectTab and the mouse handlers keep the tabs list,
 * the card panel and the two indices in step. Mouse motion over the strip sets hoveredIndex, a
 * press copies it into selectedIndex, and refreshTooltip shows the hovered tab's label or else the
 * selected tab's label.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardTabPanel extends BasePanel implements MouseMotionListener, MouseListener
    {
      public ArrayList<IconEntry> tabs = new ArrayList<IconEntry>();
      
      protected int tabHeight = 24;
      
      /**
       * Index into tabs of the card being shown. It stays -1 until the first tab is added, and
       * removeTab resets it to 0 even when the list becomes empty.
       */
      protected int selectedIndex = -1;
      protected int hoveredIndex = -1; //-1 = over none of the tabs
      protected JPanel cardPanel = new JPanel();
      protected CardLayout cardLayout = new CardLayout();
      protected ImageStripPanel tabStrip = new ImageStripPanel(this);
      
      
      public CardTabPanel()
        { super(Orientation.Vertical, 3, null);
        
          try {
          cardPanel.setLayout(cardLayout);
          
          tabStrip.setMinimumSize(new Dimension(24, 26));
          tabStrip.setPreferredSize(new Dimension(24, 26));
          
          addComponent(tabStrip, 0);
          addComponent(cardPanel, 10);
          
          tabStrip.addMouseListener(this);
          tabStrip.addMouseMotionListener(this); }
          catch (Exception error) { ErrorLog.log(error); }
        }     
        
      public void removeTab(JComponent component)
        {
          try {
          // Scans from the end and stops at the first match, so each call removes at most one
          // entry. The view then goes back to the first card and first tab whether or not the
          // removed tab was the selected one.
          for (int i = tabs.size() - 1; i >= 0; i--)
            {
              IconEntry iconEntry = tabs.get(i);
              
              if (iconEntry.component == component)
                { tabs.remove(i);
                  cardPanel.remove(component);
                  cardLayout.first(cardPanel);
                  selectedIndex = 0;
                  hoveredIndex = -1;
                  tabStrip.repaint();
                  refreshTooltip();
                  
                  return; }
            } }
            
          catch (Exception error) { ErrorLog.log(error); }
         }
       
      public void addTab(TabIcon tabIcon, JComponent component, String title)
        {
          try {
          IconEntry iconEntry = new IconEntry(this);
          
          iconEntry.component = component;
          iconEntry.icon = ImageUtil.createIcon(tabIcon.Bitmap);
          iconEntry.label = title;
          iconEntry.node = tabIcon;
          
          tabs.add(iconEntry);
          
          // Cards are keyed by title, and selectTab and mousePressed show cards by label, so each
          // tab needs a distinct title for the matching card to appear.
          cardPanel.add(component, title);
          
          // Only the first tab added becomes selected and shown. Later tabs are appended without
          // changing the selection.
          if (tabs.size() <= 1)
            { cardLayout.show(cardPanel, title);
              
              selectedIndex = 0;
              hoveredIndex = -1;
              refreshTooltip(); }
              
          tabStrip.repaint();  }
          
          catch (Exception error) { ErrorLog.log(error); }
        }
        
      public void selectTab(JComponent component)
        {
          try {
          for (int i = tabs.size() - 1; i >= 0; i--)
            { IconEntry iconEntry = tabs.get(i);
              
              if (iconEntry.component == component)
                { selectedIndex = i; //set before refreshing tooltip
                // Clearing the hover makes refreshTooltip fall back to this tab's label.
                hoveredIndex = -1;
                tabStrip.repaint();
                
                cardLayout.show(cardPanel, iconEntry.label);
                refreshTooltip();
                
                break; } } }
                
          catch (Exception error) { ErrorLog.log(error); }
        }
       
      protected void refreshTooltip()
        {
          try {
          if (tabs.size() < 1)
            { return; }
          
          // Assumes selectedIndex is valid whenever the list is non-empty; addTab and removeTab
          // keep this by setting it to 0.
          IconEntry iconEntry = tabs.get(selectedIndex);
          
          // A hovered tab other than the selected one takes priority. Hovering the selected tab,
          // or no tab at all, shows the selected tab's label.
          if (hoveredIndex >= 0 && hoveredIndex != selectedIndex)
            { IconEntry mouseEntry = tabs.get(hoveredIndex); 
       
              tabStrip.setToolTipText(mouseEntry.label); }
            
          else //set to tooltip for selected tab
            { tabStrip.setToolTipText(iconEntry.label); } }
            
          catch (Exception error) { ErrorLog.log(error); }
        } 

      @Override
      public void mouseClicked(MouseEvent mouseEvent)
        {
        } 
      
      @Override
      public void mouseEntered(MouseEvent mouseEvent)
        {
          try {
          // Focus goes to this panel, not to the strip that raised the event.
          requestFocus(); }
          
          catch (Exception error) { ErrorLog.log(error); }
        } 
      
      @Override
      public void mouseExited(MouseEvent mouseEvent)
        {
          try {
          hoveredIndex = -1;
          
          refreshTooltip(); }
          
          catch (Exception error) { ErrorLog.log(error); }
        } 
      
      @Override
      public void mousePressed(MouseEvent mouseEvent)
        {
          try {
          // hoveredIndex comes from the last mouseMoved and is cleared by mouseExited, so a press
          // only acts after motion over a tab.
          if (hoveredIndex >= 0)
            { selectedIndex = hoveredIndex;
              refreshTooltip();
              
              tabStrip.repaint();
              
              cardLayout.show(cardPanel, tabs.get(selectedIndex).label); } }
            
          catch (Exception error) { ErrorLog.log(error); }
        }
      
      @Override
      public void mouseReleased(MouseEvent mouseEvent)
        {
        }
        
      @Override
      public void mouseDragged(MouseEvent mouseEvent)
        {
        }
      
      @Override
      public void mouseMoved(MouseEvent mouseEvent)
        {
          try {
          int mouseX = mouseEvent.getX();
          
          hoveredIndex = -1;
        
          for (int i = 0; i < tabs.size(); i++)
            { IconEntry iconEntry = tabs.get(i);
              
              // Bounds are inclusive and the loop does not stop at a match, so where entries touch
              // the later one wins. For example, with right 24 on one tab and left 24 on the next,
              // x = 24 hovers the next tab.
              if ((mouseX >= iconEntry.left)
                    && (mouseX <= iconEntry.right))
                  { hoveredIndex = i; } }
            
            refreshTooltip(); }
            
          catch (Exception error) { ErrorLog.log(error); }
        }     
    }
