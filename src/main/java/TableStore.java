/*
 * Declares the operations of a column-based record store: registering and looking up columns by
 * name or index, reading and writing typed values at a record and column, binding to DataTable and
 * VectorRecord objects, and an open, commit and close lifecycle. Two separate methods accept a
 * java.util.logging Logger. Record positions are long while column positions are int throughout.
 */
import java.util.ArrayList;
import java.util.logging.Logger;

public interface TableStore
{
    public int countPages(DataTable spsRecord) throws Exception;

    public void attach(VectorRecord vecRecord) throws Exception;

    /**
     * Takes a column name and a ValueType and returns an int.
     */
    public int addColumn(String name, ValueType kind) throws Exception;

    public int size();

    public boolean contains(String name);

    public int indexOfColumn(String name);

    public String nameAt(int index);

    public ValueType typeAt(int index);

    public ArrayList<String> listNames();

    public ArrayList<String> listValues(String name);

    /**
     * Both forms take a kind and a label, and the weighted form adds a float weight.
     */
    public void put(String kind, String label);
    public void putWeighted(String kind, String label, float weight);

    public void store(DataTable spsRecord) throws Exception;
    public void setLogger(Logger logger) throws Exception;

    /**
     * matchesRange and checkRange share the same parameters: a long starting record, an int
     * starting column and a count.
     */
    public boolean matchesRange(long startRecord, int startColumn, int count) throws Exception;

    public float readFloat(long index, int column) throws Exception;
    public int readInt(long index, int column) throws Exception;
    public String readString(long startRecord, int column);

    public void bind(DataTable spsRecord, String recordKind);

    public boolean supportsType(ValueType kind) throws Exception;

    public String describe();

    public void writeAt(DataTable spsRecord, long outputRecord, int startColumn) throws Exception;

    public void writeValue(DataTable spsRecord, FieldValue value, int index) throws Exception;

    /**
     * Takes a table, two kind strings, three int positions or sizes and an int flag.
     */
    public void writeFields(
            DataTable spsRecord,
            String kind,
            int sourceRecords,
            int firstColumn,
            String kind2,
            int flag,
            int width) throws Exception;

    public void writeLongs(
            DataTable spsRecord,
            long[] values,
            int count) throws Exception;

    public void writeSpan(DataTable spsRecord, String kind, int start, int length) throws Exception;

    /**
     * Declares Exception, as do open and close, so callers must handle failures of the underlying
     * storage.
     */
    public void commit(DataTable spsRecord) throws Exception;

    public void writeRow(VectorRecord vecRecord, long outputRecord, int startColumn) throws Exception;

    public void writeFloat(long index, int column, float value) throws Exception;

    public void writeIntAt(long index, int column, int value) throws Exception;

    public void close() throws Exception;

    public long length();

    public void open() throws Exception;
    
    public void attachLogger(Logger logger) throws Exception;
    
    public int count();

    public void setWeight(int column, float weight);

    /**
     * The boolean parameter is named returnOnError.
     */
    public void writeIfChanged(long index, int column, int value, boolean returnOnError) throws Exception;

    public void setEnabled(boolean enabled);

    public boolean checkRange(long startRecord, int startColumn, int count) throws Exception;
}
