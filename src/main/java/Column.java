/**
 * One trace-header field of the schema: the named column of a group, stored at a byte position of the 240-byte
 * trace header in a type, with the type of its model column, its scaling and its offset.
 */
public class Column {
    // the field's number in its schema, unique there
    public int id;
    public String group;
    public String name;
    // the type in the trace header; the editors take it by its position among Short, Int and Float
    public ValueType type;
    /**
     * the type of the model column, which may differ from the header type above
     */
    public ValueType valueType;
    // the byte position in the trace header, from 0
    public int index;
    public Fill fill;
    public int offset;
}
