/*
 * A scroll pane that wraps its own gridded table with auto-resize turned off and both scroll bars
 * always shown. This lets columns keep fixed widths and scroll sideways.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableScrollPane extends JScrollPane {

  protected JTable table = new JTable();

  public JTable getTable() {
    return table;
  }

  public TableScrollPane() {
    super();
    try {
      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      setViewportView(table);
    } catch (Exception ex){ErrorLog.log(ex);}
  } //TableScrollPane

  /**
   * Out-of-range columns are ignored, so a call made before the table has a model with that column
   * does nothing.
   */
  public void setColumnWidth(int col,int width) {
    try {
      TableColumnModel cm = table.getColumnModel();
      if (col<0) return;
      if (col>=cm.getColumnCount()) return;
      TableColumn c = cm.getColumn(col);
      c.setPreferredWidth(width);
      // The minimum width is set as well as the preferred width, so the column cannot be dragged
      // narrower than the given width.
      c.setMinWidth(width);
    } catch (Exception ex){ErrorLog.log(ex);}
  } //setColumnWidth

}
