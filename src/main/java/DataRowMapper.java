/**
 * Copies rows of a model's node table into a shared DataTable, one output row per distinct integer
 * key, and writes the resulting link value back onto every node row. The constructor adds two
 * integer columns to the target table. processTable then resolves the filter columns it needs,
 * registers one output column per filter entry in the matching group, and walks the nodes in
 * order. Keys are read from an existing column in strict mode, or assigned in sequence per (group,
 * subgroup) pair otherwise. indexMap and valueMap persist across calls, so a key seen in an
 * earlier call reuses its earlier output row and keeps its number.
 */
public class DataRowMapper 
{
	public DataTable source;
	public int rowCounter;
	public int xColumn;
	public int yColumn;
	/**
	 * Maps a key to the target row created for it. A key is added once, the first time a node with
	 * that key passes the flag test.
	 */
	protected ResultList<Integer> indexMap;
	protected IdSource sequence;
	protected IndexMap keyPool;
	protected boolean strict;
	/**
	 * Used in non-strict mode only: maps a (group, subgroup) pair to its assigned key, and
	 * nextValue holds the next unused key, starting at 1.
	 */
	protected ResultList<Integer> valueMap;
	protected int nextValue;
	/**
	 * Parallel arrays filled by processTable: slot k holds the target column, the node-row column
	 * it is copied from, and the value type that decides between an int and a double copy. They
	 * start with 60 slots and are regrown when the filter is larger.
	 */
	protected int[] columnIndexes;
	protected int[] sourceIndexes;
	protected ValueType[] columnTypes;
	public boolean exportEnabled;
	/**
	 * Eight-entry table of group and column names, used by the constructor and by processTable.
	 */
	private static final String[] strings;
	
