/**
 * Does all of its work in the constructor, in two passes. The first pass pairs rows of a primary
 * table that share a value, key and group combination. The second pass sorts the rows of a
 * secondary table into index lists by list id, and looks each row up against the primary
 * combinations. Callers read isReady, getStatus, getResultTable and getGroups once construction is
 * done. Column names and messages come from the static strings table, which is filled when the
 * class loads.
 */
public class PageMerger
{
    
    /**
     * True only when the constructor ran to its end. An early return on a missing column, or a
     * caught exception, leaves it false.
     */
    public boolean isReady()
    {
        return ready;
    }
    protected boolean ready = false;
    
    /**
     * Empty unless a column check set a message. It can be set while ready still becomes true, as
     * with the secondary value column check.
     */
    public String getStatus()
    {
        return status;
    }
    protected String status = "";

    public DataTable getResultTable()
    {
        return resultTable;
    }
    
    public ResultList<IndexList> getGroups()
    {
        return groups;
    }

    public PageMerger(DataTable primaryTable, DataTable secondaryTable, ResultList<String> stringPool)
    {
        try
        {
            this.stringPool = stringPool;

            this.primaryTable = primaryTable;
            this.secondaryTable = secondaryTable;
            // The seven result columns are created before any check, so a merger that stops early
            // still exposes an empty table that has its columns.
            resultTable = new DefaultPanel();

            //add result table columns
            resultTable.setName(strings[6]);
            int templateValueColumn = resultTable.addColumn(strings[10], ValueType.Int);
            int templateKeyColumn = resultTable.addColumn(strings[13], ValueType.Int);
            int templateGroupColumn = resultTable.addColumn(strings[11], ValueType.Int);
            int templateTextColumn = resultTable.addColumn(strings[17], ValueType.Text);
            int templateNumberColumn = resultTable.addColumn(strings[12], ValueType.Int);
            int templatePairTextColumn = resultTable.addColumn(strings[14], ValueType.Text);
            int templatePairNumberColumn = resultTable.addColumn(strings[15], ValueType.Int);

            //key columns are required in both tables
            if (this.primaryTable.hasColumn(strings[13]) == false)
            {
                status = strings[9];
                return;
            }
            if (this.secondaryTable.hasColumn(strings[7]) == false)
            {
                status = strings[4];
                return;
            }
            primaryKeyColumn = this.primaryTable.getColumnIndex(strings[13]);
            secondaryKeyColumn = this.secondaryTable.getColumnIndex(strings[7]);

            //group columns
            primaryGroupColumn = -9999;
            secondaryGroupColumn = -9999;

            //a primary group column needs its secondary counterpart
            if (this.primaryTable.hasColumn(strings[11]))
            {
                // Only a primary group column forces this check. Without one, both tables compare
                // using group 0.
                if (this.secondaryTable.hasColumn(strings[16]) == false)
                {
                    status = strings[8];
                    return;
                }
                primaryGroupColumn = this.primaryTable.getColumnIndex(strings[11]);
                secondaryGroupColumn = this.secondaryTable.getColumnIndex(strings[16]);
            }

            //value columns
            primaryValueColumn = -9999;
            secondaryValueColumn = -9999;

            //a missing secondary value column only sets the status
            if (this.primaryTable.hasColumn(strings[10]))
            {
                // Unlike the key and group checks, this one does not return, so construction goes
                // on with the status set.
                if (this.secondaryTable.hasColumn(strings[2]) == false)
                {
                    status = strings[5];
                }
                primaryValueColumn = this.primaryTable.getColumnIndex(strings[10]);
                secondaryValueColumn = this.secondaryTable.getColumnIndex(strings[2]);
            }

            //number and string pool index columns
            int primaryNumberColumn = this.primaryTable.getColumnIndex(strings[1]);
            int primaryIndexColumn = this.primaryTable.getColumnIndex(strings[3]);

            //pair up primary rows with equal value, key and group
            for (int i = 0; i < this.primaryTable.getRowCount(); ++i)
            {
                int value = 0;
                int key = this.primaryTable.getInt(i, primaryKeyColumn);

                int group = 0;
                if (primaryGroupColumn >= 0)
                {
                    group = this.primaryTable.getInt(i, primaryGroupColumn);
                }

                if (primaryValueColumn >= 0)
                {
                    value = this.primaryTable.getInt(i, primaryValueColumn);
                }

                // pairIndex is keyed by the three ints in this order, and the secondary pass looks
                // rows up with the same order.
                if (pairIndex.contains(value, key, group))
                {
                    //row stored earlier with the same combination
                    int firstRow = pairIndex.get(value, key, group);

                    // The pair columns take the earlier row's text and number, while the main text
                    // and number columns take the current row's. Text is read from the shared
                    // string pool by the index stored in the row.
                    int index_1 = this.primaryTable.getInt(firstRow, primaryIndexColumn);
                    int number_1 = this.primaryTable.getInt(firstRow, primaryNumberColumn);
                    String stringValue_1 = stringPool.get(index_1);

                    int index_2 = this.primaryTable.getInt(i, primaryIndexColumn);
                    int number_2 = this.primaryTable.getInt(i, primaryNumberColumn);
                    String stringValue_2 = stringPool.get(index_2);

                    //add merged pair
                    int row = resultTable.addRow();
                    resultTable.setValue(row, templateValueColumn, value);
                    resultTable.setValue(row, templateKeyColumn, key);
                    resultTable.setValue(row, templateGroupColumn, group);
                    resultTable.setValue(row, templateTextColumn, stringValue_2);
                    resultTable.setValue(row, templateNumberColumn, number_2);
                    resultTable.setValue(row, templatePairTextColumn, stringValue_1);
                    resultTable.setValue(row, templatePairNumberColumn, number_1);
                }
                else
                {
                    pairIndex.put(new Integer(i), value, key, group);
                }
            }
            
            //collect secondary rows into index lists
            int unmatchedCount = 0;
            int listIdColumn = this.secondaryTable.getColumnIndex(strings[0]);
            for (int keyRow = 0; keyRow < this.secondaryTable.getRowCount(); ++keyRow)
            {
                int listId = this.secondaryTable.getInt(keyRow, listIdColumn);
                // A list is created the first time its id appears, before any matching, so every
                // list id in the secondary table gets an entry even if none of its rows match.
                if (groups.contains(listId) == false)
                {
                    IndexList list = new IndexList(listId);
                    groups.put(list, listId);
                }

                // Same combination rules as the primary pass: an absent value or group column
                // counts as 0.
                int value = 0;
                int key = this.secondaryTable.getInt(keyRow, secondaryKeyColumn);

                int group = 0;
                if (this.secondaryGroupColumn >= 0)
                {
                    group = this.secondaryTable.getInt(keyRow, this.secondaryGroupColumn);
                }

                if (this.secondaryValueColumn >= 0)
                {
                    value = this.secondaryTable.getInt(keyRow, this.secondaryValueColumn);
                }

                //check for match
                if (pairIndex.contains(value, key, group))
                {
                    // values collects the numbers of matching secondary rows. cursor is
                    // overwritten on each match, so it ends holding the stored primary row for the
                    // last matching row's combination.
                    IndexList list = groups.get(listId);
                    list.values.add(keyRow);
                    list.cursor = pairIndex.get(value, key, group);
                }
                else
                {
                    unmatchedCount++;
                }
            }

            ready = true;

        }
        catch (Exception ex)
        {
            // The exception is logged and not rethrown. ready stays false, and the partly built
            // tables can still be read.
            ErrorLog.log(ex);
        }
    }
    
