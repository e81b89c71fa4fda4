/*
 * Stacks a fixed set of Display cells vertically and shows only the first rowCount of them, each
 * cell drawing a ColorGridPlot layer and a CellState layer. The constructor builds every cell up
 * front, and entries, cells and states are parallel lists that share one index per cell, so they
 * must stay the same length and order. Resizing the panel or calling setRowCount reruns
 * layoutCells, which hides the extra cells and splits the panel height evenly among the visible
 * ones.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiPanel extends JPanel
    implements ComponentListener
{

    /**
     * Number of visible rows; it may hold any value between calls because layoutCells clamps it
     * into 1..cells.size() before using it.
     */
    public int rowCount;
    
    public ArrayList<ColorGridPlot> entries;
    
    public ArrayList<Display> cells;

    public ArrayList<CellState> states;

    
    public MultiPanel(int num)
    {
        super();
        this.rowCount = 1;
        this.entries = new ArrayList<ColorGridPlot>();
        this.cells = new ArrayList<Display>();
        this.states = new ArrayList<CellState>();
        
        try {
            // Absolute positioning is needed because layoutCells places each cell itself with
            // setBounds; a layout manager would override those bounds.
            this.setLayout(null);
            
            for(int i=0; i<num; i++) {
                ColorGridPlot entry = new ColorGridPlot((Config9)null);
                // Each plot's noValue is set to its own cell index, so cell 0 gets 0, cell 1 gets
                // 1, and so on.
                entry.noValue = i;
                Display cell = new Display(false);
                this.states.add( new CellState() );
                cell.getCanvas().addLayer(entry, Defaults.FIRST_MODE);
                // states.get(i) is the CellState added just above, since states grows by exactly
                // one entry per iteration.
                cell.getCanvas().addLayer(this.states.get(i), -9999);
                Color color = null;
                color = Color.BLACK;
                // Cells 0 to 4 get red, blue, magenta, yellow and cyan; index 5 and above stays
                // black. The plot line uses the color and the cell background uses a lightened
                // version of it.
                if(i == 0) {
                    color = Color.RED;
                }
                if(i == 1) {
                    color = Color.BLUE;
                }
                if(i == 2) {
                    color = Color.MAGENTA;
                }
                if(i == 3) {
                    color = Color.YELLOW;
                }
                if(i == 4) {
                    color = Color.CYAN;
                }
                entry.lineColor = color;
                cell.setBackground(StrokeStyles.lighten(color));
                this.cells.add(cell);
                this.entries.add(entry);
                this.add(cell);
            }
            // listener for overall resize
            this.addComponentListener(this);
            // Lays out once at construction; the panel may still have zero size here, so cells get
            // real bounds only on a later resize.
            this.layoutCells();
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }


    public void setEnabledAll(boolean enable)
    {
        try {
            // Uses the same index into cells as into states, relying on the lists being parallel;
            // the refresh repaints so the new enabled flag shows at once.
            for(int i=0; i<this.states.size(); i++) {
                this.states.get(i).enabled = enable;
                this.cells.get(i).getCanvas().refresh();
            }
        } catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    
    
    @Override
    public void componentHidden(ComponentEvent event) { }


    @Override
    public void componentMoved(ComponentEvent event) { }


    @Override
    public void componentResized(ComponentEvent event)
    {
        try {
            this.layoutCells();
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    
    
    @Override
    public void componentShown(ComponentEvent event) { }
    
    
    /**
     * Example: height 600 with rowCount 4 of 5 cells gives rowHeight 150, so cells 0 to 3 start at
     * y 0, 150, 300 and 450 and cell 4 is hidden. Integer division drops the remainder, leaving up
     * to rowCount-1 unused pixels at the bottom.
     */
    public void layoutCells()
    {
        try {
            int width = this.getSize().width;
            int height = this.getSize().height;
            
            // set number of rows
            this.rowCount = Math.max(1, this.rowCount);
            this.rowCount = Math.min(this.rowCount, this.cells.size() );
            
            // height of each row
            int rowHeight = height/this.rowCount;
            int y = 0;
            for(int i=0; i<this.cells.size(); i++) {
                Display cell = this.cells.get(i);
                // The visibility pass covers every cell, so cells beyond a reduced rowCount are
                // hidden again.
                boolean vis = i < this.rowCount;
                cell.setVisible(vis);
            }
            for(int i=0; i<this.rowCount; i++) {
                Display cell = this.cells.get(i);
                int cx = 0;
                cell.setBounds(cx, y, width, rowHeight);
                y += rowHeight;
            }
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    

    /**
     * num is stored unclamped and layoutCells then clamps it, so 10 with 5 cells becomes 5, and 0
     * or a negative value becomes 1.
     */
    public void setRowCount(int num)
    {
        try {
            this.rowCount = num;
            this.layoutCells();
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    

} // end class
