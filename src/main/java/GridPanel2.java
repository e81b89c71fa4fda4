/*
 * Lays out a grid of up to 3 by 3 Cell2 panels by hand inside a null-layout panel. Nine cells are
 * made once and appended to the caller's list, and that list is kept as the cell store.
 * setGridSize() and every resize call layoutCells(), which sizes and shows the first rows×columns
 * cells, hides and deactivates the rest, and refreshes all of them.
 */
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GridPanel2 extends JPanel implements ComponentListener {

  final DataModel2 owner;

  protected int rows=2;
  protected int columns=2;
  protected ArrayList<Cell2> cells=new ArrayList<Cell2>();

  public GridPanel2(DataModel2 owner, ArrayList cellList){
    super();
    this.owner = owner;
    try {
      // The caller's list is kept and filled here, so the caller sees the same cells this panel
      // lays out.
      cells=cellList;
      // Nine cells cover the largest 3 by 3 grid, so no cells are made later.
      for (int i=0; i<9; i++){
        Cell2 cell = new Cell2(owner,i);
        add(cell);
        cells.add(cell);
        cell.setVisible(false);
      }

      setLayout(null);
      addComponentListener(this);
    } catch (Exception ex){ErrorLog.log(ex);}
  } //GridPanel2

  public void setGridSize(int rows,int columns){
    try {
      // Both sizes are clamped to 1..3; for example rows 5 and columns 0 become a 3 by 1 grid.
      this.rows=Math.max(rows,1);
      this.rows=Math.min(this.rows,3);
      this.columns=Math.max(columns,1);
      this.columns=Math.min(this.columns,3);

      layoutCells();
    } catch (Exception ex){ErrorLog.log(ex);}
  } //setGridSize

  public void layoutCells() {
    try {
      Dimension d=getSize();
      int h=d.height/rows;
      int w=d.width/columns;
      // Skips layout while the panel is too small, for example at height 0 before it is first
      // sized, and relays out on the next resize.
      if (h < 10 ) return;
      int n=0;
      for (int i=0; i<rows; i++) {
        for (int j=0; j<columns; j++) {
          // Row-major index: in a 2 by 3 grid, row 1 column 1 uses cell 1+1*3 = 4.
          int k=j+i*columns;
          Cell2 c=cells.get(k);
          c.setVisible(true);
          c.setBounds(j*w,i*h,w,h);
          c.active = true;
          n++;
        } //for j
      } //for i
      for (int i=n; i<cells.size(); i++) {
        cells.get(i).setVisible(false);
        cells.get(i).active = false;
      }
      // Every cell is refreshed, hidden ones included, after its active flag is set.
      for (Cell2 cell : cells) cell.refresh();
    } catch (Exception ex){ErrorLog.log(ex);}
  } //layoutCells

  @Override
  public void componentMoved(ComponentEvent e){}
  @Override
  public void componentHidden(ComponentEvent e){}
  @Override
  public void componentShown(ComponentEvent e){}

  @Override
  public void componentResized(ComponentEvent e){
    try {
      layoutCells();
    } catch (Exception ex){ErrorLog.log(ex);}
  } //ComponentResized

}
