/**
 * Holds one numeric series read from two DataTables, either live from a table column or from the
 * local arrays primaryValues and secondaryValues. The four-argument constructor takes both tables
 * from the model, finds the series column by name in each, plus two fallback columns, and copies
 * the column values into the arrays. Getters read the table cell when a column index is set (>= 0)
 * and the array otherwise. Setters write to both places and mark the series dirty. Constructor
 * failures are logged, so fields may be left partly set.
 */
public class DataSeries {
    // XOR-encoded string table
    private static final String[] strings = {
        decode(""),
        decode("")
    };

    /**
     * XORs each character with one of five masks picked by position modulo 5, so positions 0, 5
     * and 10 share a mask. The result is interned, so equal decoded strings are one instance.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 92; break;
                case 1: mask = 80; break;
                case 2: mask = 65; break;
                case 3: mask = 35; break;
                default: mask = 21; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Builds a series with no table columns, so every key index stays -1 and getters and setters
     * use the arrays alone. The arrays are made only when both AppContext tables exist,
     * primaryValues sized by the secondary row count and secondaryValues by the primary. If
     * anything throws, summary stays null and getView returns null.
     */
    public DataSeries(Key config, Config9 model, ListEntry entry) {
        try {
            this.config = config;
            this.owner = entry;
            this.factory = model;
            AppContext app = AppContext.getInstance();
            DataTable primary = app.getPrimaryTable();
            DataTable secondary = app.getSecondaryTable();
            
            if (secondary != null && primary != null) {
                this.primaryValues = new double[secondary.getRowCount()];
                this.secondaryValues = new double[primary.getRowCount()];
            }
            
            this.summary = new ProgressSummary(this, this.factory);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public DataSeries(Key config, Config9 model, ListEntry entry, int layer)
    {
        try
        {
            // The layer, together with config, selects the column name through the model.
            this.primaryIndex = layer;
            this.config = config;
            this.owner = entry;
            this.factory = model;

            // primaryKeyIndex and primaryFallbackIndex index into secondaryTable, while
            // secondaryKeyIndex and secondaryFallbackIndex index into primaryTable. A null
            // secondaryTable makes the hasColumn call below throw; the catch logs it and summary
            // stays null.
            this.primaryTable = model.getOutputTable();
            this.secondaryTable = model.getProfileTable();

            // Look up the column indices of this series in both tables
            this.columnName = model.getColumnName(this.primaryIndex, this.config);
            if (this.secondaryTable.hasColumn(this.columnName))
                this.primaryKeyIndex = this.secondaryTable.columnIndex(this.columnName);
            if (this.primaryTable.hasColumn(this.columnName))
                this.secondaryKeyIndex = this.primaryTable.columnIndex(this.columnName);
            // Fallback column indices used by resolveIndex/resolveSecondaryIndex
            if (this.secondaryTable.hasColumn(strings[0]))
                this.primaryFallbackIndex = this.secondaryTable.columnIndex(strings[0]);
            if (this.primaryTable.hasColumn(strings[1]))
                this.secondaryFallbackIndex = this.primaryTable.columnIndex(strings[1]);

            // Copy the series values from the tables into the direct arrays
            if (secondaryTable != null && primaryTable != null)
            {
                // There is one slot per table row even when the column is missing; in that case
                // the array stays all zeros.
                int nPrimary = secondaryTable.getRowCount();
                primaryValues = new double[nPrimary];

                int nSecondary = primaryTable.getRowCount();
                secondaryValues = new double[nSecondary];

                String keyName = model.getColumnName(this.primaryIndex, this.config);
                // The copy runs only when both tables have the column. If only primaryTable has
                // it, the arrays stay zero, but getSecondaryValue still reads live because
                // secondaryKeyIndex was set.
                if (this.secondaryTable.hasColumn(keyName) && this.primaryTable.hasColumn(keyName))
                {
                    int secondaryColumn = secondaryTable.columnIndex(keyName);
                    int primaryColumn = primaryTable.columnIndex(keyName);
                    for (int i = 0; i < nPrimary; ++i) {
                        this.primaryValues[i] = secondaryTable.getDouble(i, secondaryColumn);
                    }
                    for (int i = 0; i < nSecondary; ++i) {
                        this.secondaryValues[i] = primaryTable.getDouble(i, primaryColumn);
                    }
                }
            }

            // Built last, so the summary sees the filled arrays and indices; it is skipped if any
            // earlier step throws.
            this.summary = new ProgressSummary(this, this.factory);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public ProgressSummary getView() { return summary; }

    public String getKey() { return columnName; }
    
    /**
     * The counts come from the factory, not from the array lengths. When no column index is set
     * and a count exceeds the array length, ArrayIndexOutOfBoundsException reaches the caller.
     * Primary values are included before secondary ones.
     */
    public ChangeEvent2 collectValues() throws Exception
    {
        ChangeEvent2 values = new ChangeEvent2();
        int primaryCount = factory.getPrimaryCount();
        int secondaryCount = factory.getSecondaryCount();
        for (int i = 0; i < primaryCount; ++i) 
            values.include(this.getPrimaryValue(i));            
        
        for (int i = 0; i < secondaryCount; ++i)
            values.include(this.getSecondaryValue(i));
		return values;
    }

    // Maps an index through the secondary table; returns it unchanged
    // when the series has no column in the secondary table.
    public int resolveIndex(int lineIdx) throws Exception
    {
        if (primaryKeyIndex < 0) {
            return lineIdx;
        }
        // For example, with primaryKeyIndex 4, resolveIndex(7) returns the int in row 7 of column
        // primaryFallbackIndex of secondaryTable.
        return secondaryTable.getInt(lineIdx, primaryFallbackIndex);
    }

    public double getPrimaryValue(int i) throws Exception 
    { 
        return (primaryKeyIndex >= 0) ? secondaryTable.getDouble(i, primaryKeyIndex)
             : primaryValues[i];
    }

    // Maps an index through the primary table; returns it unchanged
    // when the series has no column in the primary table.
    public int resolveSecondaryIndex(int lineIdx) throws Exception
    {
        if (secondaryKeyIndex < 0) {
            return lineIdx;
        }
        return primaryTable.getInt(lineIdx, secondaryFallbackIndex);
    }

    public double getSecondaryValue(int i) throws Exception 
    { 
        return (secondaryKeyIndex >= 0) ? primaryTable.getDouble(i, secondaryKeyIndex)
             : secondaryValues[i];
    }
    

    /**
     * The table cell and the array both get v, so either read path sees the same value afterwards.
     * An out-of-range i throws before dirty is set.
     */
    public void setPrimaryValue(int i, double v) throws Exception
    {
        if (primaryKeyIndex >= 0) {
            secondaryTable.setValue(i, primaryKeyIndex, v);
        }
        if (primaryValues != null) {
            primaryValues[i] = v;
        }
        dirty = true;
    }

    public void setSecondaryValue(int i, double v) throws Exception
    {
        if (secondaryKeyIndex >= 0) {
            primaryTable.setValue(i, secondaryKeyIndex, v);
        }
        if (secondaryValues != null) {
            secondaryValues[i] = v;
        }
        dirty = true;
    }

    Key config;
    Metadata metadata = new Metadata();
    double[] primaryValues;
    double[] secondaryValues;
    /**
     * A boxed Boolean, so setEnabled(null) makes getEnabled return null.
     */
    Boolean enabled = false;
    public Boolean isDirty() { return dirty; }
    public void setDirty(Boolean isDirty) { this.dirty = isDirty; }
    public ListEntry getOwner() { return owner; }
    ListEntry owner;

    DataTable primaryTable;
    DataTable secondaryTable;

    // Column indices of this series (-1 = not present in the table)
    int primaryKeyIndex = -1;
    int secondaryKeyIndex = -1;
    // Fallback column indices (-1 = not present in the table)
    int primaryFallbackIndex = -1;
    int secondaryFallbackIndex = -1;

    /**
     * Stays -1 unless the four-argument constructor sets it from its layer argument.
     */
    int primaryIndex = -1;
    String columnName;
    Boolean dirty = false;
    Config9 factory;
    ProgressSummary summary;

    @Override
    public String toString()
    {
        // Throws NullPointerException when the series was built with a null config.
        return config.toString();
    }
    
    public Boolean getEnabled() { return enabled; }
    public void setEnabled(Boolean v) { enabled = v; }
    /**
     * Returns the internal arrays themselves, so a caller writing into them changes the series
     * without setting dirty and without touching the tables.
     */
    public double[] getPrimaryValues() { return primaryValues; }
    public double[] getSecondaryValues() { return secondaryValues; }
    public Metadata getMetadata() { return metadata; }
    public void setMetadata(Metadata metadata) { this.metadata = metadata; }
    public Key getConfig() { return config; }
    
}
