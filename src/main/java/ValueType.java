/**
 * Renaming a constant changes its Description, since Description is the name.
 */
public enum ValueType {
    // the header editors list Short, Int and Float first and take a type by its position
    Short, Int, Float, Double, Text, FloatIBM;

    // the text the editors list the type under
    public final String Description = name();
}
