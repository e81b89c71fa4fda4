/** The datum a refraction-statics model computes its travel times to. */
public enum ElevationMode {
    /**
     * Description is each constant's own name, so renaming a constant changes the text the model
     * shows for it.
     */
    FixedElevation, FixedDepth, LayerSurface, Surface;

    // the text the model describes the mode with
    public final String Description = name();
}