    protected DataTable primaryTable;
    protected DataTable secondaryTable;
    protected DataTable resultTable;

    //primary table columns
    protected int primaryKeyColumn = -9999;
    protected int primaryValueColumn = -9999;
    protected int primaryGroupColumn = -9999;

    //secondary table columns
    protected int secondaryKeyColumn = -9999;
    protected int secondaryValueColumn = -9999;
    protected int secondaryGroupColumn = -9999;

    //first primary row of each value, key and group combination
    protected ResultList<Integer> pairIndex = new ResultList<Integer>();

    //secondary rows by list id
    protected ResultList<IndexList> groups = new ResultList<IndexList>();

    //shared string pool
    protected ResultList<String> stringPool;

    /**
     * Holds column names and status messages by position, built once at class load.
     */
    private static final String[] strings;
    static
    {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[18];
        // Each character is XORed with a key picked by its position modulo 5, cycling through five
        // fixed values, and each resulting string is interned.
        for (int s_i = 0; s_i < decoded.length; s_i++)
        {
            //decode
            char[] chars = encoded[s_i].toCharArray();
            for (int s_d = 0; s_d < chars.length; s_d++)
            {
                int key;
                switch (s_d % 5)
                {
                    case 0:  key = 'J'; break;
                    case 1:  key = 1; break;
                    case 2:  key = 107; break;
                    case 3:  key = 126; break;
                    default:  key = '`'; break;
                }
                chars[s_d] = (char) (chars[s_d] ^ key);
            }
            decoded[s_i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
