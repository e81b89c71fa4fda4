/**
 * Data record for a parameter: name, value type, count, and unsetValue starting at -9999.
 */
public class ParamDescriptor {
    public String name;
    public ValueType type;
    public int count;
    public int unsetValue = -9999;
}