	/**
	 * Applies a repeating five-key XOR to each literal, with the key chosen by position modulo 5,
	 * and interns the result. The state variable steps from -1 through 6, writing slots 0 to 7 in
	 * turn, and the loop exits once slot 7 is written.
	 */
	static
	{
	    String[] decoded = new String[8];
	    String[] target = decoded;
	    int slot = 0;
	    String encoded = "";
	    int state = -1;
	    decode:
	    while (true)
	    {
	        String internizedString = "";
	        char[] chars = encoded.toCharArray();
	        int length = chars.length;
	        for (int j = 0; length > j; ++j) {
	            final char original = chars[j];
	            int key = 0;
	            switch (j % 5) {
	            case 0: {
	                key = 5;
	                break;
	            }
	            case 1: {
	                key = 117;
	                break;
	            }
	            case 2: {
	                key = 52;
	                break;
	            }
	            case 3: {
	                key = 2;
	                break;
	            }
	            default: {
	                key = 115;
	                break;
	            }
	            }
	            chars[j] = (char)(original ^ key);
	        }
	        internizedString = new String(chars).intern();
	        switch (state) {
	        case 0: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 2;
	            encoded = "";
	            state = 1;
	            break;
	        }
	        case 1: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 3;
	            encoded = "";
	            state = 2;
	            break;
	        }
	        case 2: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 4;
	            encoded = "";
	            state = 3;
	            break;
	        }
	        case 3: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 5;
	            encoded = "";
	            state = 4;
	            break;
	        }
	        case 4: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 6;
	            encoded = "";
	            state = 5;
	            break;
	        }
	        case 5: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 7;
	            encoded = "";
	            state = 6;
	            break;
	        }
	        case 6: {
	            target[slot] = internizedString;
	            break decode;
	        }
	        default: {
	            target[slot] = internizedString;
	            target = decoded;
	            slot = 1;
	            encoded = "";
	            state = 0;
	            break;
	        }
	        }
	    }
	    strings = decoded;
	}
	
	/**
	 * Creates the two integer columns whose indexes become xColumn and yColumn. Any exception is
	 * logged and swallowed, so the object is still returned, with xColumn or yColumn left at 0
	 * wherever addColumn failed.
	 */
	public DataRowMapper(final DataTable source, final boolean strict) {
	    this.rowCounter = 1000;
	    this.indexMap = new ResultList<Integer>();
	    this.sequence = new IdSource(1);
	    this.keyPool = new IndexMap();
	    this.valueMap = new ResultList<Integer>();
	    this.nextValue = 1;
	    this.columnIndexes = new int[60];
	    this.sourceIndexes = new int[60];
	    this.columnTypes = new ValueType[60];
	    this.exportEnabled = false;
	    try {
	        this.strict = strict;
	        this.source = source;
	        this.xColumn = this.source.addColumn(DataRowMapper.strings[6], ValueType.Int);
	        this.yColumn = this.source.addColumn(DataRowMapper.strings[5], ValueType.Int);
	    }
	    catch (Exception ex) {
	        ErrorLog.report(ex);
	    }
	}
	
	/**
	 * An exception anywhere is logged and ends the call, so nodes before the failure are already
	 * updated and later ones are left untouched.
	 */
	public void processTable(final Model model) {
	    try {
	        final Filter filter = model.getFilter();
	        // -9999 marks a column that was not resolved. In strict mode group and subgroup keep
	        // this value and are never read.
	        int groupColumn = -9999;
	        int subgroupColumn = -9999;
	        if (this.strict) {
	            // strict mode requires the key column to be present already
	            if (!filter.contains(DataRowMapper.strings[5], DataRowMapper.strings[5])) {
	                return;
	            }
	        }
	        else {
	            // In non-strict mode these two columns hold the values that together form the key
	            // pair.
	            groupColumn = filter.indexOf(DataRowMapper.strings[5], DataRowMapper.strings[7]);
	            subgroupColumn = filter.indexOf(DataRowMapper.strings[5], DataRowMapper.strings[3]);
	        }
	        filter.indexOf(DataRowMapper.strings[4], DataRowMapper.strings[0]);
	        filter.indexOf(DataRowMapper.strings[4], DataRowMapper.strings[1]);
	        int flagColumn = -9999;
	        // The flag column is optional; without it every node is treated as flagged (flag 1).
	        if (model.getFilter().contains(DataRowMapper.strings[4], DataRowMapper.strings[2])) {
	            flagColumn = model.getFilter().indexOf(DataRowMapper.strings[4], DataRowMapper.strings[2]);
	        }
	        // Adds the key column and two link columns to the filter; these indexes are used to
	        // read and write node rows below.
	        final int keyColumn = filter.addColumn(DataRowMapper.strings[5], DataRowMapper.strings[5], ValueType.Int);
	        final int primaryLinkColumn = filter.addColumn(DataRowMapper.strings[5], DataRowMapper.strings[6], ValueType.Int);
	        final int secondaryLinkColumn = filter.addColumn(DataRowMapper.strings[4], DataRowMapper.strings[6], ValueType.Int);
	        // Regrows with ten spare slots, so a 65-entry filter gives arrays of 75. Old contents
	        // are dropped, and the loop below refills them from index 0.
	        if (this.columnIndexes.length < filter.size()) {
	            this.columnIndexes = new int[filter.size() + 10];
	            this.sourceIndexes = new int[filter.size() + 10];
	            this.columnTypes = new ValueType[filter.size() + 10];
	        }
	        int columnCount = 0;
	        for (int i = 0; i < filter.size(); ++i) {
	            final ColumnSpec spec = filter.get(i);
	            // Only filter entries in this group, matched case-insensitively, are mirrored into
	            // the target table; columnCount ends as the number mirrored.
	            if (spec.group.equalsIgnoreCase(DataRowMapper.strings[5])) {
	                this.sourceIndexes[columnCount] = spec.index;
	                this.columnTypes[columnCount] = spec.type;
	                this.columnIndexes[columnCount] = this.source.addColumn(spec.name, spec.type);
	                ++columnCount;
	            }
	        }
	        for (int j = 0; j < model.getNodeCount(); ++j) {
	            final Row row = model.getNode(j).getRow();
	            int key;
	            if (this.strict) {
	                key = row.getInt(keyColumn);
	            }
	            else {
	                final int group = row.getInt(groupColumn);
	                final int subgroup = row.getInt(subgroupColumn);
	                // each distinct (group, subgroup) pair gets the next sequential key
	                if (this.valueMap.contains(group, subgroup)) {
	                    key = this.valueMap.get(group, subgroup);
	                }
	                else {
	                    // For example, the pairs (3,7), (4,7), (3,7) on a fresh mapper get keys 1,
	                    // 2 and 1.
	                    key = this.nextValue;
	                    this.valueMap.put(new Integer(key), group, subgroup);
	                    ++this.nextValue;
	                }
	                // The derived key is stored on the node row, so later reads of the key column
	                // see it.
	                row.setInt(keyColumn, key);
	            }
	            int flag = 1;
	            if (flagColumn >= 0) {
	                flag = row.getInt(flagColumn);
	            }
	            // Nodes that fail the flag test while export is disabled keep link -9999 in both
	            // link columns.
	            int link = -9999;
	            if (this.exportEnabled || flag == 1) {
	                // On the first occurrence of a key, appends a target row, copies the mirrored
	                // columns, and stores the key as both the link and the key column value.
	                if (!this.indexMap.contains(key)) {
	                    link = key;
	                    final int newRow = this.source.addRow();
	                    for (int k = 0; k < columnCount; ++k) {
	                        // Int and Short columns are copied as ints; every other type goes
	                        // through double.
	                        if (this.columnTypes[k] != ValueType.Int && this.columnTypes[k] != ValueType.Short) {
	                            this.source.setDouble(newRow, this.columnIndexes[k], row.getDouble(this.sourceIndexes[k]));
	                        }
	                        else {
	                            this.source.setInt(newRow, this.columnIndexes[k], row.getInt(this.sourceIndexes[k]));
	                        }
	                    }
	                    this.source.setInt(newRow, this.xColumn, link);
	                    this.source.setInt(newRow, this.yColumn, key);
	                    this.indexMap.put(new Integer(newRow), key);
	                    // rowCounter counts appended rows upward from its starting value of 1000.
	                    ++this.rowCounter;
	                }
	                else {
	                    // For a repeat key, the link is read back from the row created earlier, so
	                    // all nodes sharing a key get the same link.
	                    final int existingRow = this.indexMap.get(key);
	                    link = this.source.getInt(existingRow, this.xColumn);
	                    row.setInt(secondaryLinkColumn, link);
	                }
	            }
	            // Both link columns receive the final link whichever branch ran.
	            row.setInt(secondaryLinkColumn, link);
	            row.setInt(primaryLinkColumn, link);
	        }
	    }
	    catch (Exception ex) {
	        ErrorLog.report(ex);
	    }
	}
}
