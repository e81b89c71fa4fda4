/*
 * Stores one trace's header values as doubles in a list that grows on write; every typed getter
 * and setter goes through the double value.
 */
import java.util.ArrayList;

/** The header values of one trace, by column index; a column not set yet reads 0. */
public class Row {
    protected final ArrayList<Double> values = new ArrayList<>();

    public double getDouble(int column) {
        // A column past the end reads 0; a negative column still throws.
        return column < values.size() ? values.get(column) : 0;
    }

    public int getInt(int column) {
        // The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2.
        return (int) getDouble(column);
    }

    public Object getValue(int column) {
        return getDouble(column);
    }

    public void setDouble(int column, double value) {
        // Pads with zeros up to the column: setDouble(3, 2.5) on an empty row adds four zeros,
        // then sets index 3.
        while (values.size() <= column) {
            values.add(0.0);
        }
        values.set(column, value);
    }

    public void setInt(int column, int value) {
        setDouble(column, value);
    }

    public boolean getBool(int column) {
        // Any nonzero value, NaN included, reads as true.
        return getDouble(column) != 0;
    }

    public float getFloat(int column) {
        return (float) getDouble(column);
    }

    public void setFloat(int column, float value) {
        setDouble(column, value);
    }
}
