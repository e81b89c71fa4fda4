/*
 * Writes a text export of one table column: for each record returned by a lookup, one block of
 * lines built from a loaded model. accepts checks that the needed columns exist and that the
 * configured position range is non-empty, then opens the file through createWriter, which writes
 * fixed heading lines first. For each record it loads nodes into a reused Model and maps an
 * attribute value to a node index. It then writes one line per position in the range, either a
 * formatted value or a blank. Failures are logged, stored in description, made visible, and
 * reported as false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class TableExporter extends PersistentItem {
	public String tableName = "";
	public String outputPath = "";

	/**
	 * Instance initializers run after the static block has filled strings, so these fields read
	 * the transformed entries.
	 */
	protected String pairFormat = strings[10];
	protected String singleFormat = strings[12];
	protected String fallbackFormat = strings[12];
	protected String blankLine = "";
	
	public TableExporter() {
		super();

		locked = true;
		label = strings[11];
		loaded = false;
		maxLength = 512;
	}

	/**
	 * FileWriter replaces any existing file at outputPath; on any exception the error is logged
	 * and null is returned instead of a writer.
	 */
	protected BufferedWriter createWriter() {
		try {
			String date = (new Date()).toString();
			// The table name is put into a format entry to make one heading line.
			String fileHead = String.format(strings[8], tableName);
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputPath));

			bw.write(strings[5]);
			bw.newLine();
			bw.write(strings[9]);
			bw.newLine();
			bw.write(strings[2]+date);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[6]);
			bw.newLine();
			bw.write(strings[7]);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[1]);
			bw.newLine();
			bw.write(strings[3]);
			bw.newLine();
			bw.write(strings[4]);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[0]);
			bw.newLine();
			bw.write(fileHead);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[5]);
			bw.newLine();
			
			return bw;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	@Override
	protected void onLoaded() {
		//Nothing
	}
	
	/**
	 * Each early return sets visible and description so the reason can be shown, and no file is
	 * opened before these checks pass.
	 */
	@Override
	public boolean accepts(StatusListener listener) {
		try {
			String proc = strings[18];
			AppContext ac = AppContext.getInstance();
			
			boolean tableEx = ac.db().getTable().hasColumn(strings[21]);
			if(!tableEx) {
				visible = true;
				description = strings[19];
				return false;
			}
			tableEx = ac.db().getTable().hasColumn(tableName);
			if(!tableEx) {//Requested table not present
				visible = true;
				description = strings[19];
				return false;
			}
			int tid = ac.db().getTable().getColumnIndex(tableName);
			ValueType type = ac.db().getTable().getColumnType(tid);
			boolean affectsObjectClass = type == ValueType.Int || type == ValueType.Short;
			
			// Both settings default to the same value, so if either setting is missing the range
			// is usually rejected; rs=3, re=5 passes and gives three lines per record.
			int rs = ac.getSettings().getInt(strings[20], -99999);
			int re = ac.getSettings().getInt(strings[23], -99999);
			if(rs >=re) {
				visible = true;
				description = strings[15];
				return false;
			}
			
			DataTable dt = ac.getDatabase().findRecord(strings[22], proc, 2000000);
			int fwtID = dt.getColumnIndex(strings[25]);
			int fwtInd = dt.getColumnIndex(strings[16]);
			int fwtTab = dt.getColumnIndex(strings[24]);
			int fwtNod = dt.getColumnIndex(strings[14]);
			Model m = new Model();
			
			
			BufferedWriter bw = createWriter();
			for(int r = 0; r < dt.rowCount(); r++) {
				
				int tplid = dt.getInt(r, fwtID);
				int nodeid = dt.getInt(r, fwtInd);
				dt.getInt(r, fwtTab);
				int nodeind = dt.getInt(r, fwtNod);
				
				
				// One Model is reused for every row and cleared before each load.
				m.clear(false);
				ac.db().load(m, strings[14], nodeind, nodeind);
				IndexMap ind = new IndexMap();

				// Schema indices are looked up again on each row because the model is reloaded
				// each time.
				int otab = m.getSchema().indexOf(strings[13], strings[21]);
				int fwtab = m.getSchema().indexOf(strings[13], tableName);
				
				boolean tabEx = m.getSchema().contains(strings[13], strings[17]);
				// -9999 marks that there is no flag column, and the fwtev >= 0 test then skips the
				// flag check.
				int fwtev = -9999;
				if(tabEx)
					fwtev = m.getSchema().indexOf(strings[13], strings[17]);
				
				bw.write(String.format(pairFormat, Integer.valueOf(nodeid), Integer.valueOf(tplid)));
				bw.newLine();
				
				for(int i = 0; i < m.getNodeCount(); i++) {
					int oc = m.getNode(i).getAttributes().getInt(otab);
					
					ind.put(oc, i);
				}
				
				// The range includes both ends, and every pass writes exactly one line, so each
				// block has re - rs + 1 lines after its pair line.
				for(int tpos = rs; tpos <= re; tpos++) {
					boolean filled = false;
					boolean skip = !ind.contains(tpos);
					int wpos = 0;
					int oc = -9999;
					
					if(!skip) {
						oc = ind.get(tpos);
						Node node = m.getNode(oc);
						
						skip = fwtev >= 0 && node.getAttributes().getBool(fwtev);
						
						if(!skip) {
							wpos = m.getNode(oc).getAttributes().getInt(fwtab);
							
							// Values of -9998 or below count as missing; for example, -9999 gives
							// a blank line.
							skip = wpos <= -9998;
						}
					}
					if(!skip) {
						//Write what we have
						bw.write(String.format(singleFormat, Integer.toString(wpos)));
						bw.newLine();
						
						filled = true;
					}
					
					if(!filled) {
						//Fill with blanks
						bw.write(String.format(blankLine));
						bw.newLine();
					}
				}
				// Progress is computed before the next row, so four rows report 0, 25, 50 and 75.
				listener.setProgress(100.0 * r / dt.rowCount());
			}
			
			// Closing flushes the buffered lines to the file.
			bw.close();
			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
    }

	private static final String[] strings;
	static {String[] s = new String[26];
	int i = 0;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	s[i] = "";i++;
	// XOR-decode each entry with a repeating five-value key
	for (int j = 0; j < s.length; j++)
	{
		char c[] = s[j].toCharArray();
		for(int i1 = 0; i1 < c.length; i1++)
		{
			int key;
			// The key is picked by the character's position modulo 5, so it repeats every five
			// characters.
			switch (i1 % 5)
			{
				case 0: key = 91; break;
				case 1: key = 116; break;
				case 2: key = 49; break;
				case 3: key = 102; break;
				default: key = 3; break;
			}
			c[i1] ^= key;
		}
		// Interning lets equal entries share one instance.
		s[j] = new String(c).intern();
	}
	strings = s;
	}
}
