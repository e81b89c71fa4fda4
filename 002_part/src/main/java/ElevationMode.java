/** The datum a refraction-statics model computes its travel times to. */
public enum ElevationMode {
    FixedElevation, FixedDepth, LayerSurface, Surface;

    // the text the model describes the mode with; it comes from the program's hidden string table, so it is empty
    public final String Description = "";
}
