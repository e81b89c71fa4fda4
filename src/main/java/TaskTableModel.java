/*
 * Presents cached tasks as a ten-column Swing table in which the row list is a snapshot of keys
 * from CacheManager, and each cell is rebuilt on demand by looking its key up again and reading
 * name, state, progress, dates or derived timings. The model registers itself as a cache listener
 * when constructed. It reloads the whole key list, firing a full data-changed event, on every
 * change notification, after removals and on explicit reload. Exceptions are logged through
 * ErrorLog and turned into empty cells instead of being thrown.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements Handler2
{
  /**
   * A row index is a position in this list; reload replaces the list wholesale, so a row number
   * only means something against the current snapshot.
   */
  ArrayList<String> taskKeys = new ArrayList<String>();

  /**
   * Repeating XOR key: character i of an encoded label is combined with entry i mod 5, so the
   * sixth character reuses entry 0.
   */
  private final static int[] LABEL_KEY = {26, 49, 101, 68, 27};

  // column titles and time format pieces, kept XOR-encoded
  private final static String labels[] = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
  };

  /**
   * XOR is its own inverse, so this same loop turns plain text into the stored form and back;
   * results are interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ LABEL_KEY[i % 5]);
    }
    return new String(chars).intern();
  }

  public TaskTableModel() {
    try {
      // Registration comes before the first load so that any later cache change reaches handle.
      CacheManager.getInstance().addListener("", this);
      reload();
    } catch (Exception ex) {ErrorLog.log(ex);}
  }

  public void reload() {
    try {
      taskKeys = CacheManager.getInstance().listAll();
      fireTableDataChanged();
    } catch (Exception ex) {ErrorLog.log(ex);}
  }

  @Override
  public int getRowCount() {return taskKeys.size();}

  @Override
  public int getColumnCount() {return 10;}

  @Override
  public String getColumnName(int col) {
    if (col == 0) return labels[11];
    if (col == 1) return labels[12];
    if (col == 2) return labels[10];
    if (col == 3) return labels[7];
    if (col == 4) return labels[5];
    if (col == 5) return labels[13];
    if (col == 6) return labels[8];
    if (col == 7) return labels[9];
    if (col == 8) return labels[6];
    if (col == 9) return labels[4];
    return "";
  }

  @Override
  public Class<?> getColumnClass(int col) {
    if (col == 0) return String.class;
    if (col == 1) return String.class;
    if (col == 2) return String.class;
    // Matches the boxed Integer that getValueAt returns from the percentage cast, which truncates
    // 42.9 to 42.
    if (col == 3) return int.class;
    if (col == 4) return String.class;
    if (col == 5) return String.class;
    if (col == 6) return String.class;
    if (col == 7) return String.class;
    if (col == 8) return String.class;
    if (col == 9) return Point22.class;
    return String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Only the column that returns the task object itself is editable, and setValueAt below keeps
    // nothing.
    return col == 9;
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
  }

  @Override
  public Object getValueAt(int row, int col) {
    String key;
    Point22 task;

    try {
      key = taskKeys.get(row);
      
      // Each cell re-reads the cache by key, so it shows the task's current values even between
      // reloads; a null lookup gives empty text in columns 0 to 6.
      task = CacheManager.getInstance().lookup(key);

      if (col == 0) return task == null ? "" : task.getName();

      if (col == 1) return task == null ? "" : task.getState().toString();

      if (col == 2) {
        if (task == null) return "";
        ItemState ts = task.getState();
        if (ts == ItemState.Running) return task.getStatusMessage();
        if (ts == ItemState.Failed) {
          Exception ex = task.getException();
          // Failed tasks show a fixed label prefix followed by the exception message.
          if (ex != null) return labels[14] + ex.getMessage();
          return "";
        }
        return "";
      }

      if (col == 3) return task == null ? "" : (int) task.getPercentComplete();

      if (col == 4) {
        if (task == null) return "";
        java.util.Date d = task.getQueuedDate();
        // A date at epoch zero counts as unset and shows as empty.
        return d.getTime() == 0 ? "" : d.toString();
      }

      if (col == 5) {
        if (task == null) return "";
        java.util.Date d = task.getStartDate();
        return d.getTime() == 0 ? "" : d.toString();
      }

      if (col == 6) {
       if (task == null) return "";
       java.util.Date d = task.getEndDate();
       return d.getTime() == 0 ? "" : d.toString();
      }
      if (col == 7) {
        ItemState ts = task.getState();

        // Running tasks measure up to the last progress update, since no end date exists yet.
        if (ts == ItemState.Running) {
          return formatElapsed(task.getStartDate(), task.getLastUpdate());
        }

        if (ts == ItemState.Failed ||
            ts == ItemState.Halted ||
            ts == ItemState.Finished) {
          return formatElapsed(task.getStartDate(), task.getEndDate());
        }

        return "";
      }

      if (col == 8) {
        if (task.getState() != ItemState.Running) return "";
        return formatRemaining(task.getStartDate(), task.getLastUpdate(), task.getPercentComplete());
      }

      if (col == 9) return task;

      return "";
      
    } catch (Exception ex) {ErrorLog.log(ex);}
    return "";
  }

  String formatRemaining(java.util.Date start, java.util.Date now, double pComplete) {
    try {
      if (start == null || now == null) return "";
      // Worked example: 120 s elapsed at 40 percent gives 120 / 40 * 60 = 180 s remaining, shown
      // as 0 h, 3 m, 0 s.
      long elapsed = (now.getTime() - start.getTime()) / 1000;
      double pRemaining = 100.0 - pComplete;
      // At or past 100 percent a fixed label replaces the estimate.
      if (pRemaining <= 0.0) return labels[3];
      // no estimate before the task reports progress
      if (pComplete <= 0.0) return "";
      long estimatedRemaining = (long)((elapsed / pComplete * pRemaining));
      long h = estimatedRemaining / 3600;
      long m = (estimatedRemaining - (h * 3600)) / 60;
      long s = (estimatedRemaining - (h * 3600) - (m * 60));
      return labels[2]+Long.toString(h)+labels[1]+Long.toString(m)+labels[0]+Long.toString(s);
    } catch (Exception ex) {ErrorLog.log(ex);}
    return "";
  }

  String formatElapsed(java.util.Date start, java.util.Date end) {
    try {
      if (start == null || end == null) return "";
      long elapsed = (end.getTime() - start.getTime()) / 1000;
      // Splits whole seconds into hours, minutes and seconds, so 3725 s gives 1, 2 and 5, each
      // preceded by its label piece.
      long h = elapsed / 3600;
      long m = (elapsed - (h * 3600)) / 60;
      long s = (elapsed - (h * 3600) - (m * 60));
      return labels[2]+Long.toString(h)+labels[1]+Long.toString(m)+labels[0]+Long.toString(s);
    } catch (Exception ex) {ErrorLog.log(ex);}
    return "";
  }

  public void removeTasks(int[] selectedRows) {
    try {
      // Keys are gathered first and removed in one cache call, then the list is reloaded.
      ArrayList<String> keys = new ArrayList<String>();
      if (selectedRows == null) return;

      for (int row : selectedRows) {
        String rowKey = taskKeys.get(row);
        keys.add(rowKey);
      }

      CacheManager.getInstance().removeFiles(keys);
      reload();
    } catch (Exception ex) {ErrorLog.log(ex);}
  }

  @Override
  public void handle(String id, Point22 before, Point22 after) {
    try {
      reload();
    } catch (Exception ex) {ErrorLog.log(ex);}
  }
}
