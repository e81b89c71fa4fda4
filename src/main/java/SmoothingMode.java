/** The velocity a refraction-statics model uses for its top layer: the layer's own, or an anisotropic fast or slow one. */
public enum SmoothingMode {
    /**
     * Reordering the constants changes their ordinal() and compareTo results.
     */
    Normal, AnisotropicFast, AnisotropicSlow
}
