/*
 * Stores a record's values as a growable list of strings: typed setters and getters convert
 * through setString and getString, and both first call ensureSize, so any non-negative index is
 * usable and the list grows with blank entries. write and read use one binary layout (check int,
 * id, name, count, strings) and must stay in step.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextList extends BaseRecord{
	
	protected ArrayList<String> items = new ArrayList<String>();

	public TextList() {
		
	}
	
	private static final String[] strings = decode(new String[] {
			"",
			"",
			"",
			"",
			});

	// XOR-decodes the stored strings
	private static String[] decode(String[] encoded) {
		int[] key = { 83, 23, 88, 37, 23 };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	@Override
	public String getTypeName() {
		return strings[0];
	}

	/**
	 * An empty name is rejected; a null name throws from length() and is reported before being
	 * rethrown.
	 */
	public TextList(String name) throws Exception { try {

		if (!AppState.stopped) {
			if (name.length() < 1)
				throw new Exception(strings[1]);

			this.name = name;

			recompute();
		}
	} catch (Exception ex) { ErrorLog.report(ex); throw ex; } }

	/**
	 * Starts with size blank entries, then recompute runs over them.
	 */
	public TextList(String name, int size) throws Exception { try {

		if (!AppState.stopped) {
			if (name.length() < 1)
				throw new Exception(strings[1]);

			this.name = name;

			int i = 0; if (AppState.stopped) return;
			while (i < size) {
				items.add("");
				i++;
				if (AppState.stopped) return;
			}

			recompute();
		}
	} catch (Exception ex) { ErrorLog.report(ex); throw ex; } }

	@Override
	public void removeItem(int index) {

		try {
			// An index out of range is reported and the list stays unchanged.
			items.remove(index);
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public void sortItems(int method) {

		try {
			Collections.sort(items);
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public void write(RandomAccessFile fs) throws Exception { try {

		// Layout: check int 92876464, id 1000, name, entry count, then each entry as UTF; read
		// expects exactly this order.
		fs.writeInt(92876464); 
		fs.writeInt(1000);
		
		fs.writeUTF(name);
		
		fs.writeInt(items.size());

		int i = 0;
		while (i < items.size()) {
			fs.writeUTF(items.get(i));
			i++;
			if (AppState.stopped) return;
		}
	} catch (Exception ex) { ErrorLog.report(ex); throw ex; } }

	@Override
	public void read(RandomAccessFile fs) throws Exception { try {

		// Entries are cleared before the header is checked, so a file that fails the check leaves
		// this list empty.
		items.clear();
		
		//Read check int = required
		int i = fs.readInt();
		if (!AppState.stopped) {
			// A wrong check int or an unknown id throws before the name is read, so the name keeps
			// its old value.
			if (i != 92876464)
				throw new Exception(strings[3]);

			//Id
			i = fs.readInt();	if (AppState.stopped) return;
			//if unknown ID, throw
			if(i == 1000 ){
			}	else {throw new Exception(strings[2]);}
			
			name = fs.readUTF();
			
			
			int size = fs.readInt();

			i = 0; if (AppState.stopped) return;
			while (i < size) {
				items.add(fs.readUTF()); 
				i++;
				if (AppState.stopped) return;
			}
		}
	} catch (Exception ex) { ErrorLog.report(ex); throw ex; } }

	@Override
	public BaseRecord copy() {

		try {
			// Creating the copy with the same size means setString never has to grow it; the copy
			// gets its own list.
			TextList other = new TextList(name, items.size());

			int i = 0;
			while (i < items.size()) {
				other.setString(i, items.get(i));
				i++;
				if (AppState.stopped) return other;
			}

			other.recompute();

			return other;
		} catch (Exception ex) {
			ErrorLog.report(ex);

			return null;
		}
	}

	@Override
	public ValueType getKind() {

		return ValueType.Text;
	}

	/**
	 * Grows the list to five entries past the index: size 0 and index 3 give count 5 + 3 - 0 = 8,
	 * so the new size is 8 and indexes 0 to 7 are blank. Negative or already-covered indexes add
	 * nothing.
	 */
	protected void ensureSize(int index) throws Exception { try {

		if (!AppState.stopped) {
			//grow the list to 5 past the index when the index is outside it
			if (!AppState.stopped) {
				if (index >= items.size()) {
					int count = 5 + index - items.size();
					int i = 0; if (AppState.stopped) return;
					while (i < count) {
						items.add("");
						i++;
						if (AppState.stopped) return;
					}
				}	
			}
		}
	} catch (Exception ex) { ErrorLog.report(ex); throw ex; } }
	
	@Override
	public void setBoolean(int i, boolean val) throws Exception {

		try {
			setString(i, Boolean.toString(val));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public boolean getBoolean(int i) throws Exception {

		try {
			// Any text other than "true" in any letter case parses as false, so blank entries read
			// as false.
			return Boolean.parseBoolean(getString(i));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public void setLong(int i, long val) throws Exception {

		try {
			setString(i, Long.toString(val));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public long getLong(int i) throws Exception {

		try {
			return Long.parseLong(getString(i));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public void setInt(int i, int val) throws Exception {

		try {
			setString(i, Integer.toString(val));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public int getInt(int i) throws Exception {

		try {
			// Blank or non-numeric text throws NumberFormatException, which is reported and
			// rethrown; getLong and getFloat act the same way.
			return Integer.parseInt(getString(i));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public void setFloat(int i, float val) throws Exception {

		try {
			setString(i, Float.toString(val));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public float getFloat(int i) throws Exception {

		try {
			return Float.parseFloat(getString(i));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public void setDouble(int i, double val) throws Exception {

		try {
			setString(i, Double.toString(val));
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	@Override
	public double getDouble(int i) throws Exception {

		//Return -9999 for values that cannot be parsed.
		try {
			// Unlike the other numeric getters, a parse failure here returns -9999 unreported, so
			// a blank entry reads as -9999.
			return Double.parseDouble(getString(i));
		} catch (Exception ex) {
			return -9999;
		}
	}

	@Override
	public void setString(int i, String val) throws Exception {

		try {
			ensureSize(i);
			
			// ensureSize has already grown the list, so set never meets an index past the end;
			// valueChanged runs only after the value is stored.
			items.set(i, val);

			valueChanged(i);
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}

	/**
	 * Only the entry at old is returned; newestIncluded is ignored.
	 */
	@Override
	public String getStringRange(int old, int newestIncluded) throws Exception {

		//Only a single value is returned
		return getString(old);
	}
	
	@Override
	public String getString(int i) throws Exception {

		try {
			ensureSize(i);

			// Reading past the end also grows the list with blank entries.
			return items.get(i);
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}
}
