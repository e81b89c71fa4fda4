/*
 * Exports per-unit tables and a summary of their row counts. accepts creates the six-column
 * summary table, walks each subfolder of the data directory and hands it to processDirectory.
 * processDirectory opens that unit's database, reusing the application's open one when the names
 * match, and passes it to writeRecords. writeRecords adds a summary row, saves two tables back to
 * the database, records the row counts of five more tables and saves the non-empty ones as files.
 * The summary and its column indices are shared state set by accepts; when the static skipChecks
 * flag is set, most steps are skipped.
 */
import java.io.File;

public class ReportExporter extends PersistentItem {

	/**
	 * Prefix for every saved file; unit key and suffix are appended with no separator, so a
	 * directory path needs its trailing separator.
	 */
	public String outputPath = "";

	/**
	 * Created in accepts; while it is null, writeRecords adds no row and records no counts.
	 */
	protected DataTable summary;

	/**
	 * Indices returned by addColumn in accepts, valid only for the summary built in that same
	 * call.
	 */
	protected int keyColumn, countColumn, sumColumn, minColumn, maxColumn, avgColumn;

	/**
	 * Combined with other table entries to form the table names looked up in writeRecords.
	 */
	protected String
			primaryTag = sa[11],
			secondaryTag = sa[8],
			tertiaryTag = sa[9],
			fileSuffix = sa[7];

	/**
	 * Static, so one value is shared by every instance; it is read into a local flag at the start
	 * of each method.
	 */
	public static boolean skipChecks;

	public ReportExporter() {
		boolean flag = skipChecks;
		label = sa[10];
		maxLength = 1024;
		if (flag) {
			// Each instance built while skipChecks is set flips the global flag again.
			AppContext.toggleFlag=!AppContext.toggleFlag;
		}
	}

	@Override
	protected void onLoaded() {}

