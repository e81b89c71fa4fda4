/** How a trace-header field's value is scaled: not at all, by the coordinate scalar, or divided by a factor. */
public enum Fill {
    /**
     * Each constant's Description is its own name, so CoordScalar lists as "CoordScalar".
     */
    None, CoordScalar, FactorDivide;

    // the text the editors list the mode under
    public final String Description = name();
}
