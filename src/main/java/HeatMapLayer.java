/**
 * Counts table rows per key for two key columns, then writes each key's totals back into a
 * secondary table and a primary table as two new integer columns. accepts does the scan, filling
 * the primaryCells and secondaryCells maps of SampleBin by key, then calls fillGrid once per map.
 * Nothing here clears those maps, so a second call to accepts adds to the same bins. Column names
 * come from the STRINGS table built in the static block.
 */
public class HeatMapLayer extends PersistentItem {
   /**
    * These bins are keyed by the primary key column, and a bin's slot is raised once for each row
    * with that key.
    */
   protected ResultList<SampleBin> primaryCells = new ResultList();
   protected ResultList<SampleBin> secondaryCells = new ResultList();
   public static boolean flagOn;
   private static final String[] STRINGS;

   // Decodes the string table
   static {
      // Each pass XORs the current text with a key chosen by position mod 5, stores the result at
      // slot and moves to the next step. The first pass (step -1) takes the default branch and
      // fills slot 0, steps 0 to 5 fill slots 1 to 6, and step 6 fills slot 7 and leaves the loop.
      String[] values = new String[8];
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
                  key = 32;
                  break;
               case 1:
                  key = 31;
                  break;
               case 2:
                  key = 3;
                  break;
               case 3:
                  key = 98;
                  break;
               default:
                  key = 79;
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
               slot = 3;
               text = "";
               step = 2;
               continue;
            case 2:
               values[slot] = decoded;
               slot = 4;
               text = "";
               step = 3;
               continue;
            case 3:
               values[slot] = decoded;
               slot = 5;
               text = "";
               step = 4;
               continue;
            case 4:
               values[slot] = decoded;
               slot = 6;
               text = "";
               step = 5;
               continue;
            case 5:
               values[slot] = decoded;
               slot = 7;
               text = "";
               step = 6;
               continue;
            case 6:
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

   public HeatMapLayer() {
      super();
      boolean flag = flagOn;
      // Sets the inherited state: locked, active, not yet loaded, with 512 in maxLength.
      this.locked = true;
      this.label = STRINGS[0];
      this.loaded = false;
      this.maxLength = 512;
      this.active = true;
      if(flag) {
         AppContext.toggle = !AppContext.toggle;
      }

   }

   /**
    * Appends two Int columns to table. For each row it copies the count and slot of the bin whose
    * key equals the row's value in the key column, which is named by the table name plus a fixed
    * suffix. Rows whose key has no bin get 0 in both columns. Listeners hear about both columns
    * only after all rows are written, and an exception is logged and swallowed, which can leave
    * the columns partly filled.
    */
   protected void fillGrid(ResultList<SampleBin> cells, DataTable table) {
      boolean flag = flagOn;

      try {
         int keyColumn = table.getColumnIndex(table.getName() + STRINGS[7]);
         int countColumn = table.addColumn(STRINGS[5], ValueType.Int);
         int slotColumn = table.addColumn(STRINGS[6], ValueType.Int);

         for(int row = 0; row < table.getRowCount(); ++row) {
            int key = table.getInt(row, keyColumn);
            int count = 0;
            int slot = 0;
            if(flag) {
               return;
            }

            if(cells.contains(key)) {
               count = cells.get(key).count;
               slot = cells.get(key).slot;
            }

            table.setInt(row, countColumn, count);
            table.setInt(row, slotColumn, slot);
         }

         AppContext context = AppContext.getInstance();
         context.getTableEvents().columnChanged(table, STRINGS[5]);
         context.getTableEvents().columnChanged(table, STRINGS[6]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Scans every row of the database table and returns true once both grids are filled. On any
    * exception it logs it, stores the message in description, sets visible and returns false.
    */
   @Override
   public boolean accepts(StatusListener listener) {
      boolean flag = flagOn;

      try {
         AppContext context = AppContext.getInstance();
         Table table = context.db().getTable();
         // -9999 stays as the column index when the named column is absent.
         int primaryColumn = -9999;
         int secondaryColumn;
         if(flag) {
            secondaryColumn = table.hasColumn(STRINGS[4]) ? 1 : 0;
         } else {
            if(table.hasColumn(STRINGS[4])) {
               primaryColumn = table.columnIndex(STRINGS[4]);
            }

            secondaryColumn = -9999;
         }

         int valueColumn;
         if(flag) {
            valueColumn = table.hasColumn(STRINGS[2]) ? 1 : 0;
         } else {
            if(table.hasColumn(STRINGS[2])) {
               secondaryColumn = table.columnIndex(STRINGS[2]);
            }

            valueColumn = table.columnIndex(STRINGS[3]);
         }

         listener.setMessage(STRINGS[1]);

         for(long row = 0L; row < table.getRowCount(); ++row) {
            int primaryKey = table.getInt(row, primaryColumn);
            int secondaryKey = table.getInt(row, secondaryColumn);
            boolean present = this.secondaryCells.contains(secondaryKey);
            if(flag) {
               return present;
            }

            // A bin is created the first time a key is seen, so the slot++ and increment calls
            // below always find one.
            if(!present) {
               this.secondaryCells.put(new SampleBin(this, secondaryKey), secondaryKey);
            }

            if(!this.primaryCells.contains(primaryKey)) {
               this.primaryCells.put(new SampleBin(this, primaryKey), primaryKey);
            }

            // slot counts every row for the key, while increment runs only for rows whose value is
            // above 0.1, so a row with exactly 0.1 counts toward slot only.
            this.primaryCells.get(primaryKey).slot++;
            this.secondaryCells.get(secondaryKey).slot++;

            float value = table.getFloat(row, valueColumn);
            if(value > 0.1F) {
               this.primaryCells.get(primaryKey).increment();
               this.secondaryCells.get(secondaryKey).increment();
            }

            // Report progress every 50000 rows
            if(row % 50000L == 0L) {
               // Progress is scaled against twice the row count, so the scan reports at most 50
               // percent: with 200000 rows, row 100000 reports 25.0. Row 0 also reports, since 0 %
               // 50000 is 0.
               listener.setProgress(100.0D * row / (double)(2L * table.getRowCount()));
            }
         }

         this.fillGrid(this.secondaryCells, context.getSecondaryTable());
         this.fillGrid(this.primaryCells, context.getPrimaryTable());
         return true;
      } catch (Exception e) {
         ErrorLog.log(e);
         this.description = e.getMessage();
         this.visible = true;
         return false;
      }
   }
}
