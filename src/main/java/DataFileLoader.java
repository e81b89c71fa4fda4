/*
 * Loads fixed-width distance records from files into a new double column of data tables, matching
 * each record to a table row by marker id. initialize runs setTable on the application's primary
 * and secondary tables, each with its own file name taken from lookupStrings. setTable indexes
 * rows by marker id, adds the column with a default in every row, reads the file and writes each
 * parsed distance into its matching row, then notifies table listeners. Any exception goes to
 * ErrorLog and ends that call.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class DataFileLoader
{
  /**
   * Filled once by the static block; index 0 names the added column, 1 the marker column, 2 is a
   * message prefix, and 3 and 4 are file names.
   */
  private static final String[] lookupStrings;

  static
  {
    String[] lst = new String[5];
    for (int idx = 0; idx < lst.length; idx++)
    {
      lst[idx] = decode("");
    }
    lookupStrings = lst;
  }

  // Reverses the XOR masking applied to the stored strings
  private static String decode(String act)
  {
    char[] chars = act.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int mask;
      // The mask repeats every five characters, so position 7 uses the case-2 mask because 7 % 5 =
      // 2.
      switch (pos % 5)
      {
        case 0:
          mask = 32;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 54;
          break;
        case 3:
          mask = 90;
          break;
        default:
          mask = 60;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ mask);
    }
    return new String(chars).intern();
  }

  public static void initialize()
  {
    try
    {
      AppContext appCtx = AppContext.getInstance();
      {
        // Each setTable call catches its own exceptions, so a failure on the primary table still
        // lets the secondary one load.
        setTable(DataFileLoader.lookupStrings[4], appCtx.getPrimaryTable());
        setTable(DataFileLoader.lookupStrings[3], appCtx.getSecondaryTable());
        return;
      }
    }
    catch (Exception ex)
    {
      ErrorLog.report(ex);
      return;
    }
  }
  public static void setTable(String fileName, DataTable table)
  {
    try
    {
      AppContext appCtx = AppContext.getInstance();
      {
        // Maps each marker id to the row holding it
        IndexMap rowsById = new IndexMap();
        int markerColumn = table.getColumnIndex(DataFileLoader.lookupStrings[1]);
        boolean skipAdding;
        int masterRow;
        for (masterRow = 0; masterRow < table.getRowCount(); masterRow++ )
        {
          int markerId = table.getInt(masterRow, markerColumn);
          // A repeated id is only reported; the loop still puts it in the map.
          skipAdding = rowsById.contains(markerId);
          if (skipAdding)
          {
            System.out.println(DataFileLoader.lookupStrings[2] + markerId);
          }
          rowsById.put(markerId, masterRow);
        }
        // The column is added before the file is opened, so it exists even if reading fails.
        int distanceColumn = table.addColumn(DataFileLoader.lookupStrings[0], ValueType.Double);
        for (int row = 0; row < table.getRowCount(); row++)
        {
          // placeholder for rows without a value in the file
          double startVal = -9999.0;
          table.setDouble(row, distanceColumn, startVal);
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
        {
          String line = reader.readLine();
          while (line != null)
          {
            skipAdding = line.startsWith("");
            if (skipAdding)
            {
              // fixed-width record: marker id and distance
              String markerStr = line.substring(12, 20);
              String distStr = line.substring(25, 35);
              // A line shorter than 35 characters or a non-numeric field throws here, which ends
              // the load before the change event fires.
              int markerId = Integer.parseInt(markerStr.trim());
              double distance = Double.parseDouble(distStr);
              // Records whose id matches no table row are skipped without error.
              skipAdding = ! rowsById.contains(markerId);
              if (skipAdding)
              {
                line = reader.readLine();
                continue;
              }
              masterRow = rowsById.get(markerId);
              table.setDouble(masterRow, distanceColumn, distance);
            }
            line = reader.readLine();
          }
        }
      }
      // Listeners are notified only after the whole file has been read.
      appCtx.getTableEvents().columnChanged(table, DataFileLoader.lookupStrings[0]);
      return;
    }
    catch (Exception ex)
    {
      ErrorLog.report(ex);
      return;
    }
  }

}