	/** 
	 * Adds a summary row for the unit and saves each non-empty table of the database under the given path
	 */
	public void writeRecords(String path, String unitKey, Database db, StatusListener statusListener) {
		boolean flag = skipChecks;
		try {
			DataTable infoTable = db.findRecord(sa[21], sa[16], ColumnKeys.DEFAULT);
			DataTable errorTable = db.findRecord(sa[13], sa[22], ColumnKeys.DEFAULT);
			// -9999 marks "no summary row"; each rowIndex >= 0 check below then skips recording a
			// count.
			int rowIndex = -9999;
			if (flag || (summary != null)) {
				if (!flag) {
					rowIndex = summary.addRow();
				}
				summary.setValue(rowIndex, keyColumn, unitKey);
			}
			// Concatenating "" leaves a non-null path unchanged but turns null into the text
			// "null".
			path = path+"";
			if (!flag) {
				if (statusListener != null) {
					statusListener.setHeader(sa[18]);
				}
				// Each table is prepared before being saved back to the database under the same
				// entry.
				TableTools.prepare(errorTable);
				db.saveRecord(errorTable, sa[26]);
				TableTools.prepare(infoTable);
				db.saveRecord(infoTable, sa[26]);
			}
			String tableName = primaryTag + sa[23] + fileSuffix;
			DataTable tempTable = db.findRecord(sa[21], tableName, ColumnKeys.DEFAULT);
			// With the flag set, the method returns after the first lookup, recording no counts
			// and saving no files.
			if (flag) {
				return;
			}
			// The count is recorded even when it is zero, while a file is written only for a table
			// with rows; for example, with path "out/" and unit "U1", the file is "out/U1"
			// followed by the suffix entry.
			if (rowIndex >= 0) {
				summary.setValue(rowIndex, countColumn, tempTable.getRowCount());
			}
			if (tempTable.getRowCount() > 0) {
				tempTable.saveAs(path + unitKey + sa[27]);
			}
			tableName = secondaryTag + sa[12];
			tempTable = db.findRecord(sa[21], tableName, ColumnKeys.DEFAULT);
			if (rowIndex >= 0) {
				summary.setValue(rowIndex, sumColumn, tempTable.getRowCount());
			}
			if (tempTable.getRowCount() > 0) {
				tempTable.saveAs(path + unitKey + sa[20]);
			}
			tableName = tertiaryTag + sa[15];
			tempTable = db.findRecord(sa[21], tableName, ColumnKeys.DEFAULT);
			if (rowIndex >= 0) {
				summary.setValue(rowIndex, minColumn, tempTable.getRowCount());
			}
			if (tempTable.getRowCount() > 0) {
				tempTable.saveAs(path + unitKey + sa[14]);
			}
			tableName = primaryTag + sa[19] + fileSuffix;
			// The last two lookups use the same first argument as the error table, while the first
			// three use the info table's.
			tempTable = db.findRecord(sa[13], tableName, ColumnKeys.DEFAULT);
			if (rowIndex >= 0) {
				summary.setValue(rowIndex, maxColumn, tempTable.getRowCount());
			}
			if (tempTable.getRowCount() > 0) {
				tempTable.saveAs(path + unitKey + sa[17]);
			}
			tableName = secondaryTag + sa[25];
			tempTable = db.findRecord(sa[13], tableName, ColumnKeys.DEFAULT);
			if (rowIndex >= 0) {
				summary.setValue(rowIndex, avgColumn, tempTable.getRowCount());
			}
			// Returning here only skips the final save, because every count has already been
			// recorded.
			if (tempTable.getRowCount() <= 0) {
				return;
			}
			tempTable.saveAs(path + unitKey + sa[24]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/** Opens the database of the given unit folder and writes its records */
	protected void processDirectory(StatusListener statusListener, String unitKey) {
		boolean flag = skipChecks;
		try {
			String currentName = unitKey;
			if (!flag) {
				// A folder whose name matches this entry, ignoring case, is skipped entirely.
				if (unitKey.equalsIgnoreCase(sa[34])) {
					return;
				}
				statusListener.setTitle(sa[30] + unitKey);
				statusListener.setHeader(sa[35]);
				System.out.println(sa[30] + unitKey);
				// Without the flag, currentName becomes the open project's name; with it,
				// currentName stays the unit key.
				currentName = AppContext.getInstance().getProjectName();
			}
			Database db;
			if (!flag && currentName.equalsIgnoreCase(unitKey)) {
				// the unit that is already open
				db = AppContext.getInstance().getDatabase();
			} else {
				// With the flag set, the unit key itself stands in for the data path, so unitPath
				// is the key written twice.
				String basePath = flag ? currentName : App.getDataPath();
				String unitPath = basePath + "" + unitKey;
				SettingsFile settings = new SettingsFile();
				// The unit's settings file supplies a value that is spliced into the database path
				// between two table entries.
				settings.load(unitPath + "" + sa[32]);
				String value = settings.get(sa[28], sa[31]);
				db = new DatabaseConnector(false, unitPath + "" + sa[29] + "" + value + "" + sa[33]);
			}
			// Files go to outputPath, not into the unit folder that was read.
			writeRecords(outputPath, unitKey, db, statusListener);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/** Processes every unit folder under the data directory and saves the summary table */
	@Override
	public boolean accepts(StatusListener statusListener) {
		boolean flag = skipChecks;
		try {
			// A new summary on each call discards earlier results; the columns are added in a
			// fixed order, and their indices are kept for writeRecords.
			summary = new DefaultPanel();
			keyColumn = summary.addColumn(sa[0], ValueType.Text);
			countColumn = summary.addColumn(sa[6], ValueType.Int);
			sumColumn = summary.addColumn(sa[4], ValueType.Int);
			minColumn = summary.addColumn(sa[3], ValueType.Int);
			maxColumn = summary.addColumn(sa[2], ValueType.Int);
			avgColumn = summary.addColumn(sa[5], ValueType.Int);
			String parent = App.getDataPath();
			File folder = new File(parent);
			// listFiles returns null when the path is not a readable directory; folders.length
			// then throws, and the catch below reports failure.
			File[] folders = folder.listFiles();
			for (int i=0;i<folders.length;i++) {
				if (flag) {
					break;
				}
				if (folders[i].isDirectory()) {
					processDirectory(statusListener, folders[i].getName());
				}
				// leave the loop once the flag is set
				if (this.modified) {
					// Any listing shorter than this value ends the loop after the current folder,
					// while the summary is still saved below.
					i = 10000000;
				}
			}
			// The summary is saved even when the loop ended early.
			parent = outputPath + "" + sa[1];
			summary.saveAs(parent);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			// The message and visibility are set so the failure can be shown; the method then
			// returns false.
			description = ex.getMessage();
			visible = true;
			if (AppContext.toggleFlag) {
				skipChecks = !flag;
			}
			return false;
		}
		return true;
	}

	 private static final String[] sa;

	 // decodes the string table
	 static {
		 String[] array=new String[36];
		 String[] stringBuffer=array;
		 int i=0;
		 String s="";
		 int j=-1;
		 decode:
		 while (true) {
			 int in=j;
			 char[] charArray=s.toCharArray();
			 int length=charArray.length;
			 // Same scheme as the connection table, with a different five-character key cycled by
			 // position modulo 5.
			 for (int j2=0;length>j2;j2++) {
				 char c;
				 switch (j2%5) {
				 case 0:
					 c='\\';
					 break;
				 case 1:
					 c='|';
					 break;
				 case 2:
					 c=']';
					 break;
				 case 3:
					 c='@';
					 break;
				 default:
					 c='\u0018';
					 break;
				 }
				 charArray[j2]=(char)(charArray[j2]^c);
			 }
			 s=new String(charArray).intern();
			 // Each case k stores entry k+1 and moves to k+1, after the default branch (j = -1)
			 // has stored entry 0; case 34 stores entry 35 and ends, so all 36 slots are filled in
			 // order.
			 switch (in) {
			 case 0:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 2;
				 s = "";
				 j = 1;
				 break;
			 case 1:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 3;
				 s = "";
				 j = 2;
				 break;
			 case 2:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 4;
				 s = "";
				 j = 3;
				 break;
			 case 3:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 5;
				 s = "";
				 j = 4;
				 break;
			 case 4:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 6;
				 s = "";
				 j = 5;
				 break;
			 case 5:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 7;
				 s = "";
				 j = 6;
				 break;
			 case 6:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 8;
				 s = "";
				 j = 7;
				 break;
			 case 7:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 9;
				 s = "";
				 j = 8;
				 break;
			 case 8:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 10;
				 s = "";
				 j = 9;
				 break;
			 case 9:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 11;
				 s = "";
				 j = 10;
				 break;
			 case 10:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 12;
				 s = "";
				 j = 11;
				 break;
			 case 11:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 13;
				 s = "";
				 j = 12;
				 break;
			 case 12:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 14;
				 s = "";
				 j = 13;
				 break;
			 case 13:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 15;
				 s = "";
				 j = 14;
				 break;
			 case 14:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 16;
				 s = "";
				 j = 15;
				 break;
			 case 15:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 17;
				 s = "";
				 j = 16;
				 break;
			 case 16:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 18;
				 s = "";
				 j = 17;
				 break;
			 case 17:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 19;
				 s = "";
				 j = 18;
				 break;
			 case 18:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 20;
				 s = "";
				 j = 19;
				 break;
			 case 19:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 21;
				 s = "";
				 j = 20;
				 break;
			 case 20:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 22;
				 s = "";
				 j = 21;
				 break;
			 case 21:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 23;
				 s = "";
				 j = 22;
				 break;
			 case 22:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 24;
				 s = "";
				 j = 23;
				 break;
			 case 23:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 25;
				 s = "";
				 j = 24;
				 break;
			 case 24:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 26;
				 s = "";
				 j = 25;
				 break;
			 case 25:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 27;
				 s = "";
				 j = 26;
				 break;
			 case 26:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 28;
				 s = "";
				 j = 27;
				 break;
			 case 27:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 29;
				 s = "";
				 j = 28;
				 break;
			 case 28:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 30;
				 s = "";
				 j = 29;
				 break;
			 case 29:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 31;
				 s = "";
				 j = 30;
				 break;
			 case 30:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 32;
				 s = "";
				 j = 31;
				 break;
			 case 31:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 33;
				 s = "";
				 j = 32;
				 break;
			 case 32:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 34;
				 s = "";
				 j = 33;
				 break;
			 case 33:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 35;
				 s = "";
				 j = 34;
				 break;
			 case 34:
				 stringBuffer[i]=s;
				 break decode;
			 default:
				 stringBuffer[i]=s;
				 stringBuffer = array;
				 i = 1;
				 s = "";
				 j = 0;
				 break;
			 }
		 }
		 sa=array;
	 }
}
