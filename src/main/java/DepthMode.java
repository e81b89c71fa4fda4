/** Where a refraction-statics model puts the base of its reference correction: a fixed elevation, or a fixed depth under the top. */
public enum DepthMode {
    /**
     * Description is each constant's own name, so renaming a constant changes the text listed for
     * it.
     */
    FixedElevation, FixedDepth;

    // the text the pages list the mode under
    public final String Description = name();
}
