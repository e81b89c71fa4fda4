import java.sql.Connection;
import java.util.ArrayList;

public class FileImporter extends PersistentItem {
    
      public static boolean skipFlag = false; 

    private static final String[] strings; static { String[] parts = new String[10]; String[] current = parts; int index = 0; String chunk = ""; int state = -1; while (true) { int prevState = state; char[] chars = chunk.toCharArray(); int p = 0; for (int len = chars.length; p < len; p++) { char[] buf = chars; int pos2 = p; char ch = buf[pos2]; int key; switch (p % 5) { case 0: key = 49; break; case 1: key = 53; break; case 2: key = 92; break; case 3: key = 101; break; default: key = 23; } buf[pos2] = (char) (ch ^ key); } String value = new String(chars).intern(); switch (prevState) { case 0: current[index] = value; current = parts; index = 2; chunk = ""; state = 1; continue; case 1: current[index] = value; current = parts; index = 3; chunk = ""; state = 2; continue; case 2: current[index] = value; current = parts; index = 4; chunk = ""; state = 3; continue; case 3: current[index] = value; current = parts; index = 5; chunk = ""; state = 4; continue; case 4: current[index] = value; current = parts; index = 6; chunk = ""; state = 5; continue; case 5: current[index] = value; current = parts; index = 7; chunk = ""; state = 6; continue; case 6: current[index] = value; current = parts; index = 8; chunk = ""; state = 7; continue; case 7: current[index] = value; current = parts; index = 9; chunk = ""; state = 8; continue; case 8: current[index] = value; strings = parts; break; default: current[index] = value; current = parts; index = 1; chunk = ""; state = 0; continue; } break; } }

   public FileImporter() {
       locked = true;
       label = strings[0];
       loaded = false;
       maxLength = 512;
       if (AppContext.altMode) skipFlag = !skipFlag;
    }

    @Override
    public boolean accepts(StatusListener listener) {
        try {
            //get table option
            String option = properties.getString(strings[4], "");
            ArrayList<String> parts = TextUtil.split(option, '=');
           
                 if (parts.size() < 2) return false;
                String columnName = TextUtil.clean(parts.get(0));

            System.out.println(strings[1] + columnName);

            //look for the name in database
            Table paramTable = AppContext.instance().db().getTable();
              if (!paramTable.hasColumn(columnName)) {
                System.out.println(strings[5] + columnName);
                return false;
            }
                   listener.setTitle(strings[6]);

            //create the transfer table
            DataTable transfer = new DefaultPanel();
            transfer.setName(strings[8]);

            int step = 5000;
            String command = strings[3] + option;
            String query = strings[2] + columnName + strings[9];
          for (long i = 0; i < paramTable.getRowCount(); i += step) {
                
                //communicate with window
                if (modified) return true;
                listener.setProgress(100.0 * i / paramTable.getRowCount());

                //load subset of data
                transfer.clear(false);
                paramTable.loadRows(transfer, i, step);

                //open db and save
                Database db = new DatabaseConnector(true, strings[7]);
                try (Connection connection = db.getConnection()) {
                    db.saveRecord(transfer);
                    db.setRecordStatus(transfer, 0);

                    db.countRows(command);
                    DataTable result = db.findRecord(strings[8], query, step + 1000);

                    //for each value
                    int column = paramTable.getColumnIndex(columnName);
                    ValueType type = paramTable.getColumnType(column);
                    int resultColumn = result.getColumnIndex(columnName);
            
                    for (int j = 0; j < result.getRowCount(); j++) {
                         if (type == ValueType.Float) {
                            paramTable.setFloat(j+i, column, result.getFloat(j, resultColumn));
                                } else {
                            paramTable.setValue(j+i, column, result.getValue(j, resultColumn));
                        }
                    }
                        
                    //clear db
                    db.dropTable(strings[8]);
                    db.open();
                    db = null;
                    System.gc();
                    System.gc();
                    System.gc();
                }
            }

            //success
            return true;
        } catch (Exception e) {
            ErrorLog.report(e);
            description = e.getMessage();
            visible = true;
            return false;
        }

    }
    
    @Override
    protected void onLoaded() {}
}
