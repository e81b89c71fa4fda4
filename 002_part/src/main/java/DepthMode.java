/** Where a refraction-statics model puts the base of its reference correction: a fixed elevation, or a fixed depth under the top. */
public enum DepthMode {
    FixedElevation, FixedDepth;

    // the text the pages list the mode under; it comes from the program's hidden string table, so it is empty
    public final String Description = "";
}
