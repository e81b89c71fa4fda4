/*
 * Abstract base for a named record of indexed values that can be copied, sorted and have items
 * removed. It is written to and read from a RandomAccessFile. Each typed getter and setter
 * addresses an item by index and may throw a checked exception.
 */
import java.io.RandomAccessFile;

/** A named list of values that is written to and read from a binary file. */
public abstract class BaseRecord {
    protected String name;

    public abstract String getTypeName();

    public abstract ValueType getKind();

    public abstract BaseRecord copy();

    public abstract void write(RandomAccessFile fs) throws Exception;

    public abstract void read(RandomAccessFile fs) throws Exception;

    /**
     * Unlike the typed accessors, removing and sorting declare no checked exception.
     */
    public abstract void removeItem(int index);

    public abstract void sortItems(int method);

    public abstract void setBoolean(int i, boolean val) throws Exception;

    public abstract boolean getBoolean(int i) throws Exception;

    public abstract void setLong(int i, long val) throws Exception;

    public abstract long getLong(int i) throws Exception;

    public abstract void setInt(int i, int val) throws Exception;

    public abstract int getInt(int i) throws Exception;

    public abstract void setFloat(int i, float val) throws Exception;

    public abstract float getFloat(int i) throws Exception;

    public abstract void setDouble(int i, double val) throws Exception;

    public abstract double getDouble(int i) throws Exception;

    public abstract void setString(int i, String val) throws Exception;

    public abstract String getString(int i) throws Exception;

    public abstract String getStringRange(int old, int newestIncluded) throws Exception;

    // Hooks for records that keep values derived from their items.
    protected void recompute() {
    }

    protected void valueChanged(int i) {
    }
}
