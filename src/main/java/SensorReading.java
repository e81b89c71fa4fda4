/**
 * Builds a one-line readout from two tables supplied by a configuration. The constructor finds up
 * to four columns by name and stores -1 for any it cannot find. toString reads the config's
 * selection, picks the secondary or primary table by its enabled flag, and fetches a double and an
 * int through the four accessors, which return zero for a missing column.
 */
public class SensorReading {
   Config9 source;
   DataTable primaryTable;
   DataTable secondaryTable;

   String key;

   /**
    * -1 marks a column that is absent or was never looked up; the accessors test for it instead of
    * reading.
    */
   int secondaryKeyIndex = -1;
   int primaryKeyIndex = -1;
   int secondaryAltIndex = -1;
   int primaryAltIndex = -1;

   private static final String[] strings;

   // The strings are kept XOR-encoded and decoded once when the class loads.
   static {
	      String[] sArray = new String[10];
	      String[] encoded = { "", "", "", "", "", "", "", "", "", "" };

	      for (int index = 0; index < encoded.length; index++) {
	         char[] chars = encoded[index].toCharArray();

	         for (int count = 0; chars.length > count; ++count) {
	            int t;
	            // Same five-step key cycle as in MainDialog, but with its own values; positions 0
	            // and 4 both use 53.
	            switch (count % 5) {
	            case 0:
	               t = 53;
	               break;
	            case 1:
	               t = 12;
	               break;
	            case 2:
	               t = 102;
	               break;
	            case 3:
	               t = 86;
	               break;
	            default:
	               t = 53;
	               break;
	            }

	            chars[count] = (char) (chars[count] ^ t);
	         }

	         sArray[index] = (new String(chars)).intern();
	      }

	      strings = sArray;
   }
   
   public SensorReading(Config9 config) {
	   try {
		   source = config;
           primaryTable = config.getOutputTable();
           secondaryTable = config.getProfileTable();
           
           key = strings[7];
           
           boolean found = false;
           // With either table missing, every index stays -1, so toString prints zeros instead of
           // failing.
           if ((secondaryTable == null) || (primaryTable == null)) {
        	   return;
           }
           
           found = secondaryTable.hasColumn(key);
           if (found == true) {
        	   secondaryKeyIndex = secondaryTable.columnIndex(key);
           }

           found = primaryTable.hasColumn(key);
           if (found == true) {
        	   primaryKeyIndex = primaryTable.columnIndex(key);
           }
           
           found = secondaryTable.hasColumn(strings[9]);
           if (found == true) {
        	   secondaryAltIndex = secondaryTable.columnIndex(strings[9]);
           }

           // This is the last lookup, so returning early leaves only primaryAltIndex at -1.
           found = primaryTable.hasColumn(strings[8]);
           if (found == false) {
        	   return;
           }
        	   
           primaryAltIndex = primaryTable.columnIndex(strings[8]);
           
	   } catch (Exception e) {
		   ErrorLog.log(e);
	   }
   }
   
   public String toString() {
	   try {
		   
		   final String primarySeparator = strings[1];
		   final String format = strings[2];
		   final String none = strings[3];
		   final String primaryPrefix = strings[4];
		   final String secondarySeparator = strings[5];
		   final String secondaryPrefix = strings[6];
		   
		   IndexedFlag indexedFlag = source.getSelection();
		   // When enabled, the selected row comes from the secondary table with strings[6] as
		   // prefix; otherwise the primary table and strings[4] are used.
		   if (indexedFlag.enabled == true) {
			   final int max = source.getPrimaryCount();
			   // A negative or too-large index returns the none text instead of throwing.
			   if ((indexedFlag.index >= 0) && (indexedFlag.index < max)) {

				   double value = secondaryValueAt(indexedFlag.index);
				   int index = secondaryIndexFor(indexedFlag.index);
				   // For example, value 2.5 and int 7 give the prefix, 2.5 passed through format,
				   // the separator, then "7".
				   return (secondaryPrefix + String.format(format, value ) + secondarySeparator + Integer.toString(index));
			   }
			   return none;
		   }
		   
		   final int limit = source.getSecondaryCount();
		   if ((indexedFlag.index >= 0) && (indexedFlag.index < limit)) {
			   double value = primaryValueAt(indexedFlag.index);
			   int index = primaryIndexFor(indexedFlag.index);
			   return (primaryPrefix + String.format(format, value ) + primarySeparator + Integer.toString(index));
		   }

		   return none;
	   } catch (Exception e) {ErrorLog.log(e);}

	   // Reached only after an exception has been logged, so callers still get a string.
	   return strings[0];
   }
   
   public int secondaryIndexFor(int index) throws Exception {
	   if (secondaryAltIndex < 0) return 0;
	   return secondaryTable.getInt(index, secondaryAltIndex);
   }
   
   public double secondaryValueAt(int index) throws Exception {
	   if (secondaryKeyIndex < 0) return 0.0;
	   return secondaryTable.getDouble(index, secondaryKeyIndex);
   }
   
   public int primaryIndexFor(int index) throws Exception {
	   if (primaryAltIndex < 0) return 0;
	   return primaryTable.getInt(index, primaryAltIndex);
   }
   
   public double primaryValueAt(int index) throws Exception {
	   if (primaryKeyIndex < 0) return 0.0;
	   return primaryTable.getDouble(index, primaryKeyIndex);   
   }

}
