/**
 * Describes one column by name, label, value type, length, default type, scale, group and
 * position; scale starts at -999 and length at the value passed in. copy() builds a new instance
 * field by field, sharing the string and enum references.
 */
public class ColumnSpec 
{
    public String name;

    public String label;

    public ValueType type;

    public int length = -999999;

    public ValueType defaultType;

    public int scale = -999;
    public String group;
    public int index;

    public ColumnSpec(String name, String label, ValueType type, int length)
    {
        this.name = name;
        this.label = label;
        this.type = type;
        this.length = length;
    }

    public ColumnSpec copy()
    {
        ColumnSpec copy = new ColumnSpec(this.name, this.label, this.type, this.length);
        copy.defaultType = this.defaultType;
        copy.scale = this.scale;
        copy.group = this.group;
        copy.index = this.index;
        return copy;
    }
}
